package com.selviro.lixunbra.utils.music;

public class PlayControllImpl implements PlayControll {
}

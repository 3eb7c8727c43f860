package com.selviro.lixunbra.utils.music;

public class Playlist {
}

package com.selviro.lixunbra.utils.music;

public interface PlayControllListener {
}

/*
 * Contract for a player over one Playlist: open a list, pick an index, then control playback and
 * receive state changes through a PlayControllListener.
 */
package com.selviro.lixunbra.utils.music;

import android.media.MediaPlayer;

/**
 * 播放控制：打开一个 Playlist，播放其中选中的歌
 */
public interface PlayControll {

    void openPlaylist(Playlist playlist);

    Playlist getPlaylist();

    void setSelectedIndex(int index);

    /** 暂停中则继续，否则从头播放选中的歌（没选过则第一首） */
    void play();

    void pause();

    void stop();

    void next();

    void prev();

    boolean isPlaying();

    MediaPlayer getMediaPlayer();

    void setLisenter(PlayControllListener listener);
}

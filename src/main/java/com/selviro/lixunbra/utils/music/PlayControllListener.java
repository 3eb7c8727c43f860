/*
 * Callbacks from PlayControllImpl as playback starts, pauses, stops or switches songs.
 */
package com.selviro.lixunbra.utils.music;

/**
 * 播放状态回调（主线程）
 */
public interface PlayControllListener {

    /** 开始播放 */
    void onStart();

    /** 播放器已准备好并在播放（暂停后继续也会回调） */
    void onPlaying();

    void onPause();

    void onStop();

    /** 切到列表中的另一首 */
    void onChange(int newIndex);
}

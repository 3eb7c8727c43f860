/*
 * Drives one lazily created MediaPlayer over the current Playlist. mIndex and mPaused decide
 * whether play resumes or starts the selected song afresh. next, prev and the completion handler
 * go through change, which selects, notifies onChange, then plays. stop releases the player, so
 * the next play builds a new one.
 */
package com.selviro.lixunbra.utils.music;

import android.media.MediaPlayer;

import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;

/**
 * 用 MediaPlayer 播放 Playlist：一首播完接着下一首，最后一首播完即停；上一首、下一首首尾相接。
 * 换列表时选中的序号还在列表内就保留
 */
public class PlayControllImpl implements PlayControll {

    private MediaPlayer mMediaPlayer;
    private Playlist mPlaylist;
    /**
     * -1 means nothing is selected; play then starts at index 0.
     */
    private int mIndex = -1;
    private boolean mPaused;
    private PlayControllListener mListener;

    @Override
    public void openPlaylist(Playlist playlist) {
        mPlaylist = playlist;
        if (playlist == null || mIndex >= playlist.size()) {
            mIndex = -1;
        }
    }

    @Override
    public Playlist getPlaylist() {
        return mPlaylist;
    }

    @Override
    public void setSelectedIndex(int index) {
        mIndex = index;
        mPaused = false;
    }

    @Override
    public void play() {
        if (mPlaylist == null || mPlaylist.isEmpty()) {
            return;
        }
        // Resuming needs no reset or prepare, because the player still holds the paused song.
        if (mPaused) {
            mMediaPlayer.start();
        } else {
            if (mIndex < 0 || mIndex >= mPlaylist.size()) {
                mIndex = 0;
            }
            try {
                // A new player is built after each stop. Its completion handler advances until the
                // last index, where it stops instead of wrapping.
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mPlaylist != null && mIndex < mPlaylist.size() - 1) {
                                next();
                            } else {
                                stop();
                            }
                        }
                    });
                }
                // reset returns a used player to the idle state that setDataSource requires.
                // prepare is synchronous, so start can follow it directly.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mPlaylist.getPlaylist().get(mIndex).getMusicPath());
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (IOException e) {
                LogUtils.e("play: " + e);
                stop();
                return;
            }
        }
        mPaused = false;
        if (mListener != null) {
            mListener.onStart();
            mListener.onPlaying();
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            mPaused = true;
            if (mListener != null) {
                mListener.onPause();
            }
        }
    }

    @Override
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPaused = false;
        if (mListener != null) {
            mListener.onStop();
        }
    }

    @Override
    public void next() {
        if (mPlaylist != null && !mPlaylist.isEmpty()) {
            // Wraps around: index 2 of 3 goes to 0, and -1 goes to 0.
            change((mIndex + 1) % mPlaylist.size());
        }
    }

    @Override
    public void prev() {
        if (mPlaylist != null && !mPlaylist.isEmpty()) {
            // Index 0 or -1 of 3 goes to 2; any other index goes one lower.
            change((mIndex <= 0 ? mPlaylist.size() : mIndex) - 1);
        }
    }

    private void change(int index) {
        // setSelectedIndex clears mPaused, so play restarts the new song instead of resuming the
        // old one.
        setSelectedIndex(index);
        if (mListener != null) {
            mListener.onChange(index);
        }
        play();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public void setLisenter(PlayControllListener listener) {
        mListener = listener;
    }
}

/*
 * Holds the songs PlayControllImpl plays by index.
 */
package com.selviro.lixunbra.utils.music;

import com.selviro.lixunbra.entity.MusicEntity;

import java.util.ArrayList;

/**
 * 播放列表：表还没建时 findAll 给的 null 当作空列表
 */
public class Playlist {

    private ArrayList<MusicEntity> mList;

    /**
     * The given list is kept, not copied, so later changes to it show in the playlist; getPlaylist
     * returns that same list.
     */
    public Playlist(ArrayList<MusicEntity> list) {
        mList = list == null ? new ArrayList<MusicEntity>() : list;
    }

    public ArrayList<MusicEntity> getPlaylist() {
        return mList;
    }

    public int size() {
        return mList.size();
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }
}

/*
 * Song record built by SmartBarTool.findMusic and held by Playlist, whose entries PlayControllImpl
 * plays by their path. The same class is the xUtils table row for chosen songs.
 */
package com.selviro.lixunbra.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

/**
 * 手机里的一首歌：musicSize 为时长（分:秒），select 为是否选入音乐模式；选中的歌存入本表
 */
public class MusicEntity {

    @Id(column = "_id")
    private int id;
    @Column(column = "_musicName")
    private String musicName;
    @Column(column = "_musicAuthor")
    private String musicAuthor;
    @Column(column = "_musicPath")
    private String musicPath;
    @Column(column = "_musicSize")
    private String musicSize;
    /**
     * Boxed Boolean, so it is null after the no-arg constructor until it is set; the four-argument
     * constructor starts it at false.
     */
    @Column(column = "_select")
    private Boolean select;

    public MusicEntity() {
    }

    public MusicEntity(String musicName, String musicAuthor, String musicPath, String musicSize) {
        this.musicName = musicName;
        this.musicAuthor = musicAuthor;
        this.musicPath = musicPath;
        this.musicSize = musicSize;
        this.select = false;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicAuthor() {
        return musicAuthor;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public String getMusicSize() {
        return musicSize;
    }

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }
}

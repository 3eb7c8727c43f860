/*
 * Plain song holder with title, artist and path fields. Unlike MusicEntity, it has no database
 * annotations and only the default constructor.
 */
package com.selviro.lixunbra.widget.music;

/**
 * YymdActivity 列出的一首歌：data 为文件路径
 */
public class Music {

    private String title;
    private String artist;
    private String data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

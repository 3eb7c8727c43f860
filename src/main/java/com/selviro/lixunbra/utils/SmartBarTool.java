/*
 * Lists the device's music files from MediaStore as MusicEntity objects, sorted by title key.
 */
package com.selviro.lixunbra.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.selviro.lixunbra.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;

public class SmartBarTool {

    /**
     * 手机里的音乐（MediaStore），时长为 分:秒，没有歌手的记为 <unknown>
     */
    public static List<MusicEntity> findMusic(Context context) {
        List<MusicEntity> list = new ArrayList<>();
        // Only rows flagged IS_MUSIC are kept, so non-music audio is skipped.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.TITLE_KEY);
        // A null cursor gives an empty list rather than null.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            // Duration comes in milliseconds, and the division drops the leftover. For example,
            // 245600 ms gives 245 s, formatted below as "04:05"; an hour-long track shows minutes
            // above 59, such as "61:40".
            long second = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)) / 1000;
            list.add(new MusicEntity(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)),
                    artist == null ? "<unknown>" : artist,
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)),
                    String.format("%02d:%02d", second / 60, second % 60)));
        }
        cursor.close();
        return list;
    }
}

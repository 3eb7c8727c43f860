/*
 * Keeps a local set of MusicEntity rows that is not tied to any user: rows are saved as given,
 * read back all at once and cleared all at once. Reads and deletes first check that the table
 * exists.
 */
package com.selviro.lixunbra.dbUtils;

import com.lidroid.xutils.exception.DbException;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.entity.MusicEntity;

import java.util.List;

public class MusicItemDBUtils {

    public static void insertMusic(MusicEntity musicEntity) {
        try {
            MyApp.mDbUtils.save(musicEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns null when the table has never been created and also when the query fails.
     */
    public static List<MusicEntity> findAll() {

        try {
            boolean b = MyApp.mDbUtils.tableIsExist(MusicEntity.class);
            if(b){
                return MyApp.mDbUtils.findAll(MusicEntity.class);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void updateData() {
    }

    public static void deleteALL() {
        try {
            boolean b = MyApp.mDbUtils.tableIsExist(MusicEntity.class);
            if(b){
                MyApp.mDbUtils.deleteAll(MusicEntity.class);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}

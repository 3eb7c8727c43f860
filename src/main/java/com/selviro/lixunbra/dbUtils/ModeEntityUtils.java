/*
 * Writes ModeEntity rows for the signed-in user and resolves login tokens to user ids. Inserts set
 * the user id from shared preferences, create the table if needed and use saveOrUpdate, so an
 * entity whose id is already stored is updated rather than added again.
 */
package com.selviro.lixunbra.dbUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.entity.ModeEntity;
import com.selviro.lixunbra.entity.UserEntity;
import com.selviro.lixunbra.net.dto.UserInfoDTO;

import java.util.List;

public class ModeEntityUtils {
    public static void insertData(ModeEntity modeEntity) {
        try {
            String userId = SharePreferenceUser.readShareMember(MyApp.getApplication()).getId();
            modeEntity.setUserId(userId);
            MyApp.mDbUtils.createTableIfNotExist(ModeEntity.class);
            MyApp.mDbUtils.saveOrUpdate(modeEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }


    /**
     * The user is read once and applied to every entity before the batch write. A DbException is
     * printed, and the method returns normally.
     */
    public static void insertData(List<ModeEntity> modeEntity) {
        try {
            UserInfoDTO mUserINfo = SharePreferenceUser.readShareMember(MyApp.getApplication());
            for(ModeEntity entity:modeEntity){
                entity.setUserId(mUserINfo.getId());
            }


            MyApp.mDbUtils.createTableIfNotExist(ModeEntity.class);
            MyApp.mDbUtils.saveOrUpdateAll(modeEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns the user id of the first user with this token, or null when none matches or the
     * query fails.
     */
    public static String findFirst(String token) {


        try {
            UserEntity queryspecialone = MyApp.mDbUtils.findFirst(Selector.from(UserEntity.class).where(WhereBuilder.b("_token", "=", token)));
            if (queryspecialone == null) {
                return null;
            }
            return queryspecialone.getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}

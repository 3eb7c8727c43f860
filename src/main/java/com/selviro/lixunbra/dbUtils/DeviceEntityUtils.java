/*
 * Saves, lists and removes devices of the signed-in user in the local database. Inserts stamp the
 * user id from shared preferences and derive a data id userId_mac, so one user and MAC pair keeps
 * one id and saveOrUpdate replaces the row instead of duplicating it. Tables are created on
 * demand, and errors are printed and swallowed.
 */
package com.selviro.lixunbra.dbUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.entity.DeviceEntity;
import com.selviro.lixunbra.entity.UserEntity;
import com.selviro.lixunbra.net.dto.UserInfoDTO;

import java.util.List;

public class DeviceEntityUtils {
    public static void insertData(DeviceEntity deviceEntity) {
        try {
            String userId = SharePreferenceUser.readShareMember(MyApp.getApplication()).getId();
            deviceEntity.setUserId(userId);
            MyApp.mDbUtils.createTableIfNotExist(DeviceEntity.class);
            // This must come after setUserId because the data id reads getUserId. User "42" with
            // MAC "AA:BB" gives "42_AA:BB".
            deviceEntity.setDataId(deviceEntity.getUserId()+"_"+deviceEntity.getMac());

            MyApp.mDbUtils.saveOrUpdate(deviceEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }


    public static void insertData(List<DeviceEntity> deviceEntity) {
        try {
            UserInfoDTO mUserINfo = SharePreferenceUser.readShareMember(MyApp.getApplication());
            // Every entity gets the same user id, then its own userId_mac data id, before the
            // single batch write.
            for(DeviceEntity entity:deviceEntity){
                entity.setUserId(mUserINfo.getId());
                entity.setDataId(entity.getUserId()+"_"+entity.getMac());
            }


            MyApp.mDbUtils.createTableIfNotExist(DeviceEntity.class);
            MyApp.mDbUtils.saveOrUpdateAll(deviceEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }

    /**
     * Resolves a login token to a user id through the user table, giving null when no user matches
     * or the query fails.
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

    public static List<DeviceEntity> findAll(String userId) {
        List<DeviceEntity> st = null;
        try {
            MyApp.mDbUtils.createTableIfNotExist(DeviceEntity.class);
            // No wildcard is appended to userId in the like filter, and the method returns null if
            // the query throws.
            st = MyApp.mDbUtils.findAll(Selector.from(DeviceEntity.class).where("_userId","like",userId));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return st;
    }




    /**
     * Builds the same userId_mac string as the inserts. The log call runs before the try, so it
     * prints even when the delete fails.
     */
    public static void delete(String userId,String mac) {
        LogUtils.e("debug+==>delee==>"+userId+mac);
        try {
            MyApp.mDbUtils.createTableIfNotExist(DeviceEntity.class);
            MyApp.mDbUtils.delete(DeviceEntity.class, WhereBuilder.b("_id", "=", userId+"_"+mac));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

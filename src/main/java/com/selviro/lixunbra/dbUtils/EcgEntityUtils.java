/*
 * Saves EcgEntity rows for the signed-in user and reads them back per user, newest first. Both
 * inserts take the user id from shared preferences. The single insert uses save, a plain insert,
 * while the batch uses saveOrUpdateAll, which updates rows whose id is already stored. The table
 * is created before each operation, and errors are printed, leaving a null result or no write.
 */
package com.selviro.lixunbra.dbUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.entity.EcgEntity;
import com.selviro.lixunbra.entity.UserEntity;
import com.selviro.lixunbra.net.dto.UserInfoDTO;

import java.util.List;

public class EcgEntityUtils {
    public static void insertData(EcgEntity ecgEntity) {
        try {
            String userId = SharePreferenceUser.readShareMember(MyApp.getApplication()).getId();
            ecgEntity.setUserId(userId);
            MyApp.mDbUtils.createTableIfNotExist(EcgEntity.class);

            MyApp.mDbUtils.save(ecgEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }


    /**
     * The user is read once and set on every entity before the batch is written.
     */
    public static void insertData(List<EcgEntity> ecgEntityList) {
        try {
            UserInfoDTO mUserINfo = SharePreferenceUser.readShareMember(MyApp.getApplication());
            for(EcgEntity entity:ecgEntityList){
                entity.setUserId(mUserINfo.getId());
            }


            MyApp.mDbUtils.createTableIfNotExist(EcgEntity.class);
            MyApp.mDbUtils.saveOrUpdateAll(ecgEntityList);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }

    /**
     * Sorted by _dateTime descending through a raw order by expression, and null when the query
     * throws.
     */
    public static List<EcgEntity> findAll(String userId) {
        List<EcgEntity> st = null;
        try {
            MyApp.mDbUtils.createTableIfNotExist(EcgEntity.class);
            st = MyApp.mDbUtils.findAll(Selector.from(EcgEntity.class).where(WhereBuilder.b("_userId", "=", userId).expr("order by _dateTime desc")));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return st;
    }


    /**
     * Returns the user id of the first user holding this token, or null when none matches or the
     * lookup fails.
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

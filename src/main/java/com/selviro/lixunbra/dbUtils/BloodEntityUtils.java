/*
 * Saves and reads BloodEntity rows for the signed-in user. Inserts stamp each entity with the user
 * id read from shared preferences, while reads filter by an explicit user id and sort by _dateTime
 * descending. Each method creates the table on demand, so a read before any write does not fail on
 * a missing table, and errors are printed and turned into null or a skipped write.
 */
package com.selviro.lixunbra.dbUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.entity.BloodEntity;
import com.selviro.lixunbra.entity.UserEntity;
import com.selviro.lixunbra.net.dto.UserInfoDTO;

import java.util.List;

public class BloodEntityUtils {
    /**
     * Reads the user once for the whole batch, then saveOrUpdateAll updates rows whose id is
     * already stored instead of inserting them again.
     */
    public static void insertData(List<BloodEntity> bloodEntityList) {
        try {
            UserInfoDTO mUserINfo = SharePreferenceUser.readShareMember(MyApp.getApplication());
            for (BloodEntity entity : bloodEntityList) {
                entity.setUserId(mUserINfo.getId());
            }
            MyApp.mDbUtils.createTableIfNotExist(BloodEntity.class);
            MyApp.mDbUtils.saveOrUpdateAll(bloodEntityList);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }

    public static void insertData(BloodEntity bloodEntity) {
        try {
            String userId = SharePreferenceUser.readShareMember(MyApp.getApplication()).getId();
            bloodEntity.setUserId(userId);
            MyApp.mDbUtils.createTableIfNotExist(BloodEntity.class);
            MyApp.mDbUtils.saveOrUpdate(bloodEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }


    /**
     * Maps a login token to its user id through the user table, giving null when no user has that
     * token or the lookup fails.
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

    /**
     * The order by is appended as a raw expression, so findFirst returns the row with the greatest
     * _dateTime text for uid, or null if there is none.
     */
    public static BloodEntity findLast(String uid) {

        try {
            MyApp.mDbUtils.createTableIfNotExist(BloodEntity.class);
            return MyApp.mDbUtils.findFirst(Selector.from(BloodEntity.class).where(WhereBuilder.b("_userId", "=", uid).expr("order by _dateTime desc")));

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Returns null rather than an empty list when the query throws.
     */
    public static List<BloodEntity> findAll(String userId) {
        List<BloodEntity> st = null;
        try {
            MyApp.mDbUtils.createTableIfNotExist(BloodEntity.class);
            st = MyApp.mDbUtils.findAll(Selector.from(BloodEntity.class).where(WhereBuilder.b("_userId", "=", userId).expr("order by _dateTime desc")));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return st;
    }


}

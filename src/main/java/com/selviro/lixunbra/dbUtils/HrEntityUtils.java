/*
 * Saves HrEntity rows for the signed-in user and returns a user's rows sorted by _dateTime
 * descending. The user id always comes from shared preferences at write time. A single entity goes
 * through save, which inserts without checking for an existing row, while a list goes through
 * saveOrUpdateAll, which updates stored ids. Each call creates the table if needed and prints any
 * error instead of throwing it.
 */
package com.selviro.lixunbra.dbUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.entity.HrEntity;
import com.selviro.lixunbra.entity.UserEntity;
import com.selviro.lixunbra.net.dto.UserInfoDTO;

import java.util.List;

public class HrEntityUtils {
    public static void insertData(HrEntity hrEntity) {
        try {
            String userId = SharePreferenceUser.readShareMember(MyApp.getApplication()).getId();
            hrEntity.setUserId(userId);
            MyApp.mDbUtils.createTableIfNotExist(HrEntity.class);

            MyApp.mDbUtils.save(hrEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }


    /**
     * The same user id is applied to every entity before one batch write.
     */
    public static void insertData(List<HrEntity> hrEntityList) {
        try {
            UserInfoDTO mUserINfo = SharePreferenceUser.readShareMember(MyApp.getApplication());
            for(HrEntity entity:hrEntityList){
                entity.setUserId(mUserINfo.getId());
            }


            MyApp.mDbUtils.createTableIfNotExist(HrEntity.class);
            MyApp.mDbUtils.saveOrUpdateAll(hrEntityList);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns null instead of a list if the query throws, and an empty table yields no rows rather
     * than an error.
     */
    public static List<HrEntity> findAll(String userId) {
        List<HrEntity> st = null;
        try {
            MyApp.mDbUtils.createTableIfNotExist(HrEntity.class);
            st = MyApp.mDbUtils.findAll(Selector.from(HrEntity.class).where(WhereBuilder.b("_userId", "=", userId).expr("order by _dateTime desc")));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return st;
    }


    /**
     * Looks up the user row with this token and returns its user id, or null when absent or on
     * failure.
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

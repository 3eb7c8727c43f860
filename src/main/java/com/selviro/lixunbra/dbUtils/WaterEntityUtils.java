/*
 * Persists and queries WaterEntity rows in the shared MyApp.mDbUtils database, each tied to the
 * user id read from shared preferences at insert time. The list and single inserts stamp that id
 * and then save-or-update. findLast and findAll filter on _userId and sort newest _dateTime first.
 * delete removes a row by _waterId through raw SQL, and findFirst reads the UserEntity table by
 * token. Most methods create the table first, so a fresh database has it before the statement
 * runs.
 */
package com.selviro.lixunbra.dbUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.entity.UserEntity;
import com.selviro.lixunbra.entity.WaterEntity;
import com.selviro.lixunbra.net.dto.UserInfoDTO;

import java.util.List;

public class WaterEntityUtils {


    /**
     * 插入数据
     *
     * @param waterList 需要插入的列表数据
     */
    public static void insertData(List<WaterEntity> waterList) {
        // Only DbException is caught; a null from readShareMember or a null list surfaces to the
        // caller as an unchecked exception.
        try {
            UserInfoDTO userInfoDTO = SharePreferenceUser.readShareMember(MyApp.getApplication());
            for (int j = 0; j < waterList.size(); j++) {
                WaterEntity waterEntity = waterList.get(j);
                // Overwrites each entity's user id with the current user's id so the per-user
                // queries below find it.
                waterEntity.setUserId(userInfoDTO.getId());
            }
            MyApp.mDbUtils.createTableIfNotExist(WaterEntity.class);
            // Existing ids are updated and new ones inserted, in one call.
            MyApp.mDbUtils.saveOrUpdateAll(waterList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入数据
     */
    public static void insertData(WaterEntity waterEntity) {
        try {
            // Does the same stamping as the list version, for one entity; the table is created
            // before saving so the first insert on a fresh database works.
            waterEntity.setUserId(SharePreferenceUser.readShareMember(MyApp.getApplication()).getId());
            MyApp.mDbUtils.createTableIfNotExist(WaterEntity.class);
            MyApp.mDbUtils.saveOrUpdate(waterEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches UserEntity rows by _token and returns their user id, or null when none matches or
     * the query throws.
     */
    public static String findFirst(String token) {
        try {
            try {
                UserEntity userEntity = MyApp.mDbUtils.findFirst(Selector.from(UserEntity.class).where(WhereBuilder.b
                        ("_token", "=", token)));
                if (userEntity == null) {
                    return null;
                } else {
                    return userEntity.getUserId();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } finally {
        }
    }

    /**
     * 查找最后一条数据
     */
    public static WaterEntity findLast(String userId) {
        try {
            MyApp.mDbUtils.createTableIfNotExist(WaterEntity.class);
            // The ordering text is appended to the where clause, so the first row returned is the
            // user's most recent by _dateTime.
            return MyApp.mDbUtils.findFirst(Selector.from(WaterEntity.class).where(WhereBuilder.b("_userId", "=", userId).expr("order by _dateTime desc")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 查找全部数据
     */
    public static List<WaterEntity> findAll(String userId) {

        try {
            MyApp.mDbUtils.createTableIfNotExist(WaterEntity.class);
            // Returns all of the user's rows, newest first; null on any exception.
            return MyApp.mDbUtils.findAll(Selector.from(WaterEntity.class).where(WhereBuilder.b("_userId", "=", userId).expr("order by _dateTime desc")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 删除数据
     */
    public static void delete(WaterEntity waterEntity) {
        try {
            MyApp.mDbUtils.createTableIfNotExist(WaterEntity.class);
            // The table name mirrors the entity's fully qualified class name with dots replaced by
            // underscores, so moving or renaming WaterEntity means changing this string.
            String execData = "delete from com_selviro_lixunbra_entity_WaterEntity where _waterId = ?";
            // The water id is bound as a string parameter rather than spliced into the SQL; on an
            // exception it is printed and nothing is deleted.
            MyApp.mDbUtils.execNonQuery(new SqlInfo(execData, String.valueOf(waterEntity.getWaterId())));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

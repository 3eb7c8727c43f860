/*
 * Stores and reads TempEntity rows in the app-wide xUtils database held by MyApp.mDbUtils, with
 * every row tied to a user id. insertData stamps each entity with the logged-in user's id from
 * shared preferences before saving. The two queries filter on that same _userId column and sort
 * newest _dateTime first. Database errors are printed and become a silent no-op or a null result.
 */
package com.selviro.lixunbra.dbUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.entity.TempEntity;
import com.selviro.lixunbra.net.dto.UserInfoDTO;

import java.util.List;

public class TempEntityUtils {


    /**
     * 插入数据
     *
     * @param tempList 需要插入的列表数据
     */
    public static void insertData(List<TempEntity> tempList) {
        // Only DbException is caught; if readShareMember returns null, the NullPointerException
        // from getId() reaches the caller.
        try {
            UserInfoDTO userInfoDTO = SharePreferenceUser.readShareMember(MyApp.getApplication());
            for (int j = 0; j < tempList.size(); j++) {
                TempEntity tempEntity = tempList.get(j);
                // Overwrites any user id the entity already carried, so the per-user queries below
                // can find it.
                tempEntity.setUserId(userInfoDTO.getId());
            }
            MyApp.mDbUtils.createTableIfNotExist(TempEntity.class);
            // Rows whose id already exists are updated and the rest are inserted.
            MyApp.mDbUtils.saveOrUpdateAll(tempList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找最后一条数据
     */
    public static TempEntity findLast(String userId) {
        try {
            // The ordering text is appended to the where expression, so findFirst yields the
            // user's row with the latest _dateTime; null means no rows or a failed query.
            return MyApp.mDbUtils.findFirst(Selector.from(TempEntity.class).where(WhereBuilder.b("_userId", "=", userId).expr("order by _dateTime desc")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 查找全部数据
     */
    public static List<TempEntity> findAll(String userId) {

        try {
            MyApp.mDbUtils.createTableIfNotExist(TempEntity.class);
            // Returns the user's rows newest first, or null on any exception, so callers must
            // handle null as well as an empty result.
            return MyApp.mDbUtils.findAll(Selector.from(TempEntity.class).where(WhereBuilder.b("_userId", "=", userId).expr("order by _dateTime desc")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}

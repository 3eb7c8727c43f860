/*
 * Stores StepEntity rows for the signed-in user and queries them by day, by date range or for the
 * latest row. Every method takes the user id from shared preferences. The queries compare
 * _dateTime as text, so the day prefix and the appended end-of-day time depend on the stored text
 * sorting in time order.
 */
package com.selviro.lixunbra.dbUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.entity.StepEntity;
import com.selviro.lixunbra.net.dto.UserInfoDTO;

import java.util.List;

public class StepEntityUtils {
    public static void insertData(List<StepEntity> stepEntityList) {
        try {
            UserInfoDTO mUserINfo = SharePreferenceUser.readShareMember(MyApp.getApplication());
            for(StepEntity entity:stepEntityList){
                entity.setUserId(mUserINfo.getId());
            }

            MyApp.mDbUtils.createTableIfNotExist(StepEntity.class);
            MyApp.mDbUtils.saveOrUpdateAll(stepEntityList);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }

    /**
     * Prefix match: date + "%" finds the first row of the current user whose _dateTime starts with
     * that day string.
     */
    public static StepEntity findByDay(String date) {
        try {
            UserInfoDTO mUserINfo = SharePreferenceUser.readShareMember(MyApp.getApplication());
            MyApp.mDbUtils.createTableIfNotExist(StepEntity.class);
            return MyApp.mDbUtils.findFirst(Selector.from(StepEntity.class).where("_dateTime", "like", date + "%").and("_userId","=",mUserINfo.getId()));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The start bound is used as given and inclusive. The end bound gets " 23:59:59" appended, so
     * a row stamped at any time on endDate still passes the <= text comparison.
     */
    public static List<StepEntity> findDataBetween(String startDate, String endDate) {
        try {
            UserInfoDTO mUserINfo = SharePreferenceUser.readShareMember(MyApp.getApplication());
            MyApp.mDbUtils.createTableIfNotExist(StepEntity.class);
            return MyApp.mDbUtils.findAll(Selector.from(StepEntity.class).where("_dateTime", ">=", startDate)
                    .and("_dateTime", "<=", endDate + " 23:59:59").and("_userId","=",mUserINfo.getId()));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns the current user's row with the greatest _dateTime, or null when there is none or
     * the query fails.
     */
    public static StepEntity findLast(String uid) {

        try {
            UserInfoDTO mUserINfo = SharePreferenceUser.readShareMember(MyApp.getApplication());

            MyApp.mDbUtils.createTableIfNotExist(StepEntity.class);
            return MyApp.mDbUtils.findFirst(Selector.from(StepEntity.class).where("_userId", "=", mUserINfo.getId()).expr("order by _dateTime desc"));

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}

/*
 * Opens the xUtils database file selviro_bra.db for the given context.
 */
package com.selviro.lixunbra.dbUtils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class MyDBUtil {

    //MyApp 启动时打开一次，保存在 MyApp.mDbUtils
    public static DbUtils getdbInstance(Context context) {
        return DbUtils.create(context, "selviro_bra.db");
    }
}

/*
 * Builds the list of circle posts a viewer may see from the local database. The viewer's id comes
 * from a login token through UserUtils, relations come from AttentionUtils, and the branch taken
 * decides whose posts and which _isFriends values are returned. Posts marked N are shown more
 * widely, Y as well as N only to relations in state "2", and all of the viewer's own posts are
 * included. Any failure is logged and gives null.
 */
package com.selviro.lixunbra.dbUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.entity.CircleEntity;

import java.util.List;

public class CirCleDB {


    /**
     * A null userIdFind asks for a feed across relations, while a non-null value asks only for
     * that user's posts. father null or "N" takes the second id set from UserUtils.findAll, and
     * any other value takes relations in state "1".
     */
    public static List<CircleEntity> findAll(String token, String userIdFind, String father) {
        String userid = null;
        try {
            String findUserId = UserUtils.findFirst(token);
            if (findUserId == null) {
                LogUtils.e("用户token过期");
                return null;
            } else {
                userid = findUserId;
            }
            List<CircleEntity> queryspecialone;

            // A target id that UserUtils cannot find ends the call with null before any post query
            // runs.
            if (userIdFind != null) {
                if (UserUtils.findUserIdFirst(userIdFind) == null) {//非查全部
                    LogUtils.e("查询的用户ID错误");
                    return null;
                }
            }

            if (userIdFind == null) {
                String[] uidche = null;
                if (father == null || father.equals("N")) {

                    String[] attenids = AttentionUtils.findAll(userid, new String[]{"2"});//全局状态是相互关注
                    uidche = UserUtils.findAll(userid, attenids);
                    // Three OR-ed conditions: N posts of the uidche users, Y and N posts of
                    // state-"2" relations, and every post of the viewer.
                    queryspecialone = MyApp.getDbUtils().findAll(Selector.from(CircleEntity.class).where(WhereBuilder.b("_isFriends", "=", "N").and("_userId", "in", uidche)).or(WhereBuilder.b("_isFriends", "in", new String[]{"Y", "N"}).and("_userId", "in", attenids)).or(WhereBuilder.b("_userId", "=", userid)));

                } else {
                    String[] attenids = AttentionUtils.findAll(userid, new String[]{"2"});//全局状态是相互关注
                    uidche = AttentionUtils.findAll(userid, new String[]{"1"});
                    queryspecialone = MyApp.getDbUtils().findAll(Selector.from(CircleEntity.class).where(WhereBuilder.b("_isFriends", "=", "N").and("_userId", "in", uidche)).or(WhereBuilder.b("_isFriends", "in", new String[]{"Y", "N"}).and("_userId", "in", attenids)).or(WhereBuilder.b("_userId", "=", userid)));
                }


            } else {

                if (userIdFind.equals(userid)) {//是查自己
                    queryspecialone = MyApp.getDbUtils().findAll(Selector.from(CircleEntity.class).where(WhereBuilder.b("_userId", "=", userid)));
                } else {//查别人

                    // AttentionUtils returns "0" when no relation row exists, so a user with no
                    // relation falls through to the N-only branch.
                    if (AttentionUtils.findAll(userid, userIdFind).equals("2")) {//是好友
                        queryspecialone = MyApp.getDbUtils().findAll(Selector.from(CircleEntity.class).where(WhereBuilder.b("_isFriends", "in", new String[]{"Y", "N"}).and("_userId", "=", userIdFind)));
                    } else {//不是好友----只能看公开的
                        queryspecialone = MyApp.getDbUtils().findAll(Selector.from(CircleEntity.class).where(WhereBuilder.b("_isFriends", "=", "N").and("_userId", "=", userIdFind)));

                    }
                }
            }
            return queryspecialone;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("查询异常");
            return null;
        }

    }

}

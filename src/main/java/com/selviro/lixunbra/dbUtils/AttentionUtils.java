/*
 * Queries the local attention table, where each row pairs a user id with a target id (_attenId)
 * and a _state. One query returns the target ids whose state is in a given set, and the other
 * returns the state of a single pair. Both swallow exceptions and fall back to null or "0".
 */
package com.selviro.lixunbra.dbUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.entity.AttentionEntity;

import java.util.List;

public class AttentionUtils {




    /**
     * Returns null when no row matches and also when the query throws, so callers cannot tell an
     * empty result from an error. For rows (u1, a, "2") and (u1, b, "1") with state {"2"}, the
     * result is {"a"}.
     */
    public static String[] findAll(String userId, String[] state) {
        try {
            List<AttentionEntity> queryspecialone = MyApp.getDbUtils().findAll(Selector.from(AttentionEntity.class).where(WhereBuilder.b("_userId", "=", userId).and("_state","in",state)));
            if (queryspecialone == null || queryspecialone.size() == 0) {
                return null;
            }

            String[] str = new String[queryspecialone.size()];
            for (int i = 0; i < queryspecialone.size(); i++) {
                str[i]=queryspecialone.get(i).getAttenId();
            }
            return str;

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Gives the _state of the relation from userId to userIdFind, or "0" when there is no such row
     * or the lookup fails.
     */
    public static String findAll(String userId, String userIdFind) {

        AttentionEntity queryspecialone = null;
        try {
            queryspecialone = MyApp.getDbUtils().findFirst(Selector.from(AttentionEntity.class).where(WhereBuilder.b("_userId", "=", userId).and("_attenId", "=", userIdFind)));
            if (queryspecialone == null) {
                return "0";
            }

            return queryspecialone.getState();
        } catch (Exception e) {
            return "0";
        }


    }

}

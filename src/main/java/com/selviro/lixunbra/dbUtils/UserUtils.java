/*
 * Looks up UserEntity rows in the shared MyApp.mDbUtils database and returns only user id strings.
 * Two single-row lookups match by _token or by _userId and return the stored user id or null.
 * findAll lists the ids of all other stored users outside a given set. Every query error is
 * printed and reported as null, the same value used for "not found".
 */
package com.selviro.lixunbra.dbUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.entity.UserEntity;

import java.util.List;

public class UserUtils {

    /**
     * Returns the user id of the first row whose _token equals token, or null when none matches or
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
     * Returns the id unchanged when a row with that _userId exists, so it works as an existence
     * check; null means absent or a query error.
     */
    public static String findUserIdFirst(String userId) {

        try {
            try {
                UserEntity userEntity = MyApp.mDbUtils.findFirst(Selector.from(UserEntity.class).where(WhereBuilder.b
                        ("_userId", "=", userId)));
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
     * Collects the ids of stored users that are neither userId nor in userIds. Example: stored ids
     * a, b, c with userId "a" and userIds {"b"} give {"c"}.
     */
    public static String[] findAll(String userId, String[] userIds) {

        try {
            try {
                List<UserEntity> userEntities = MyApp.mDbUtils.findAll(Selector.from(UserEntity.class).where(WhereBuilder.b
                        ("_userId", "not in", userIds).and("_userId", "!=", userId)));
                // An empty match yields null rather than a zero-length array, so callers see the
                // same value for "none" and for failure.
                if (userEntities == null || userEntities.size() == 0) {
                    return null;
                } else {
                    String[] szieIds = new String[userEntities.size()];
                    for (int i = 0; i < userEntities.size(); i++) {
                        // Copies ids in query order, one slot per matched row.
                        szieIds[i] = userEntities.get(i).getUserId();
                    }
                    return szieIds;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } finally {
        }
    }
}

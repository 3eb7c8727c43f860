/*
 * Static wrapper around one private SharedPreferences file, opened lazily through MyApp. Writes
 * choose the editor method from the value's runtime type and store any other object as Gson JSON;
 * reads choose the getter from the default's type. put, remove and clear apply asynchronously,
 * while commit and remove2knowEnd write synchronously and return success. Lists and beans are kept
 * as JSON strings and parsed back with Gson.
 */
package com.selviro.lixunbra.userfulProtocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selviro.lixunbra.net.http.ParameterizedTypeImpl;
import com.selviro.lixunbra.MyApp;

import java.util.List;
import java.util.Set;

/**
 * SharedPreferences的Helper类
 */
public class SPHelper {

    private static final String SP_NAME = "SP_NAME";

    private SPHelper() {
    }

    /**
     * Filled on the first getSP call and reused afterwards.
     */
    private static SharedPreferences sSharedPreferences;

    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = getSP().edit();
        putVal(key, object, editor);
        editor.apply();
    }

    /**
     * The list becomes a JSON String first, so putVal stores it with putString.
     */
    public static void putList(String key, List list) {
        SharedPreferences.Editor editor = getSP().edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        putVal(key, json, editor);
        editor.apply();
    }

    /**
     * Reads the stored JSON with an empty-string default and parses it as a List of cls through
     * ParameterizedTypeImpl.
     */
    public static <T> List<T> getList(String KEY, Class cls) {
        List<T> list;
        SharedPreferences.Editor editor = getSP().edit();
        String json = get(KEY, "");
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        list = gson.fromJson(json, new ParameterizedTypeImpl(List.class, new Class[]{cls}));
        return list;
    }


    /**
     * Uses the same type dispatch as put but writes synchronously and returns whether the write
     * succeeded.
     */
    public static boolean commit(String key, Object object) {
        SharedPreferences.Editor editor = getSP().edit();
        putVal(key, object, editor);
        return editor.commit();
    }

    private static void putVal(String key, Object object, SharedPreferences.Editor editor) {
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Set) {
            editor.putStringSet(key, (Set<String>) object);
        } else {
            // Fallback for every other type, including null, which Gson writes as "null"; if
            // serialization throws, an empty string is stored.
            String json = "";
            try {
                Gson gson = new Gson();
                json = gson.toJson(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.putString(key, json);
        }
    }

    /**
     * The default's runtime type picks the getter, so get(k, 0) reads an int and get(k, 0L) reads
     * a long. A default of any other type, a Set, or null returns null without reading. If the
     * stored type differs from the default's type, SharedPreferences throws ClassCastException.
     */
    public static <T> T get(String key, T or) {
        Object result = null;
        if (or instanceof String) {
            result = getSP().getString(key, (String) or);
        } else if (or instanceof Integer) {
            result = getSP().getInt(key, (Integer) or);
        } else if (or instanceof Boolean) {
            result = getSP().getBoolean(key, (Boolean) or);
        } else if (or instanceof Float) {
            result = getSP().getFloat(key, (Float) or);
        } else if (or instanceof Long) {
            result = getSP().getLong(key, (Long) or);
        } else {
            return null;
        }
        return (T) result;
    }

    public static void remove(String key) {
        getSP().edit().remove(key).apply();
    }

    public static boolean hasKey(String key) {
        return getSP().contains(key);
    }

    /**
     * Synchronous remove that returns whether the write succeeded.
     */
    public static boolean remove2knowEnd(String key) {
        return getSP().edit().remove(key).commit();
    }

    public static void clear() {
        getSP().edit().clear().apply();
    }

    /**
     * bean取出，存储的字符串按Gson解析
     *
     * @param key  键
     * @param ref  获取的bean类的class类
     * @param <T>  bean类泛型
     * @return 获取的bean类的对象
     */
    public static <T> T getBean(String key, Class<T> ref) {
        // A missing or empty value and a Gson parse failure all return null.
        String json = getSP().getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, ref);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SharedPreferences getSP() {
        if (sSharedPreferences == null) {
            sSharedPreferences = MyApp.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sSharedPreferences;
    }

    /**
     * Holder class, so the instance is created on the first getInstance call; every other member
     * is static.
     */
    private static class Singleton {
        private static SPHelper INSTANCE = new SPHelper();
    }

    public static SPHelper getInstance() {
        return Singleton.INSTANCE;
    }

}

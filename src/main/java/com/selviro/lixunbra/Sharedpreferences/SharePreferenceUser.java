/*
 * Keeps one UserInfoDTO in the app's SharedPreferences file under key user, as Java serialization
 * bytes encoded with Base64. saveShareMember encodes and commits; readShareMember reverses this,
 * returning null for an empty entry or when decoding fails.
 */
package com.selviro.lixunbra.Sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.selviro.lixunbra.Constans;
import com.selviro.lixunbra.net.dto.UserInfoDTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * 登录用户的信息，和 SharePreferenceLogin 存在同一个文件，键为 user
 */
public class SharePreferenceUser {

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(Constans.SHAREDPREFERENCES_FILENAME, Context.MODE_PRIVATE);
    }

    public static UserInfoDTO readShareMember(Context context) {
        String msg = getSP(context).getString("user", "");
        // The empty default means nothing was ever saved.
        if (msg.isEmpty()) {
            return null;
        }
        try {
            return (UserInfoDTO) new ObjectInputStream(new ByteArrayInputStream(Base64.decodeBase64(msg.getBytes()))).readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveShareMember(Context context, UserInfoDTO member) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            new ObjectOutputStream(baos).writeObject(member);
            // commit writes before returning; an IOException from serialization leaves the old
            // value in place.
            getSP(context).edit().putString("user", new String(Base64.encodeBase64(baos.toByteArray()))).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void clearAll(Context context) {
        // Stores a serialized null, so the entry is non-empty but readShareMember then returns
        // null.
        saveShareMember(context, null);
    }
}

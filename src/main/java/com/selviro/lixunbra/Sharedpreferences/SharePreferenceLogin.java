/*
 * Saves and loads one LoginInfo in the shared preferences file under the key "login". The object
 * is Java-serialized, Base64-encoded and committed as text; reading decodes and deserializes it.
 * Unlike the device helper, every failure path returns null, so callers must check for null.
 */
package com.selviro.lixunbra.Sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selviro.lixunbra.Constans;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

public class SharePreferenceLogin {

    public static LoginInfo readShareMember(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constans.SHAREDPREFERENCES_FILENAME, context.MODE_PRIVATE);

        String msg = sp.getString("login", "");
        if(msg == ""){
            // A missing key returns null, not an empty LoginInfo.
            return null;
        }

        byte[] mobileBytes = Base64.decodeBase64(msg.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
        ObjectInputStream ois = null;
        Object object = null;
        try {
            ois = new ObjectInputStream(bais);
            try {
                // Read errors are printed and leave object null, so a corrupt entry and a missing
                // entry look the same to the caller.
                object = ois.readObject();
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (object == null) {
            return null;
        }
        // A stored object of any other class makes this cast throw.
        return (LoginInfo) object;

    }


    public static void saveShareMember(Context context, LoginInfo member) {
        SharedPreferences sp = context.getSharedPreferences(Constans.SHAREDPREFERENCES_FILENAME, context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // member may be null; a null is serialized and stored like any other value.
            oos.writeObject(member);
            byte[] saveBytes = baos.toByteArray();
            String saveMsg = new String(Base64.encodeBase64(saveBytes));
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("login", saveMsg);
            // Synchronous write on the calling thread; the result is ignored.
            editor.commit();
            Log.e("taa", "保存成功");
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    public static void clearAll(Context context){
        // Stores a serialized null, so readShareMember returns null afterwards while the key still
        // exists.
        saveShareMember(context,null);
    }


}

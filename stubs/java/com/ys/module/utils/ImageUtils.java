// Stand-in for com.ys.module (the author's unpublished common module): the members this app calls, written from its callers.
package com.ys.module.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageUtils {

    /** Last path asked for each view, so a slow older load does not overwrite a newer one. */
    private static final Map<ImageView, String> requests = new WeakHashMap<>();

    /** Loads an http(s) URL or a local file path into the view off the main thread; null/empty leaves the view as is. */
    public static void loadHead(Context context, final String urlOrPath, final ImageView view) {
        if (urlOrPath == null || urlOrPath.trim().length() == 0 || view == null) {
            return;
        }
        synchronized (requests) {
            requests.put(view, urlOrPath);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(urlOrPath);
                if (bitmap == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (requests) {
                            if (!urlOrPath.equals(requests.get(view))) {
                                return;
                            }
                        }
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        }, "loadHead").start();
    }

    private static Bitmap decode(String urlOrPath) {
        String lower = urlOrPath.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return BitmapFactory.decodeFile(urlOrPath);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlOrPath).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

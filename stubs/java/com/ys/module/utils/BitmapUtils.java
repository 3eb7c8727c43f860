// Stand-in for com.ys.module (the author's unpublished common module): the members this app calls, written from its callers.
package com.ys.module.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapUtils {

    /** A new bitmap of the given width with the source's aspect ratio (the source may be recycled afterwards); null if source is null or width <= 0. */
    public static Bitmap resizeBitmap(Bitmap source, int width) {
        if (source == null || width <= 0 || source.getWidth() <= 0) {
            return null;
        }
        int height = Math.max(1, Math.round(source.getHeight() * (float) width / source.getWidth()));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}

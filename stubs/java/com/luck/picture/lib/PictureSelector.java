// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves here: the members this app calls, written from its callers.
// Picks one picture through the system camera or gallery and crops it with plain Bitmap scaling.
package com.luck.picture.lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private static final String TAG = "PictureSelector";

    // What the last forResult asked for. The camera app hands back no data, so its output file is kept here.
    private static Context appContext;
    private static File cameraFile;
    private static Uri cameraUri;
    private static boolean crop;
    private static int cropWidth;
    private static int cropHeight;
    private static int aspectX;
    private static int aspectY;

    private final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    /** Takes a photo with the system camera (only images are supported). */
    public PictureSelectionModel openCamera(int mimeType) {
        // This stub ignores mimeType and always takes a photo, while PictureSelector can also
        // capture video or audio for other PictureMimeType values.
        return new PictureSelectionModel(fragment, true);
    }

    /** Picks a picture with the system picker (only images are supported). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(fragment, false);
    }

    static void remember(Context context, File photoFile, Uri photoUri,
                         boolean enableCrop, int width, int height, int ratioX, int ratioY) {
        appContext = context.getApplicationContext();
        cameraFile = photoFile;
        cameraUri = photoUri;
        crop = enableCrop;
        cropWidth = width;
        cropHeight = height;
        aspectX = ratioX;
        aspectY = ratioY;
    }

    /**
     * The picture chosen by the request that ended with this result: a copy of the gallery item in the cache
     * dir, or the camera's output file. Empty when nothing was chosen.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        Context context = appContext;
        if (context == null) {
            return result;
        }
        // This stub takes the result from the intent's data Uri and from the file kept by the last
        // request, whereas PictureSelector reads the selection list from the intent's extras.
        Uri uri = data == null ? null : data.getData();
        File picked = null;
        if (uri != null && !uri.equals(cameraUri)) {
            picked = copyToCache(context, uri);
        } else if (cameraFile != null && cameraFile.length() > 0) {
            picked = cameraFile;
        }
        cameraFile = null;
        cameraUri = null;
        if (picked == null) {
            return result;
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getAbsolutePath());
        // Here the cut path is the original path even when nothing was cropped, while
        // PictureSelector sets it only for a cropped picture.
        media.setCutPath(picked.getAbsolutePath());
        if (crop) {
            File out = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            if (cropImage(picked, out)) {
                media.setCutPath(out.getAbsolutePath());
            }
        }
        result.add(media);
        return result;
    }

    private static File copyToCache(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot copy " + uri, e);
            file.delete();
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    // Turns the photo upright, cuts the centred area of the wanted aspect ratio and scales it to fit cropWH.
    private static boolean cropImage(File source, File target) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int wanted = Math.max(1024, Math.max(cropWidth, cropHeight));
        int sample = 1;
        while (options.outWidth / (sample * 2) >= wanted && options.outHeight / (sample * 2) >= wanted) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return false;
        }
        int degrees = rotationOf(source);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = 0;
        if (aspectX > 0 && aspectY > 0) {
            ratio = aspectX / (float) aspectY;
        } else if (cropWidth > 0 && cropHeight > 0) {
            ratio = cropWidth / (float) cropHeight;
        }
        int cutWidth = width;
        int cutHeight = height;
        if (ratio > 0) {
            if (width / (float) height > ratio) {
                cutWidth = Math.max(1, Math.round(height * ratio));
            } else {
                cutHeight = Math.max(1, Math.round(width / ratio));
            }
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, (width - cutWidth) / 2, (height - cutHeight) / 2, cutWidth, cutHeight);
        if (cropWidth > 0 && cropHeight > 0) {
            float scale = Math.min(cropWidth / (float) cutWidth, cropHeight / (float) cutHeight);
            cut = Bitmap.createScaledBitmap(cut, Math.max(1, Math.round(cutWidth * scale)),
                    Math.max(1, Math.round(cutHeight * scale)), true);
        }

        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            return cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + target, e);
            return false;
        } finally {
            close(out);
        }
    }

    private static int rotationOf(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

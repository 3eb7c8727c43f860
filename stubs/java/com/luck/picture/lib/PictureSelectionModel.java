// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves here: the members this app calls, written from its callers.
// The request being built by PictureSelector.openCamera/openGallery; forResult starts the system camera or picker.
package com.luck.picture.lib;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.luck.picture.lib.permissions.RxPermissions;

import java.io.File;

import io.reactivex.functions.Consumer;

public class PictureSelectionModel {

    private final Fragment fragment;
    private final boolean camera;
    private boolean enableCrop;
    private int cropWidth;
    private int cropHeight;
    private int aspectX;
    private int aspectY;

    PictureSelectionModel(Fragment fragment, boolean camera) {
        this.fragment = fragment;
        this.camera = camera;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        enableCrop = enable;
        return this;
    }

    /** Size of the cropped picture. */
    public PictureSelectionModel cropWH(int width, int height) {
        cropWidth = width;
        cropHeight = height;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    /** Accepted; there is no crop screen to zoom in. */
    public PictureSelectionModel scaleEnabled(boolean enable) {
        return this;
    }

    /** Accepted; the crop is always the centred area of the aspect ratio. */
    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return this;
    }

    /** Accepted; the system picker has no camera tile (take photos with openCamera). */
    public PictureSelectionModel isCamera(boolean show) {
        return this;
    }

    /** Accepted; one picture is picked. */
    public PictureSelectionModel selectionMode(int mode) {
        return this;
    }

    /**
     * Starts the camera or picker from the fragment; the result comes to its onActivityResult with requestCode.
     * The camera only once the CAMERA permission the app declares is granted (the system refuses it otherwise).
     */
    public void forResult(final int requestCode) {
        final Activity activity = fragment.getActivity();
        if (camera && activity != null) {
            new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) {
                    if (granted) {
                        start(requestCode);
                    } else {
                        Toast.makeText(activity, "请开启相机权限", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;
        }
        start(requestCode);
    }

    private void start(int requestCode) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        Intent intent;
        File photoFile = null;
        Uri photoUri = null;
        if (camera) {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
            }
            dir.mkdirs();
            photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            photoUri = uriFor(context, photoFile);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        PictureSelector.remember(context, photoFile, photoUri, enableCrop, cropWidth, cropHeight, aspectX, aspectY);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("PictureSelector", "no app for " + intent.getAction(), e);
        }
    }

    // The camera writes through the app's FileProvider (authority <package>.pictureprovider) when it is declared.
    private static Uri uriFor(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".pictureprovider", file);
        } catch (RuntimeException e) {
            return Uri.fromFile(file);
        }
    }
}

/*
 * Asks the server for the latest version of this package as soon as it is constructed, then
 * compares it with the installed version code. A newer version opens a dialog whose one button
 * passes the download URL to ACTION_VIEW. Otherwise a toast appears, but only for a manual check.
 */
package com.selviro.lixunbra.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ys.module.toast.ToastTool;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.net.dto.UpdatedVersionDTO;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;

/**
 * 检查新版本：有新版本时提示下载，手动检查时没有新版本也提示
 */
public class AutoUpdate {

    public AutoUpdate(final BaseActivity activity, final boolean manual) {
        activity.getHttp().curApp(activity.getPackageName(), new RequestListener<DataMessageDTO<UpdatedVersionDTO>>() {
            @Override
            public void onSuccess(DataMessageDTO<UpdatedVersionDTO> dto) {
                final UpdatedVersionDTO version = dto.getData();
                // Null data or a null version means no update. For example, server version 12
                // against installed 11 shows the dialog, while 11 against 11 falls through to the
                // manual toast.
                if (version != null && version.getVersion() != null && version.getVersion() > versionCode(activity)) {
                    // The update is mandatory when isMust is "Y": the dialog then cannot be
                    // cancelled with the back key or an outside tap.
                    new AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.version_new_text, version.getVerName()))
                            .setMessage(version.getRemarks())
                            .setCancelable(!"Y".equals(version.getIsMust()))
                            .setPositiveButton(R.string.update_now_text, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
                                }
                            })
                            .show();
                } else if (manual) {
                    ToastTool.showNormalShort(activity, R.string.version_latest_text);
                }
            }
        });
    }

    /**
     * Installed version code; 0 if the package cannot be found, which makes any positive server
     * version count as newer.
     */
    private static int versionCode(BaseActivity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

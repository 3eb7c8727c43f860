/*
 * Builds two one-off choice dialogs, one for getting a photo and one for picking sex, and reports
 * the user's choice to the caller as an empty Handler message rather than a callback. Each
 * inflates its layout, sizes the background panel to 80% of the display width and lets an outside
 * touch dismiss it. Each dismisses itself before sending the message. Nothing is returned, so the
 * caller's Handler must recognise the WhatConstans codes.
 */
package com.selviro.lixunbra.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selviro.lixunbra.R;
import com.selviro.lixunbra.enums.SexType;

public class DialogUtils {
    /**
     * Taking a photo sends TAKE_PHOTO and choosing a local photo sends LOCAL_SELECT_PHOTO; the
     * cancel row and an outside touch close the dialog with no message.
     */
    public static void creatDialogForPhoto(Activity context, final Handler mHandler) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        final Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_photo_select, null);
        LinearLayout layout = (LinearLayout) inflate.findViewById(R.id.lLayout_bg);
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        // The width in pixels is 0.8 times the display width, truncated, so a 1080-pixel-wide
        // display gives 864; the height wraps the content.
        layout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), FrameLayout
                .LayoutParams.WRAP_CONTENT));
        inflate.findViewById(R.id.ll_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mHandler.sendEmptyMessage(WhatConstans.TAKE_PHOTO);
            }
        });
        inflate.findViewById(R.id.ll_local_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mHandler.sendEmptyMessage(WhatConstans.LOCAL_SELECT_PHOTO);
            }
        });
        inflate.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The current sex only decides which checkbox starts checked; the result comes from which row
     * is tapped.
     */
    public static void creatDialogForSex(Activity context, final Handler mHandler, SexType sex) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        final Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_sex_select, null);
        LinearLayout layout = (LinearLayout) inflate.findViewById(R.id.lLayout_bg);
        final CheckBox cb_man = (CheckBox) inflate.findViewById(R.id.cb_man);
        final CheckBox cb_woman = (CheckBox) inflate.findViewById(R.id.cb_woman);
        // Only GIRL checks the woman box; null or any other value checks the man box.
        if (sex != null && sex == SexType.GIRL) {
            cb_woman.setChecked(true);
            cb_man.setChecked(false);
        } else {
            cb_man.setChecked(true);
            cb_woman.setChecked(false);
        }
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        layout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), FrameLayout
                .LayoutParams.WRAP_CONTENT));
        // Taps are handled on the ll_man and ll_woman rows, sending SEX_MAN or SEX_WOMAN; no
        // listener is set on the checkboxes here.
        inflate.findViewById(R.id.ll_man).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mHandler.sendEmptyMessage(WhatConstans.SEX_MAN);
            }
        });
        inflate.findViewById(R.id.ll_woman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mHandler.sendEmptyMessage(WhatConstans.SEX_WOMAN);
            }
        });
        dialog.show();
    }
}

// Stand-in for com.ys.module (the author's unpublished common module): the members this app calls, written from its callers.
package com.ys.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small modal "loading" dialog built in code; cancel() may come from any thread. */
public class LoadingDialog {

    private final Dialog mDialog;
    private final TextView mMessage;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public LoadingDialog(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);

        int pad = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setPadding(pad, 0, 0, 0);
        content.addView(mMessage);
        mDialog.setContentView(content);
    }

    /** Shows the dialog with the message ("加载中..." when none is given). */
    public void show(String msg) {
        mMessage.setText(msg == null || msg.length() == 0 ? "加载中..." : msg);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void cancel() {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    // the host window is already gone
                }
            }
        });
    }
}

// Stand-in for com.ys.module (the author's unpublished common module): the members this app calls, written from its callers.
package com.ys.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/** A plain confirm dialog built in code: builder() prepares it, show() shows it, its "确定" button closes it. */
public class ConfigDialogUtils {

    private final Context mContext;
    private Dialog mDialog;

    public ConfigDialogUtils(Context context) {
        mContext = context;
    }

    public ConfigDialogUtils builder() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        Button ok = new Button(mContext);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        content.addView(ok);
        mDialog.setContentView(content);
        return this;
    }

    public void show() {
        if (mDialog == null) {
            builder();
        }
        mDialog.show();
    }
}

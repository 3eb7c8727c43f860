/*
 * Clickable span that sends an empty message with the given what code to the handler when tapped,
 * and draws its text in the actionsheet_blue color.
 */
package com.selviro.lixunbra.userfulProtocol;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.selviro.lixunbra.R;

public class TextClick extends ClickableSpan {

    private Context mContext;

    private Handler handler;

    private int what;

    public TextClick(Context context, Handler handler, int what) {
        mContext = context;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onClick(@NonNull View widget) {
        handler.sendEmptyMessage(what);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Because super is not called, ClickableSpan's default link color and underline are not
        // applied; only this color is set.
        ds.setColor(mContext.getResources().getColor(R.color.actionsheet_blue));
    }

}

/*
 * Shows a confirmation on the dialog_sure_stop layout and lets callers chain text, visibility and
 * button-style changes before the user picks. The right button runs onSure and the left one runs
 * the overridable onCancel, each after closing the dialog. Every setter calls show() first so that
 * onCreate has found the views, then returns this. Calls can therefore be chained, for example
 * showOutTitle, then buttonText, then buttonColor.
 */
package com.selviro.lixunbra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selviro.lixunbra.R;

public abstract class SureWithTipDialog extends Dialog {
    public SureWithTipDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    public SureWithTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SureWithTipDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private TextView titleTv;
    private TextView txt_titleTv;
    private TextView txt_contentTv;
    private Button ok, cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sure_stop);
        titleTv = (TextView) findViewById(R.id.title);
        txt_titleTv = (TextView) findViewById(R.id.txt_title);
        txt_contentTv = (TextView) findViewById(R.id.txt_content);
        // Neither back nor an outside touch closes the dialog; only a button does.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // The right button is confirm and the left is cancel.
        ok = (Button) findViewById(R.id.btn_right);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
                onSure();
            }
        });
        cancel = (Button) findViewById(R.id.btn_left);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
                onCancel();
            }
        });

    }

    protected abstract void onSure();

    public void onCancel() {

    }


    // 显示自定义标题
    public SureWithTipDialog showTitle(int titleText) {
        show();
        // The title and content come from fixed resources; only the subtitle uses the argument.
        titleTv.setText(R.string.dialog_stop_title);
        txt_titleTv.setText(titleText);
        txt_contentTv.setText(R.string.dialog_stop_content);
        return this;
    }

    // 显示标题、子标题、内容
    public SureWithTipDialog showTitle(String titleText, String subTitleText, String contenText) {
        show();
        // Sets the title, subtitle and content from plain strings.
        titleTv.setText(titleText);
        txt_titleTv.setText(subTitleText);
        txt_contentTv.setText(contenText);
        return this;
    }

    // 显示子标题、内容
    public SureWithTipDialog showOutTitle(int subTitleText, int contenText) {
        show();
        // GONE also removes the title's space; nothing in this class makes it visible again, so
        // later showTitle calls on this instance set text on a hidden view.
        titleTv.setVisibility(View.GONE);
        txt_titleTv.setText(subTitleText);
        txt_contentTv.setText(contenText);
        return this;
    }

    // 设置 cancel 和 ok 按钮 字体颜色
    public SureWithTipDialog buttonColor(int cancelColor, int okColor) {
        show();
        // The arguments are colour resource ids, resolved through the context's Resources, not
        // colour values.
        cancel.setTextColor(getContext().getResources().getColor(cancelColor));
        ok.setTextColor(getContext().getResources().getColor(okColor));
        return this;
    }


    // 设置 cancel 和 ok 按钮 字体内容
    public SureWithTipDialog buttonText(int cancelText, int okText) {
        show();
        // The labels are string resource ids applied to the left and right buttons.
        cancel.setText(cancelText);
        ok.setText(okText);
        return this;
    }

}

/*
 * Shows a two-button confirmation with a message; subclasses supply onSure and may override
 * onCancel. It can't be closed by back or an outside touch, so the two buttons are the only way
 * out. Each button closes the dialog before running its hook. The showTipss overloads show the
 * dialog and then fill in the text.
 */
package com.selviro.lixunbra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selviro.lixunbra.R;

public abstract class SureDialog extends Dialog {
    public SureDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    public SureDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SureDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private TextView tips;
    private Button ok, cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_4_sure);
        tips = (TextView) findViewById(R.id.tips);
        // With both flags off, the user stays in the dialog until a button is pressed.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        ok = (Button) findViewById(R.id.okDone);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is cancelled first, so it is already closing when onSure runs.
                cancel();
                onSure();
            }
        });
        cancel = (Button) findViewById(R.id.cancel);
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


    public SureDialog showTipss(String tip, String cancelText, String okText) {
        // show() comes first because onCreate, which finds the views, runs on the first show;
        // setting text before that would hit null fields.
        show();
        cancel.setText(cancelText);
        ok.setText(okText);
        tips.setText(tip);
        return this;
    }

    public SureDialog showTipss(int tip, int cancelText, int okText) {
        show();
        cancel.setText(cancelText);
        ok.setText(okText);
        tips.setText(tip);
        return this;
    }

    /**
     * Sets only the message; the button labels stay as the layout or an earlier call left them.
     */
    public SureDialog showTipss(int tip) {
        show();
        tips.setText(tip);
        return this;
    }
}

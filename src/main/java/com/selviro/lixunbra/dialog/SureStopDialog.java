/*
 * Shows a confirmation with a title, a subtitle and a content line over two buttons, and reports
 * the choice through onSure and the overridable onCancel. Each button closes the dialog before
 * calling its hook. The show methods display the dialog first, because the views are found in
 * onCreate on the first show. They then set text and return this for chaining.
 */
package com.selviro.lixunbra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selviro.lixunbra.R;

public abstract class SureStopDialog extends Dialog {
    public SureStopDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    public SureStopDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SureStopDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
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
        // Back and outside touches are ignored; only the two buttons close the dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // The right button confirms and the left one cancels.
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


    /**
     * Only the subtitle comes from the argument; the title and content are fixed string resources.
     */
    public SureStopDialog showTitle(int titleText) {
        show();
        titleTv.setText(R.string.dialog_stop_title);
        txt_titleTv.setText(titleText);
        txt_contentTv.setText(R.string.dialog_stop_content);
        return this;
    }

    /**
     * Sets all three lines from plain strings.
     */
    public SureStopDialog showTitle(String titleText, String subTitleText, String contenText) {
        show();
        titleTv.setText(titleText);
        txt_titleTv.setText(subTitleText);
        txt_contentTv.setText(contenText);
        return this;
    }

    /**
     * Changes only the button labels, using string resource ids; chain it with a showTitle variant
     * to set the text.
     */
    public SureStopDialog showTipss(int cancelText, int okText) {
        show();
        cancel.setText(cancelText);
        ok.setText(okText);
        return this;
    }

}

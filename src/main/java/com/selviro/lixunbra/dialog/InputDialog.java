/*
 * Dialog with one text field that passes the trimmed entry to the abstract onSure when confirmed;
 * cancel only closes it. Title and hint resources are set by initTitle, and showTiwhStr shows the
 * dialog, then fills in the title, the hint and the starting text.
 */
package com.selviro.lixunbra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selviro.lixunbra.R;

/**
 * 输入名称的对话框
 */
public abstract class InputDialog extends Dialog {

    private int titleRes, tipRes;

    public InputDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        final EditText et_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.okDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes first, then hands over the trimmed text; an empty entry is passed as an
                // empty string.
                cancel();
                onSure(et_content.getText().toString().trim());
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

    public abstract void onSure(String text);

    public InputDialog initTitle(int titleRes, int tipRes) {
        this.titleRes = titleRes;
        this.tipRes = tipRes;
        return this;
    }

    public InputDialog showTiwhStr(String text) {
        // show() runs onCreate on first display, so the views found below exist only after it;
        // initTitle must be called before this.
        show();
        ((TextView) findViewById(R.id.title)).setText(titleRes);
        EditText et_content = (EditText) findViewById(R.id.et_content);
        et_content.setHint(tipRes);
        et_content.setText(text);
        return this;
    }
}

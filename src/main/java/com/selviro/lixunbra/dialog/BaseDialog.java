/*
 * Template dialog: onCreate sets the layout from loadDialogLayout before calling initThis, so
 * subclasses can look up views there.
 */
package com.selviro.lixunbra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    protected abstract int loadDialogLayout();

    protected abstract void initThis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(loadDialogLayout());
        initThis();
    }

    protected <T extends View> T $View(int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException where the result is
        // assigned.
        return (T) findViewById(id);
    }
}

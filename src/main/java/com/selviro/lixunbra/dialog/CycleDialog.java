/*
 * Presents three mutually exclusive options as rows with checkboxes and reports the chosen
 * position through onChoice. Tapping a row records its position in index and redraws the
 * checkboxes so only that one is checked. The confirm button passes index to onChoice and the
 * cancel button calls the onCancel hook, and both then close the dialog. showWith sets the
 * starting choice.
 */
package com.selviro.lixunbra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.selviro.lixunbra.R;

public abstract class CycleDialog extends Dialog {
    /**
     * Filled in onCreate; each entry lines up by position with cb_s and itemIds.
     */
    private CheckBox[] checkBoxes = new CheckBox[3];

    private int[] cb_s = new int[]{R.id.cb_1, R.id.cb_2, R.id.cb_3};
    private View[] items = new View[3];
    private int[] itemIds = new int[]{R.id.item_1, R.id.item_2, R.id.item_3};

    public CycleDialog(Context context) {
        super(context, R.style.dialog_style_holo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cycle_select);
        // The fixed count of 3 must match the lengths of all four arrays.
        for (int i = 0; i < 3; i++) {
            checkBoxes[i] = (CheckBox) findViewById(cb_s[i]);
            items[i] = findViewById(itemIds[i]);
            items[i].setOnClickListener(clickListener);
        }
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subclass hook runs before the dialog is cancelled.
                onCancel();
                cancel();
            }
        });
        findViewById(R.id.sureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // index survives between shows, so opening without showWith offers the last chosen
                // position again.
                onChoice(index);
                cancel();
            }
        });
    }

    public void onCancel() {
    }

    public abstract void onChoice(int n);

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A view id other than the three rows leaves index unchanged.
            switch (view.getId()) {
                case R.id.item_1:
                    index = 0;
                    break;
                case R.id.item_2:
                    index = 1;
                    break;
                case R.id.item_3:
                    index = 2;
                    break;
            }
            updateShow(index);
        }
    };
    private int index = 0;

    /**
     * show() runs first because onCreate, which finds the checkboxes, runs on the first show; i
     * must be 0, 1 or 2.
     */
    public void showWith(int i) {
        show();
        this.index = i;
        updateShow(i);
    }

    /**
     * Clears all three boxes and then checks position i, so exactly one is checked; an i outside 0
     * to 2 throws ArrayIndexOutOfBoundsException.
     */
    private void updateShow(int i) {
        for (int j = 0; j < 3; j++) {
            checkBoxes[j].setChecked(false);
        }
        checkBoxes[i].setChecked(true);
    }
}

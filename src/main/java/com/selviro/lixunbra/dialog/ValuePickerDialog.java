/*
 * Abstract dialog that lets the user pick one string from a list shown in a NumberPicker and
 * passes the chosen index to the subclass through onSure. initThis binds the title and picker
 * views and wires the sure button. setValueArr loads the strings and preselects one, and showWith
 * or showDialog display the dialog. The title and picker fields are assigned only in initThis, so
 * it must have run before any setter here is called.
 */
package com.selviro.lixunbra.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.selviro.lixunbra.R;
import com.selviro.lixunbra.widget.NumberPicker;

import java.util.ArrayList;

public abstract class ValuePickerDialog extends BaseDialog {

    private NumberPicker np_value;
    private TextView     title;

    public ValuePickerDialog( @NonNull Context context ) {
        super( context );
    }

    @Override
    protected int loadDialogLayout() {
        return R.layout.dialog_value_picker;
    }

    @Override
    protected void initThis() {
        title = $View( R.id.title );
        np_value = $View( R.id.np_value );
        // Reads the picker before cancel() closes the dialog. Because setValueArr sets the range
        // to 0..size-1, the value passed is the item's position in the list.
        findViewById( R.id.btn_sure ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                onSure( np_value.getValue() );
                cancel();
            }
        } );
    }

    public void showWith( int titleResId, int selectIndex ) {
        show();
        setCancelable( false );
        setCanceledOnTouchOutside( true );
        title.setText( titleResId );
        np_value.setValue( selectIndex );
    }

    public ValuePickerDialog setTitleText( int resId ) {
        title.setText( resId );
        return this;
    }

    public ValuePickerDialog setValueArr( ArrayList<String> items, String select ) {
        np_value.setDisplayedValues( items.toArray( new String[0] ) );
        np_value.setMinValue( 0 );
        np_value.setMaxValue( items.size() - 1 );
        initSelect( select );
        return this;
    }

    /**
     * Leaves the value as it was when no displayed string matches. select must be non-null, since
     * equals is called on it.
     */
    void initSelect( String select ) {
        String[] displayedValues = np_value.getDisplayedValues();
        for( int i = 0; i < displayedValues.length; i++ ) {
            if( select.equals( displayedValues[i] ) ) {
                np_value.setValue( i );
                break;
            }
        }
    }

    public ValuePickerDialog showDialog() {
        show();
        return this;
    }

    public abstract void onSure( int selectValue );
}

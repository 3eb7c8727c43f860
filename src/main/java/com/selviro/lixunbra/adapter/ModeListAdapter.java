/*
 * Multi-choice list of mode names with a fixed icon for each of the first five rows. Check state
 * lives in clickList, keyed by the row's 1-based position as a string. Tapping a row flips its
 * flag and redraws the list, and binding reads the flag back into the checkbox. getClickModeStr
 * reports the checked rows as a comma-separated list of 0-based indexes.
 */
package com.selviro.lixunbra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.base.BaseRecylerAdapter;

import java.util.HashMap;

public class ModeListAdapter extends BaseRecylerAdapter<String> {

    private Context context;
    /**
     * Holds only rows that have been tapped at least once. A missing key means unchecked.
     */
    private HashMap<String, Boolean> clickList = new HashMap<>();

    public ModeListAdapter(BaseActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(createView(viewGroup, R.layout.item_custom_mode));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder vh = (ViewHolder) holder;

        vh.mode_name.setText(mList.get(position));

        // Keys are 1-based, so row 0 is stored under "1".
        final String key = "" + (position + 1);
        switch (position) {
            case 0:
                vh.mode_ic.setImageResource(R.drawable.bmg_inner_1_select);
                break;
            case 1:
                vh.mode_ic.setImageResource(R.drawable.bmg_inner_2_select);
                break;
            case 2:
                vh.mode_ic.setImageResource(R.drawable.bmg_inner_3_select);
                break;
            case 3:
                vh.mode_ic.setImageResource(R.drawable.bmg_inner_4_select);
                break;
            case 4:
                vh.mode_ic.setImageResource(R.drawable.bmg_inner_5_select);
                break;
        }

        // The null test comes first because unboxing a missing Boolean would throw
        // NullPointerException.
        if (clickList.get(key) != null && clickList.get(key)) {
            vh.isCheck.setChecked(true);
        } else {
            vh.isCheck.setChecked(false);
        }

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag: missing or false becomes true, and true becomes false.
                if (clickList.get(key) != null && clickList.get(key)) {
                    clickList.put(key, false);
                } else {
                    clickList.put(key, true);
                }
                notifyDataSetChanged();
            }
        });
    }

    public String getClickModeStr() {
        StringBuilder str = new StringBuilder();
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            String key = "" + (i + 1);
            // The key is 1-based but i is appended 0-based. For example, checked keys "1" and "3"
            // produce "0,2".
            if (clickList.get(key) != null && clickList.get(key)) {
                str.append(i).append(",");
            }
        }
        // Removes the trailing comma. Any checked row adds at least two characters, such as "0,",
        // so this runs whenever something is checked, and the result is an empty string when
        // nothing is.
        if (str.length() > 1) {
            str.deleteCharAt(str.length() - 1);
        }
        return str.toString();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.mode_name)
        private TextView mode_name;
        @ViewInject(R.id.mode_ic)
        private ImageView mode_ic;
        @ViewInject(R.id.isCheck)
        private CheckBox isCheck;

        public ViewHolder(View v) {
            super(v);
            ViewUtils.inject(this, v);
        }
    }
}

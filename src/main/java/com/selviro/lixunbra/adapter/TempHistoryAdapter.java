/*
 * Lists temperature history entries, splitting each entry's dateTime into a date part and a time
 * part and showing the average temperature text. The temperature is parsed to a float and classed
 * as low, normal or high. That class picks the result label and one color shared by the value and
 * the label. A tap hands the entry to onItemClick, which is empty here and exists to be
 * overridden.
 */
package com.selviro.lixunbra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.base.BaseRecylerAdapter;
import com.selviro.lixunbra.entity.TempEntity;

public class TempHistoryAdapter extends BaseRecylerAdapter<TempEntity> {
    private Context context;

    public TempHistoryAdapter(BaseActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createView(parent, R.layout.item_temp_history));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder holder1 = (ViewHolder) holder;
        final TempEntity tempEntity = mList.get(position);
        // dateTime needs at least 10 characters: the first 10 are shown as the date and everything
        // from index 10 onward as the time.
        holder1.temp_date.setText(tempEntity.getDateTime().substring(0, 10));
        holder1.temp_time.setText(tempEntity.getDateTime().substring(10));
        holder1.temp_value.setText(tempEntity.getAvgTemp());
        // avgTemp must be numeric text, because Float.valueOf throws NumberFormatException
        // otherwise.
        setTempResultColor(holder1.temp_result, holder1.temp_value, Float.valueOf(tempEntity.getAvgTemp()));
        // The listener captures this row's entity and is replaced on every bind, so a recycled
        // view reports the entry it currently shows.
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(tempEntity);
            }
        });
    }

    private void setTempResultColor(TextView temp_result, TextView temp_value, float temp) {
        // Bands: below 36 is low, 36 up to but not including 37.5 is normal, and 37.5 or above is
        // high; for example 36.8 is normal and 37.5 is high.
        if (temp < 36) {
            temp_result.setText(R.string.temp_low);
            temp_result.setTextColor(Color.rgb(3, 107, 91));
            temp_value.setTextColor(Color.rgb(3, 107, 91));
        } else if (temp < 37.5) {
            temp_result.setText(R.string.temp_normal);
            temp_result.setTextColor(Color.rgb(36, 185, 163));
            temp_value.setTextColor(Color.rgb(36, 185, 163));
        } else {
            temp_result.setText(R.string.temp_height);
            temp_result.setTextColor(Color.rgb(255, 0, 0));
            temp_value.setTextColor(Color.rgb(255, 0, 0));
        }
    }

    /**
     * Does nothing here; a subclass, including an anonymous one made at the call site, overrides
     * it to react to a tapped row.
     */
    public void onItemClick(TempEntity temp) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.temp_date)
        private TextView temp_date;
        @ViewInject(R.id.temp_time)
        private TextView temp_time;
        @ViewInject(R.id.temp_value)
        private TextView temp_value;
        @ViewInject(R.id.temp_result)
        private TextView temp_result;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }
}

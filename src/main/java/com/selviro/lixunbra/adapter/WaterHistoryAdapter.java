/*
 * Shows water history rows: the last water value, a result label, and a date and a time split from
 * dateTime. The value is parsed to a float and put into one of three bands. The band chooses the
 * label string and the color of both the value and the label. createView is overridden to inflate
 * the row layout against the parent without attaching it. A row tap hands the entity to
 * onItemClick, an empty hook for subclasses.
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
import com.selviro.lixunbra.entity.WaterEntity;

public class WaterHistoryAdapter extends BaseRecylerAdapter<WaterEntity> {
    private Context context;

    public WaterHistoryAdapter(BaseActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected View createView(ViewGroup parent, int layoutId) {
        // Passing attachToRoot false lets the parent supply layout params while RecyclerView adds
        // the view itself later, as it requires.
        return mInflater.inflate(layoutId, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createView(parent, R.layout.item_water_history));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder holder1 = (ViewHolder) holder;
        final WaterEntity waterEntity = mList.get(position);
        holder1.water_avg.setText(waterEntity.getLastWater());
        // lastWater must be numeric text, because Float.valueOf throws NumberFormatException
        // otherwise.
        setWaterResultColor(holder1.water_result, holder1.water_avg, Float.valueOf(waterEntity.getLastWater()));
        // dateTime needs at least 10 characters: the first 10 become the date and the rest becomes
        // the time.
        holder1.water_date.setText(waterEntity.getDateTime().substring(0, 10));
        holder1.water_time.setText(waterEntity.getDateTime().substring(10));
        // The listener is replaced on each bind, so a recycled row reports the entity it currently
        // shows.
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(waterEntity);
            }
        });
    }

    private void setWaterResultColor(TextView water_result, TextView water_value, float water) {
        // Bands: below 38 gives water_result_1, 38 up to but not including 45 gives
        // water_result_2, and 45 or above gives water_result_3; for example 44.9 falls in the
        // second and 45 in the third. Only the lowest band has its own color; the upper two share
        // one.
        if (water < 38) {
            water_result.setText(R.string.water_result_1);
            water_result.setTextColor(Color.rgb(255, 0, 0));
            water_value.setTextColor(Color.rgb(255, 0, 0));
        } else if (water < 45) {
            water_result.setText(R.string.water_result_2);
            water_result.setTextColor(Color.rgb(36, 185, 163));
            water_value.setTextColor(Color.rgb(36, 185, 163));
        } else {
            water_result.setText(R.string.water_result_3);
            water_result.setTextColor(Color.rgb(36, 185, 163));
            water_value.setTextColor(Color.rgb(36, 185, 163));
        }
    }

    /**
     * Empty here; subclasses override it to act on the tapped entry.
     */
    public void onItemClick(WaterEntity waterEntity) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.water_avg)
        private TextView water_avg;
        @ViewInject(R.id.water_date)
        private TextView water_date;
        @ViewInject(R.id.water_result)
        private TextView water_result;
        @ViewInject(R.id.water_time)
        private TextView water_time;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }
}

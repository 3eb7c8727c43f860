/*
 * Lists stored heart-rate records. Each row shows the average rate, a result text that ResultUtil
 * derives from that rate, and the date and time split out of dateTime. A row tap calls
 * onItemClick, which does nothing here unless overridden.
 */
package com.selviro.lixunbra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.base.BaseRecylerAdapter;
import com.selviro.lixunbra.entity.HrEntity;
import com.selviro.lixunbra.utils.ResultUtil;

public class HrHistoryAdapter extends BaseRecylerAdapter<HrEntity> {

    private Context context;

    public HrHistoryAdapter(BaseActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(createView(viewGroup, R.layout.item_hr_history));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder vh = (ViewHolder) holder;
        HrEntity hrEntity = mList.get(position);

        // getAvgHr() is parsed with Integer.valueOf for the result lookup, so a non-numeric value
        // throws NumberFormatException.
        vh.hrecg_result.setText(ResultUtil.getHrResult(Integer.valueOf(hrEntity.getAvgHr())));
        vh.hrecg_avg.setText(hrEntity.getAvgHr());
        // As in the other history rows, the first ten characters are the date and the rest from
        // index 10 is the time. A dateTime shorter than ten characters throws.
        vh.hrecg_date.setText(hrEntity.getDateTime().substring(0, 10));
        vh.hrecg_time.setText(hrEntity.getDateTime().substring(10));
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(hrEntity);
            }
        });
    }

    /**
     * No-op by default. Override it to open or act on the tapped record.
     */
    public void onItemClick(HrEntity hrEntity) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.hrecg_date)
        private TextView hrecg_date;
        @ViewInject(R.id.hrecg_time)
        private TextView hrecg_time;
        @ViewInject(R.id.hrecg_avg)
        private TextView hrecg_avg;
        @ViewInject(R.id.hrecg_result)
        private TextView hrecg_result;

        public ViewHolder(View v) {
            super(v);
            ViewUtils.inject(this, v);
        }
    }
}

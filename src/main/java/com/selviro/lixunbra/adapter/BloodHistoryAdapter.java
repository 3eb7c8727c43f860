/*
 * Lists stored blood-pressure readings. Each row shows the date and time cut from the entry's
 * dateTime string. It also shows a result label that ResultUtil derives from the first number, and
 * the reading as "first/second mmHg".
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
import com.selviro.lixunbra.entity.BloodEntity;
import com.selviro.lixunbra.utils.ResultUtil;

public class BloodHistoryAdapter extends BaseRecylerAdapter<BloodEntity> {

    private Context context;

    public BloodHistoryAdapter(BaseActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(createView(viewGroup, R.layout.item_blood_history));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder vh = (ViewHolder) holder;
        BloodEntity bloodEntity = mList.get(position);
        // The first ten characters are taken as the date and everything from index 10 on as the
        // time. A dateTime shorter than ten characters throws StringIndexOutOfBoundsException.
        vh.blood_date.setText(bloodEntity.getDateTime().substring(0, 10));
        vh.blood_time.setText(bloodEntity.getDateTime().substring(10));

        // bloodStr must hold at least two comma-separated parts, and the first must parse as an
        // integer. For example, "120,80" gives the result for 120 and the text "120/80mmHg". A
        // missing second part throws ArrayIndexOutOfBoundsException.
        String[] bloodStr = bloodEntity.getBloodStr().split(",");

        ResultUtil.getBloodResult(vh.blood_result, Integer.valueOf(bloodStr[0]));
        vh.blood_value.setText(bloodStr[0] + "/" + bloodStr[1] + "mmHg");
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.blood_date)
        private TextView blood_date;
        @ViewInject(R.id.blood_time)
        private TextView blood_time;
        @ViewInject(R.id.blood_value)
        private TextView blood_value;
        @ViewInject(R.id.blood_result)
        private TextView blood_result;

        public ViewHolder(View v) {
            super(v);
            ViewUtils.inject(this, v);
        }
    }
}

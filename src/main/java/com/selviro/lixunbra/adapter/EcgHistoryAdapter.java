/*
 * Lists stored ECG recordings. Each row shows the entry's dateTime and draws its samples in a
 * NewLineChartViewHistory. The samples are parsed from a comma-separated string. A tap on the
 * chart or on the row calls onItemClick with that entry. onItemClick is empty here and is meant to
 * be overridden.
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
import com.selviro.lixunbra.entity.EcgEntity;
import com.selviro.lixunbra.widget.NewLineChartViewHistory;

import java.util.ArrayList;

public class EcgHistoryAdapter extends BaseRecylerAdapter<EcgEntity> {

    private Context context;

    public EcgHistoryAdapter(BaseActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(createView(viewGroup, R.layout.item_ecg_history));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder vh = (ViewHolder) holder;
        EcgEntity ecgEntity = mList.get(position);

        vh.datetime.setText(ecgEntity.getDateTime());
        ArrayList<Integer> ecgs = new ArrayList<>();
        // Empty pieces are skipped, so "12,,15" yields [12, 15]. Any other piece that is not an
        // integer throws NumberFormatException.
        for (String s : ecgEntity.getEcgStr().split(",")) {
            if (!s.isEmpty())
                ecgs.add(Integer.valueOf(s));
        }
        vh.newLineChartView.setValue(ecgs);
        // The chart gets its own listener as well as the row, so a tap on the chart also reaches
        // onItemClick.
        vh.newLineChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(ecgEntity);
            }
        });
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(ecgEntity);
            }
        });
    }

    /**
     * No-op by default. Override it to react to a tapped recording.
     */
    public void onItemClick(EcgEntity ecgEntity) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.datetime)
        private TextView datetime;
        @ViewInject(R.id.newLineChartView)
        private NewLineChartViewHistory newLineChartView;

        public ViewHolder(View v) {
            super(v);
            ViewUtils.inject(this, v);
        }
    }
}

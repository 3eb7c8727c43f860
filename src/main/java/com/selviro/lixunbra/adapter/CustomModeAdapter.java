/*
 * Single-choice list of modes. Each row shows a ModeEntity name and a checkbox that is checked
 * only for the row whose position equals index. Tapping a row, or calling setIndex, stores the new
 * position and redraws the whole list, which unchecks the row chosen before. getIndex returns -1
 * while nothing is chosen.
 */
package com.selviro.lixunbra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.base.BaseRecylerAdapter;
import com.selviro.lixunbra.entity.ModeEntity;

public class CustomModeAdapter extends BaseRecylerAdapter<ModeEntity> {

    private Context context;
    private int index = -1;//当前选中的位置，-1为未选中

    public void setIndex(int index) {
        this.index = index;
        // The full refresh is needed because both the old and the new checked row must be redrawn.
        notifyDataSetChanged();
    }

    public CustomModeAdapter(BaseActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(createView(viewGroup, R.layout.item_mode));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ModeEntity modeEntity = mList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.mode_name.setText(modeEntity.getName());
        vh.isCheck.setChecked(position == index);
        // With the checkbox not clickable, taps fall through to the row, and the box only mirrors
        // index.
        vh.isCheck.setClickable(false);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is stored. A full refresh follows, so every
                // row is rebound with fresh positions.
                index = position;
                notifyDataSetChanged();
            }
        });
    }

    public int getIndex() {
        return index;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.mode_name)
        private TextView mode_name;
        @ViewInject(R.id.isCheck)
        private CheckBox isCheck;

        public ViewHolder(View v) {
            super(v);
            ViewUtils.inject(this, v);
        }
    }
}

/*
 * Row adapter for the common-problems list. Every row is filled with the same hard-coded Chinese
 * title and answer text, so the String items in the list set only how many rows appear, not what
 * they say.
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

public class CommonProblemAdapter extends BaseRecylerAdapter<String> {

    private Context context;

    public CommonProblemAdapter(BaseActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(createView(viewGroup, R.layout.item_common));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder vh = (ViewHolder) holder;
        // The text does not depend on position or on mList, so each row repeats these same two
        // strings.
        vh.tv_title.setText("1.如何使用内衣里面手绘模式？");
        vh.tv_content.setText("选择内衣-手绘模式，在下方画出合适的动感曲线，选择循环莫时候，点击”开始“就可以工作了。");
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.tv_content)
        private TextView tv_content;

        public ViewHolder(View v) {
            super(v);
            ViewUtils.inject(this, v);
        }
    }
}

/*
 * Generic adapter shell for scanned devices. It inflates the item_device layout and injects its
 * name, MAC and state TextViews. For each row it casts the list item to D and passes it with the
 * holder to dataAndView. dataAndView does nothing here, so a subclass or anonymous override has to
 * fill the views.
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

/**
 * BaseRecylerAdapter is extended without a type argument, so getList() items come back untyped and
 * are cast to D when bound.
 */
public class DeviceScannerAdapter<D> extends BaseRecylerAdapter {

    private Context context;

    public DeviceScannerAdapter(BaseActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(createView(viewGroup, R.layout.item_device));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast to D is unchecked and erased at runtime, so a mismatched item only fails where
        // the override uses it as D.
        D mDto = (D) getList().get(position);
        ViewHolder vh = (ViewHolder) holder;
        dataAndView(vh, mDto);
    }

    /**
     * Empty hook that is called once per bind. Override it to put mDto's data into vh's views.
     */
    public void dataAndView(ViewHolder vh, D mDto) {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.device_name)
        private TextView device_name;
        @ViewInject(R.id.device_mac)
        private TextView device_mac;
        @ViewInject(R.id.device_state)
        private TextView device_state;

        private View itemView;
        public TextView getDevice_state() {
            return device_state;
        }

        public View getItemView() {
            return itemView;
        }

        public TextView getDevice_name() {
            return device_name;
        }

        public TextView getDevice_mac() {
            return device_mac;
        }

        public ViewHolder(View v) {
            super(v);
            this.itemView = v;
            ViewUtils.inject(this, v);
        }
    }
}

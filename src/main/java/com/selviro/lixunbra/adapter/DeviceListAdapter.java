/*
 * Abstract adapter for a list of saved devices. Each row shows name, MAC, a state text and a type
 * label. The state comes from MyApp's driver, looked up by MAC, and the type from StateHelper.
 * Subclasses decide what a row tap does in onItemClick and may adjust any row in handView.
 * handView runs last in binding and gets a public ViewHolder whose getters expose every view.
 */
package com.selviro.lixunbra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ys.module.utils.StringUtils;
import com.selviro.blue.enums.DeviceState;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.DeviceInfoBean;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.base.BaseRecylerAdapter;
import com.selviro.lixunbra.ble.StateHelper;

public abstract class DeviceListAdapter extends BaseRecylerAdapter<DeviceInfoBean> {

    private Context context;

    public DeviceListAdapter(BaseActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(createView(viewGroup, R.layout.item_scan_device));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder vh = (ViewHolder) holder;
        DeviceInfoBean deviceDto = mList.get(position);
        vh.getDevice_name().setText(deviceDto.getName());
        vh.getDevice_mac().setText(deviceDto.getMac());
        // An empty or null MAC shows the unbound-device text instead of querying the driver.
        if (TextUtils.isEmpty(deviceDto.getMac())) {
            vh.getDevice_state().setText(R.string.unbandle_device_text);
        } else {
            // The driver reports the state for this MAC, and DeviceState turns it into display
            // text using mContext.
            vh.getDevice_state().setText(DeviceState.getDeviceState(mContext, MyApp.getDriver().getDeviceState(StringUtils.nullTanst(deviceDto.getMac()))));
        }
        vh.getDevice_Type().setText(StateHelper.getPostion(mContext, deviceDto.getType()));
        vh.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean and the bind-time position are passed to the subclass.
                onItemClick(deviceDto, position);
            }
        });
        // Called after all default values are set, so a subclass can overwrite any of them for
        // this row.
        handView(vh, position);
    }

    /**
     * Picks one of four battery icons by threshold. Below 20 gives icon 0, 20 to 44 icon 1, 45 to
     * 74 icon 2, and 75 or more icon 3. For example, 50 fails the first two tests and shows
     * ico_battery_2. Negative values fall in the first band.
     */
    private void setBitmapSrc(ImageView mImageView, int battery) {
        if (battery < 20) {
            mImageView.setImageResource(R.mipmap.ico_battery_0);
        } else if (battery < 45) {
            mImageView.setImageResource(R.mipmap.ico_battery_1);
        } else if (battery < 75) {
            mImageView.setImageResource(R.mipmap.ico_battery_2);
        } else {
            mImageView.setImageResource(R.mipmap.ico_battery_3);
        }
    }

    protected abstract void onItemClick(DeviceInfoBean deviceDto, int position);

    protected abstract void handView(ViewHolder vh, int position);

    /**
     * Public and static so subclasses can declare handView with it and reach the views through the
     * getters.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.device_name)
        private TextView device_name;
        @ViewInject(R.id.device_mac)
        private TextView device_mac;
        @ViewInject(R.id.device_state)
        private TextView device_state;
        @ViewInject(R.id.device_type)
        private TextView device_type;
        private View itemView;

        public TextView getDevice_Type() {
            return device_type;
        }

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
            // The row's root view is kept here so getItemView can return it to callers outside the
            // holder.
            this.itemView = v;
            ViewUtils.inject(this, v);
        }
    }
}

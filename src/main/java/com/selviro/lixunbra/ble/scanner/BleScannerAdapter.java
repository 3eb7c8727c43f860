/*
 * Binds each scanned device to a row showing its name, MAC address and connection state. The state
 * is read from the shared driver at bind time, so a plain notifyDataSetChanged refreshes the state
 * text. Rows for connected devices use one text color and all others a second.
 */
package com.selviro.lixunbra.ble.scanner;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selviro.blue.bean.BlueDevice;
import com.selviro.blue.enums.DeviceState;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.base.BaseRecylerAdapter;
import com.selviro.lixunbra.ble.StateHelper;

public class BleScannerAdapter extends BaseRecylerAdapter<BlueDevice> {

    public BleScannerAdapter(BaseActivity context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createView(parent, R.layout.item_blue_device));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder itemHolder = (ViewHolder) holder;

        BlueDevice device = mList.get(position);

        // Concatenating with an empty string shows "null" instead of throwing when no name is
        // returned.
        itemHolder.tv_device_name.setText("" + StateHelper.getName(mContext,device));
        itemHolder.tv_device_address.setText(device.getDevice().getAddress());
        // The state is looked up again for the label; only the text color depends on whether it is
        // CONNECT.
        if (MyApp.getDriver().getDeviceState(device.getDevice().getAddress()) == DeviceState.CONNECT) {
            itemHolder.tv_right_state.setTextColor(mContext.getResources().getColor(R.color.black_two_color));
            itemHolder.tv_right_state.setText(DeviceState.getDeviceState(mContext, MyApp.getDriver().getDeviceState(device.getDevice().getAddress())));
        } else {
            itemHolder.tv_right_state.setTextColor(mContext.getResources().getColor(R.color.black_three_color));
            itemHolder.tv_right_state.setText(DeviceState.getDeviceState(mContext, MyApp.getDriver().getDeviceState(device.getDevice().getAddress())));
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_device_name)
        TextView tv_device_name;

        @ViewInject(R.id.tv_device_address)
        TextView tv_device_address;

        @ViewInject(R.id.tv_right_state)
        TextView tv_right_state;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @ViewInject fields from the row view; without it the TextViews stay null.
            ViewUtils.inject(this, itemView);
        }
    }

}

/*
 * Keeps the bindings of up to three Bluetooth devices in the shared-preferences DeviceInfo record,
 * one slot per position (1 left, 2 right, 3 Nk), and checks their connection state against the
 * app-wide driver from MyApp. Every method reads the record fresh; those that change it write the
 * whole record back, and deleteDevice and saveDeviceInfo do this before asking the driver to
 * disconnect. The same position codes drive getPostion, deleteDevice (through the bean's type),
 * saveDeviceInfo, isShowList and editName, so adding a slot needs a case in each.
 */
package com.selviro.lixunbra.ble;

import android.content.Context;
import android.text.TextUtils;

import com.ys.module.utils.StringUtils;
import com.selviro.blue.bean.BlueDevice;
import com.selviro.blue.enums.DeviceState;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.DeviceInfo;
import com.selviro.lixunbra.Sharedpreferences.DeviceInfoBean;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceDeviceInfo;
import com.selviro.lixunbra.activity.DeviceListActivity;

public class StateHelper {

    /**
     * Returns true only when the left slot's address reports DeviceState.CONNECT, and false when
     * the record is missing or both slots are empty.
     */
    public static boolean isConnectBraForLeft(Context context) {
        DeviceInfo info = SharePreferenceDeviceInfo.readShareDeviceInfo(context);
        boolean connected = false;
        if (info != null) {
            // The guard passes when either address is set, so with only a right device bound the
            // left lookup still runs, on StringUtils.nullTanst of the empty left value.
            if (!TextUtils.isEmpty(info.getLeftMac()) || !TextUtils.isEmpty(info.getRightMac())) {
                MyApp.getDriver().getConnectDevice();
                connected = MyApp.getDriver().getDeviceState(StringUtils.nullTanst(info.getLeftMac())) == DeviceState.CONNECT ? true : false;
            }
        }
        return connected;
    }

    public static boolean isConnectBraForRight(Context context) {
        DeviceInfo info = SharePreferenceDeviceInfo.readShareDeviceInfo(context);
        boolean connected = false;
        if (info != null) {
            if (!TextUtils.isEmpty(info.getLeftMac()) || !TextUtils.isEmpty(info.getRightMac())) {
                MyApp.getDriver().getConnectDevice();
                connected = MyApp.getDriver().getDeviceState(StringUtils.nullTanst(info.getRightMac())) == DeviceState.CONNECT ? true : false;
            }
        }
        return connected;
    }


    /**
     * True when at least one of the left and right addresses reports CONNECT; for example, left
     * disconnected and right connected gives true.
     */
    public static boolean isConnectBra(Context context) {
        DeviceInfo info = SharePreferenceDeviceInfo.readShareDeviceInfo(context);
        boolean connected = false;
        if (info != null) {
            if (!TextUtils.isEmpty(info.getLeftMac()) || !TextUtils.isEmpty(info.getRightMac())) {
                MyApp.getDriver().getConnectDevice();
                DeviceState leftDeviceState = MyApp.getDriver().getDeviceState(StringUtils.nullTanst(info.getLeftMac()));
                DeviceState rightDeviceState = MyApp.getDriver().getDeviceState(StringUtils.nullTanst(info.getRightMac()));
                connected = (DeviceState.CONNECT == leftDeviceState || DeviceState.CONNECT == rightDeviceState) ? true : false;
            }
        }
        return connected;
    }

    /**
     * Unlike the bra checks, this one needs only the Nk address to be set.
     */
    public static boolean isConnectDMK(Context context) {
        DeviceInfo info = SharePreferenceDeviceInfo.readShareDeviceInfo(context);
        boolean connected = false;
        if (info != null) {
            if (!TextUtils.isEmpty(info.getNkMac())) {
                DeviceState deviceState = MyApp.getDriver().getDeviceState(StringUtils.nullTanst(info.getNkMac()));
                connected = deviceState == DeviceState.CONNECT ? true : false;
            }
        }
        return connected;
    }

    /**
     * Maps a position code to its display label; 1 and every code other than 2 or 3 get the left
     * label.
     */
    public static String getPostion(Context context, int postion) {
        switch (postion) {
            case 2:
                return context.getString(R.string.right_bra_text);
            case 3:
                return context.getString(R.string.nk_text);
            default:
                return context.getString(R.string.left_bra_text);
        }
    }

    /**
     * Clears the address and name of the slot chosen by the bean's type; for a type outside 1 to 3
     * the record is saved back unchanged, but the disconnect below still runs.
     */
    public static void deleteDevice(Context context, DeviceInfoBean deviceInfoBean) {
        DeviceInfo info = SharePreferenceDeviceInfo.readShareDeviceInfo(context);
        switch (deviceInfoBean.getType()) {
            case 1:
                info.setLeftMac(null);
                info.setLeftName(null);
                break;
            case 2:
                info.setRightMac(null);
                info.setRightName(null);
                break;
            case 3:
                info.setNkMac(null);
                info.setNkName(null);
                break;
        }
        SharePreferenceDeviceInfo.saveShareDeviceInfo(context, info);

        // The bean's own address is used here, not the stored one. It is taken out of the driver's
        // reconnect collection before disconnect is called with false.
        if (!TextUtils.isEmpty(deviceInfoBean.getMac())) {
            MyApp.getDriver().getReconnect().remove(deviceInfoBean.getMac());
            MyApp.getDriver().disConnect(deviceInfoBean.getMac(), false);
        }
    }

    /**
     * Binds a scanned device to a position. A slot is overwritten only when it is empty or holds a
     * different address, so binding the same device again leaves oldMac null and nothing is
     * disconnected.
     */
    public static void saveDeviceInfo(Context context, int postion, BlueDevice blueDevice) {
        DeviceInfo info = SharePreferenceDeviceInfo.readShareDeviceInfo(context);
        String oldMac = null;//换绑时原设备断开
        // Example: the left slot holds A and device B is chosen for position 1; oldMac becomes A,
        // the slot takes B's address and name, and A is disconnected after the save. With an empty
        // slot, oldMac is empty and no disconnect happens.
        switch (postion) {
            case 1:
                if (TextUtils.isEmpty(info.getLeftMac()) || !info.getLeftMac().equals(blueDevice.getDevice().getAddress())) {
                    oldMac = info.getLeftMac();
                    info.setLeftMac(blueDevice.getDevice().getAddress());
                    info.setLeftName(blueDevice.getDevice().getName());
                }
                break;
            case 2:
                if (TextUtils.isEmpty(info.getRightMac()) || !info.getRightMac().equals(blueDevice.getDevice().getAddress())) {
                    oldMac = info.getRightMac();
                    info.setRightMac(blueDevice.getDevice().getAddress());
                    info.setRightName(blueDevice.getDevice().getName());
                }
                break;
            case 3:
                if (TextUtils.isEmpty(info.getNkMac()) || !info.getNkMac().equals(blueDevice.getDevice().getAddress())) {
                    oldMac = info.getNkMac();
                    info.setNkMac(blueDevice.getDevice().getAddress());
                    info.setNkName(blueDevice.getDevice().getName());
                }
                break;
        }
        SharePreferenceDeviceInfo.saveShareDeviceInfo(context, info);
        if (!TextUtils.isEmpty(oldMac)) {
            MyApp.getDriver().disConnect(oldMac, false);
        }
    }

    /**
     * Returns false when the scanned address is already bound to one of the other two positions,
     * which keeps one device from holding two slots. The current position's own address is not
     * checked, so its device stays listed.
     */
    public static boolean isShowList(Context context, int currentDevice, BlueDevice device) {
        DeviceInfo info = SharePreferenceDeviceInfo.readShareDeviceInfo(context);
        boolean showList = true;
        String macAddress = device.getDevice().getAddress();
        // Example: with currentDevice 1 and an address equal to the stored right address, the
        // result is false. An unknown position returns true.
        switch (currentDevice) {
            case 1:
                if (!TextUtils.isEmpty(info.getRightMac()) && macAddress.equals(info.getRightMac())) {
                    showList = false;
                } else if (!TextUtils.isEmpty(info.getNkMac()) && macAddress.equals(info.getNkMac())) {
                    showList = false;
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(info.getLeftMac()) && macAddress.equals(info.getLeftMac())) {
                    showList = false;
                } else if (!TextUtils.isEmpty(info.getNkMac()) && macAddress.equals(info.getNkMac())) {
                    showList = false;
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(info.getLeftMac()) && macAddress.equals(info.getLeftMac())) {
                    showList = false;
                } else if (!TextUtils.isEmpty(info.getRightMac()) && macAddress.equals(info.getRightMac())) {
                    showList = false;
                }
                break;
        }
        return showList;
    }


    /**
     * The stored names win in the order left, right, Nk. The device's own Bluetooth name is used
     * only when its address matches none of the bound slots.
     */
    public static String getName(Context context, BlueDevice blueDevice) {
        DeviceInfo info = SharePreferenceDeviceInfo.readShareDeviceInfo(context);
        String name = "";

        if (!TextUtils.isEmpty(info.getLeftMac()) && info.getLeftMac().equals(blueDevice.getDevice().getAddress())) {
            name = info.getLeftName();
        } else if (!TextUtils.isEmpty(info.getRightMac()) && info.getRightMac().equals(blueDevice.getDevice().getAddress())) {
            name = info.getRightName();
        } else if (!TextUtils.isEmpty(info.getNkMac()) && info.getNkMac().equals(blueDevice.getDevice().getAddress())) {
            name = info.getNkName();
        } else {
            name = blueDevice.getDevice().getName();
        }
        return name;

    }

    /**
     * Renames the slot given by the bean's type and leaves its address as it is; a type outside 1
     * to 3 saves the record unchanged.
     */
    public static void editName(DeviceListActivity deviceListActivity, DeviceInfoBean infoBean, String replace) {
        DeviceInfo info = SharePreferenceDeviceInfo.readShareDeviceInfo(deviceListActivity);
        switch (infoBean.getType()) {
            case 1:
                info.setLeftName(replace);
                break;
            case 2:
                info.setRightName(replace);
                break;
            case 3:
                info.setNkName(replace);
                break;
        }
        SharePreferenceDeviceInfo.saveShareDeviceInfo(deviceListActivity, info);
    }
}

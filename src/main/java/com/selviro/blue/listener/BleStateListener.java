package com.selviro.blue.listener;

import com.selviro.blue.enums.DeviceState;

/** Connection events of MoreBleDriver, delivered on the main thread. */
public interface BleStateListener {

	void deviceStateChange(String mac, DeviceState state);

	/** all configured notifications are enabled: the device is ready (state CONNECT) */
	void onNotifySuccess(String mac);

	/** the device was lost and put into the reconnect set */
	void reConnected(String mac);
}

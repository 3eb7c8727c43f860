package com.selviro.blue.enums;

import android.content.Context;

import com.selviro.blue.R;

public enum DeviceState {
	/** never connected (or unknown mac) */
	UNCONNECT,
	CONNECTING,
	/** linked, services discovered and notifications enabled */
	CONNECT,
	DISCONNECTING,
	/** was connected, link closed */
	DISCONNECT,
	/** a connect attempt ended before reaching CONNECT */
	CONNECT_FAIL;

	public static String getDeviceState(Context context, DeviceState state) {
		int id;
		switch (state == null ? UNCONNECT : state) {
			case CONNECTING:
				id = R.string.connectting_text;
				break;
			case CONNECT:
				id = R.string.connected_text;
				break;
			case DISCONNECTING:
				id = R.string.disconnect_text;
				break;
			case DISCONNECT:
				id = R.string.device_disconnect_text;
				break;
			case CONNECT_FAIL:
				id = R.string.connect_fail_text;
				break;
			default:
				id = R.string.device_unconnect_text;
				break;
		}
		return context.getString(id);
	}
}

package com.selviro.blue.listener;

/** Notifications received from a connected device, delivered on the main thread. */
public interface BleNotifyListener {

	/** charUuid is upper case, e.g. "0000FF21-0000-1000-8000-00805F9B34FB"; value is a copy */
	void onNotify(String mac, String charUuid, byte[] value);
}

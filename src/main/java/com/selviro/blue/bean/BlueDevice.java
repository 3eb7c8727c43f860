package com.selviro.blue.bean;

import android.bluetooth.BluetoothDevice;

/**
 * One scan result: the device with the rssi and raw advertising record it was seen with.
 */
public class BlueDevice {

	private final BluetoothDevice device;
	private final int rssi;
	private final byte[] scanRecord;

	public BlueDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
		this.device = device;
		this.rssi = rssi;
		this.scanRecord = scanRecord;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public int getRssi() {
		return rssi;
	}

	public byte[] getScanRecord() {
		return scanRecord;
	}
}

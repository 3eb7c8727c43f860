/*
 * Runs one LE scan at a time through BluetoothAdapter.startLeScan, tracked by the scanning flag,
 * and ends it after BlueConstant.SCAN_PERIOD through a delayed Runnable on the main handler. scan
 * and stop are synchronized, while found runs on the thread Bluetooth delivers results on and
 * reads the filter fields without the lock. Each result that passes the name filter, and every
 * state change, is posted to the listeners on the main looper.
 */
package com.selviro.blue.imp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.selviro.blue.BleConfig;
import com.selviro.blue.BlueConstant;
import com.selviro.blue.bean.BlueDevice;
import com.selviro.blue.enums.BleScannerState;
import com.selviro.blue.enums.ScanNameType;
import com.selviro.blue.listener.BleScannerListener;

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one shared LE scanner (BluetoothAdapter.startLeScan). Results are not de-duplicated;
 * listeners are called on the main thread.
 */
public class BleScannerDriver {

	private final BleConfig config;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BleScannerListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * One fixed instance, so removeCallbacks can cancel the pending auto-stop.
	 */
	private final Runnable autoStop = this::stop;
	/**
	 * The same callback object must reach stopLeScan as was given to startLeScan.
	 */
	private final BluetoothAdapter.LeScanCallback callback = this::found;

	private volatile boolean scanning;
	private volatile String prefix;
	private volatile ScanNameType nameType = ScanNameType.ALL;
	private BluetoothAdapter scanAdapter;

	public BleScannerDriver(BleConfig config) {
		this.config = config;
	}

	/**
	 * Starts scanning, or, while already scanning, switches to the new filter and restarts the
	 * SCAN_PERIOD countdown. START: advertised name starts with name; ALL: every device.
	 */
	public synchronized void scan(String name, ScanNameType type) {
		prefix = name;
		nameType = type == null ? ScanNameType.ALL : type;
		// Cancels the old countdown first; otherwise a timer from an earlier call would stop this
		// scan early.
		mainHandler.removeCallbacks(autoStop);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			config.scanLog("scan: bluetooth missing or off");
			stopLeScan();
			fireState(BleScannerState.SCAN_ERROR);
			return;
		}
		// While a scan runs, only the filter and the countdown change.
		if (!scanning) {
			boolean ok;
			try {
				ok = adapter.startLeScan(callback);
			} catch (RuntimeException e) {
				config.scanLog("startLeScan failed: " + e);
				ok = false;
			}
			if (!ok) {
				fireState(BleScannerState.SCAN_ERROR);
				return;
			}
			// Kept so stopLeScan stops the scan on the adapter that started it.
			scanAdapter = adapter;
			scanning = true;
			fireState(BleScannerState.SCAN_START);
		}
		mainHandler.postDelayed(autoStop, BlueConstant.SCAN_PERIOD);
	}

	public synchronized void stop() {
		mainHandler.removeCallbacks(autoStop);
		if (scanning) {
			stopLeScan();
			fireState(BleScannerState.SCAN_STOP);
		}
	}

	public boolean isScanner() {
		return scanning;
	}

	public void addBleScannerLister(BleScannerListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeBleScannerLister(BleScannerListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Called with the lock held; the flag and adapter are reset even when no scan ran or stopping
	 * threw.
	 */
	private void stopLeScan() {
		if (scanning && scanAdapter != null) {
			try {
				scanAdapter.stopLeScan(callback);
			} catch (RuntimeException e) {
				config.scanLog("stopLeScan failed: " + e);
			}
		}
		scanning = false;
		scanAdapter = null;
	}

	private void found(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (!scanning || device == null) {
			return;
		}
		String name = advertisedName(device, scanRecord);
		String p = prefix;
		// With START and no prefix every device passes; with a prefix, a device without a name is
		// dropped.
		if (nameType == ScanNameType.START && p != null && (name == null || !name.startsWith(p))) {
			return;
		}
		config.scanLog("found " + device.getAddress() + " " + name + " " + rssi);
		BlueDevice blueDevice = new BlueDevice(device, rssi, scanRecord);
		mainHandler.post(() -> {
			for (BleScannerListener l : listeners) {
				// Checked at delivery, so results already posted when stop ran are not passed on.
				if (scanning) {
					l.scan(blueDevice);
				}
			}
		});
	}

	private void fireState(BleScannerState state) {
		config.scanLog("scan state " + state);
		mainHandler.post(() -> {
			for (BleScannerListener l : listeners) {
				l.scanState(state);
			}
		});
	}

	/** The device's name, else the (complete or short) local name of the advertising record. */
	static String advertisedName(BluetoothDevice device, byte[] record) {
		try {
			String name = device.getName();
			if (name != null) {
				return name;
			}
		} catch (SecurityException e) {
			// no BLUETOOTH_CONNECT: fall back to the record
		}
		if (record == null) {
			return null;
		}
		int i = 0;
		// Walks the record as length-type-data entries: {5, 0x09, 'A', 'B', 'C', 'D'} gives len 5
		// and type 0x09, then the 4 bytes from index 2, "ABCD". A zero length or an entry running
		// past the array ends the walk.
		while (i < record.length - 1) {
			int len = record[i] & 0xFF;
			if (len == 0 || i + len >= record.length) {
				break;
			}
			int type = record[i + 1] & 0xFF;
			if (type == 0x09 || type == 0x08) {
				return new String(record, i + 2, len - 1, Charset.forName("UTF-8"));
			}
			i += len + 1;
		}
		return null;
	}
}

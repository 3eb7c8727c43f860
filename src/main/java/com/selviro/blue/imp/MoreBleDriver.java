/*
 * Tracks each device in three places: conns maps a mac to its live Conn attempt, states keeps the
 * last DeviceState per mac even after the Conn is gone, and reconnect holds macs to connect again.
 * connect adds a Conn and starts GATT; the Conn's callbacks move it forward under the driver lock,
 * any failure ends in drop, and disConnect ends it on request. Removing a Conn from conns retires
 * it, because every callback first checks it is still the entry for its mac.
 */
package com.selviro.blue.imp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selviro.blue.BleConfig;
import com.selviro.blue.bean.NotifyUUIDBean;
import com.selviro.blue.enums.DeviceState;
import com.selviro.blue.listener.BleNotifyListener;
import com.selviro.blue.listener.BleStateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GATT connections to several devices at once, keyed by mac.
 * CONNECTING -> link up -> discoverServices -> enable each configured notification (CCCD write)
 * -> CONNECT + onNotifySuccess. Writes are queued per device, one GATT write at a time.
 * A device connected with reconnect=true that drops (or fails to connect) goes into the
 * reconnect set and reConnected(mac) fires; the app then scans for it and connects again.
 * All listener calls are posted to the main thread. One lock (this) guards the connection table.
 */
public class MoreBleDriver {

	/**
	 * Client Characteristic Configuration descriptor (0x2902); writing it turns notifications or
	 * indications on at the device.
	 */
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final Context context;
	private final BleConfig config;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Guarded by this; a mac is present from connect until drop or disConnect removes it, which
	 * also blocks duplicate connects.
	 */
	private final Map<String, Conn> conns = new HashMap<>();
	/**
	 * Concurrent so getDeviceState needs no lock; entries are overwritten, never removed, so an
	 * unknown mac reads as UNCONNECT and a finished one as DISCONNECT or CONNECT_FAIL.
	 */
	private final Map<String, DeviceState> states = new ConcurrentHashMap<>();
	private final Set<String> reconnect = Collections.synchronizedSet(new HashSet<String>());
	private final List<BleStateListener> stateListeners = new CopyOnWriteArrayList<>();
	private final List<BleNotifyListener> notifyListeners = new CopyOnWriteArrayList<>();

	public MoreBleDriver(Context context, BleConfig config) {
		this.context = context;
		this.config = config;
	}

	/** Connects unless this mac is already connecting or connected. */
	public synchronized void connect(String mac, BluetoothDevice device, boolean reconnect) {
		if (TextUtils.isEmpty(mac) || device == null || conns.containsKey(mac)) {
			return;
		}
		// A new attempt takes the mac out of the reconnect set; drop puts it back if this attempt
		// fails and reconnect is true.
		this.reconnect.remove(mac);
		Conn c = new Conn(mac, device, reconnect);
		conns.put(mac, c);
		// Set before connectGatt, since the link-up callback only proceeds while the state is
		// CONNECTING.
		setState(mac, DeviceState.CONNECTING);
		config.log("connect " + mac);
		try {
			// From API 23 the LE transport is requested explicitly.
			if (Build.VERSION.SDK_INT >= 23) {
				c.gatt = device.connectGatt(context, false, c, BluetoothDevice.TRANSPORT_LE);
			} else {
				c.gatt = device.connectGatt(context, false, c);
			}
		} catch (RuntimeException e) {
			config.log("connectGatt " + mac + " failed: " + e);
		}
		// No gatt object, from a null return or an exception, ends as CONNECT_FAIL through drop,
		// and reConnected fires if reconnect was asked.
		if (c.gatt == null) {
			drop(c);
		}
	}

	/** reconnect=false: the user unbound the device, it leaves the reconnect set for good. */
	public synchronized void disConnect(String mac, boolean reconnect) {
		if (TextUtils.isEmpty(mac)) {
			return;
		}
		if (!reconnect) {
			this.reconnect.remove(mac);
		}
		// Removing first retires the Conn, so callbacks that still arrive for it are ignored.
		Conn c = conns.remove(mac);
		if (c == null) {
			return;
		}
		config.log("disconnect " + mac);
		setState(mac, DeviceState.DISCONNECTING);
		c.close();
		setState(mac, DeviceState.DISCONNECT);
		// The set is filled from this argument here, not from the flag the device was connected
		// with.
		if (reconnect) {
			this.reconnect.add(mac);
			fireReconnected(mac);
		}
	}

	/** Disconnects every device; null counts as false. */
	public synchronized void disConnectAll(Boolean reconnect) {
		// Iterates a copy because disConnect removes entries from conns.
		for (String mac : new ArrayList<>(conns.keySet())) {
			disConnect(mac, reconnect != null && reconnect);
		}
	}

	public DeviceState getDeviceState(String mac) {
		if (TextUtils.isEmpty(mac)) {
			return DeviceState.UNCONNECT;
		}
		DeviceState s = states.get(mac);
		return s == null ? DeviceState.UNCONNECT : s;
	}

	/** The devices in state CONNECT. */
	public synchronized List<BluetoothDevice> getConnectDevice() {
		List<BluetoothDevice> list = new ArrayList<>();
		for (Conn c : conns.values()) {
			if (getDeviceState(c.mac) == DeviceState.CONNECT) {
				list.add(c.device);
			}
		}
		return list;
	}

	/** Writes data to that characteristic of the device; ignored unless the device is CONNECT. */
	public synchronized void writeData(String mac, byte[] data, String serviceUuid, String charUuid) {
		Conn c = mac == null ? null : conns.get(mac);
		if (c == null || data == null || getDeviceState(mac) != DeviceState.CONNECT) {
			config.log("writeData: " + mac + " not connected");
			return;
		}
		// Looked up on each call; a null or malformed UUID makes find return null, so this only
		// logs and returns.
		BluetoothGattCharacteristic ch = find(c.gatt, serviceUuid, charUuid);
		if (ch == null) {
			config.log("writeData: " + mac + " has no " + serviceUuid + "/" + charUuid);
			return;
		}
		// Cloned so later changes by the caller to data do not alter the queued bytes.
		c.writes.add(new Write(ch, data.clone()));
		c.pump();
	}

	/** The macs waiting to be found by a scan and connected again (thread-safe). */
	public Set<String> getReconnect() {
		return reconnect;
	}

	public void addReconnect(String mac) {
		if (!TextUtils.isEmpty(mac)) {
			reconnect.add(mac);
		}
	}

	public void removeReconnect(String mac) {
		reconnect.remove(mac);
	}

	public boolean isReconnectList(String mac) {
		return mac != null && reconnect.contains(mac);
	}

	public void addBleStateListener(BleStateListener listener) {
		if (listener != null && !stateListeners.contains(listener)) {
			stateListeners.add(listener);
		}
	}

	public void removeBleStateListener(BleStateListener listener) {
		stateListeners.remove(listener);
	}

	public void addBleNotifyListener(BleNotifyListener listener) {
		if (listener != null && !notifyListeners.contains(listener)) {
			notifyListeners.add(listener);
		}
	}

	public void removeBleNotifyListener(BleNotifyListener listener) {
		notifyListeners.remove(listener);
	}

	/** Ends a connection that failed or dropped (caller holds the lock). */
	private void drop(Conn c) {
		// Identity check: a second drop of the same Conn, or one for an attempt already replaced,
		// does nothing.
		if (conns.get(c.mac) != c) {
			return;
		}
		conns.remove(c.mac);
		c.close();
		// Read before setState overwrites it: CONNECT becomes DISCONNECT, any other state becomes
		// CONNECT_FAIL.
		boolean wasConnected = getDeviceState(c.mac) == DeviceState.CONNECT;
		config.log((wasConnected ? "lost " : "connect failed ") + c.mac);
		// Added before the state event is posted, so listeners handling it already see the mac in
		// the reconnect set.
		if (c.reconnect) {
			reconnect.add(c.mac);
		}
		setState(c.mac, wasConnected ? DeviceState.DISCONNECT : DeviceState.CONNECT_FAIL);
		if (c.reconnect) {
			fireReconnected(c.mac);
		}
	}

	private void setState(String mac, DeviceState state) {
		// put returns the previous state; listeners are told only when it differs.
		if (states.put(mac, state) != state) {
			mainHandler.post(() -> {
				for (BleStateListener l : stateListeners) {
					l.deviceStateChange(mac, state);
				}
			});
		}
	}

	private void fireReconnected(String mac) {
		mainHandler.post(() -> {
			for (BleStateListener l : stateListeners) {
				l.reConnected(mac);
			}
		});
	}

	private static BluetoothGattCharacteristic find(BluetoothGatt gatt, String serviceUuid, String charUuid) {
		try {
			BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
			return service == null ? null : service.getCharacteristic(UUID.fromString(charUuid));
		} catch (RuntimeException e) { // null or malformed uuid
			return null;
		}
	}

	private static class Write {
		final BluetoothGattCharacteristic ch;
		final byte[] data;

		Write(BluetoothGattCharacteristic ch, byte[] data) {
			this.ch = ch;
			this.data = data;
		}
	}

	/** One connection attempt; callbacks of an attempt no longer in the table are ignored. */
	private class Conn extends BluetoothGattCallback {
		final String mac;
		final BluetoothDevice device;
		final boolean reconnect;
		/**
		 * Set from connectGatt's return and refreshed by onConnectionStateChange.
		 */
		BluetoothGatt gatt;
		/**
		 * Characteristics still waiting for their descriptor write, enabled one at a time.
		 */
		final LinkedList<BluetoothGattCharacteristic> toEnable = new LinkedList<>();
		final LinkedList<Write> writes = new LinkedList<>();
		/**
		 * busy means a characteristic write is outstanding; pumping means a pump loop is already
		 * running on this call stack.
		 */
		boolean busy;
		boolean pumping;

		Conn(String mac, BluetoothDevice device, boolean reconnect) {
			this.mac = mac;
			this.device = device;
			this.reconnect = reconnect;
		}

		private boolean current() {
			return conns.get(mac) == this;
		}

		private boolean connecting() {
			return current() && getDeviceState(mac) == DeviceState.CONNECTING;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			synchronized (MoreBleDriver.this) {
				if (!current()) {
					return;
				}
				gatt = g;
				if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
					// Discovery starts only while CONNECTING; a connected callback after CONNECT
					// is ignored.
					if (getDeviceState(mac) == DeviceState.CONNECTING) {
						config.log(mac + " linked, discovering services");
						if (!g.discoverServices()) {
							drop(this);
						}
					}
				} else if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
					drop(this);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			synchronized (MoreBleDriver.this) {
				if (!connecting()) {
					return;
				}
				if (status != BluetoothGatt.GATT_SUCCESS) {
					drop(this);
					return;
				}
				toEnable.clear();
				// Pairs the device lacks are logged and skipped; if none match, enableNext reports
				// CONNECT at once.
				for (NotifyUUIDBean b : config.getNotifyList()) {
					BluetoothGattCharacteristic ch = find(g, b.getServiceUuid(), b.getCharUuid());
					if (ch != null) {
						toEnable.add(ch);
					} else {
						config.log(mac + " has no " + b.getServiceUuid() + "/" + b.getCharUuid());
					}
				}
				enableNext(g);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			synchronized (MoreBleDriver.this) {
				if (!connecting()) {
					return;
				}
				if (status != BluetoothGatt.GATT_SUCCESS) {
					drop(this);
					return;
				}
				enableNext(g);
			}
		}

		/** Enables the next notification, or, when all are on, reports CONNECT. */
		private void enableNext(BluetoothGatt g) {
			// Each pass enables one characteristic locally and, if it has a CCCD, writes it and
			// returns to wait for onDescriptorWrite; characteristics without a CCCD are passed
			// over in the same call.
			while (!toEnable.isEmpty()) {
				BluetoothGattCharacteristic ch = toEnable.poll();
				if (!g.setCharacteristicNotification(ch, true)) {
					drop(this);
					return;
				}
				BluetoothGattDescriptor d = ch.getDescriptor(CCCD);
				if (d == null) {
					continue;
				}
				// A characteristic with the notify property gets the notification value; otherwise
				// the indication value is written.
				boolean notify = (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
				d.setValue(notify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
						: BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
				// may call onDescriptorWrite before returning (Robolectric): that call goes on
				if (!g.writeDescriptor(d)) {
					drop(this);
				}
				// Returns after one descriptor write in both cases; a failed write has already
				// dropped the attempt.
				return;
			}
			config.log(mac + " ready");
			setState(mac, DeviceState.CONNECT);
			mainHandler.post(() -> {
				for (BleStateListener l : stateListeners) {
					l.onNotifySuccess(mac);
				}
			});
			pump();
		}

		/** Sends queued writes, one outstanding at a time (caller holds the lock). */
		void pump() {
			if (pumping) { // a write completed inside writeCharacteristic: the outer loop goes on
				return;
			}
			pumping = true;
			try {
				// Stops once the Conn is retired, leaving anything queued unsent.
				while (!busy && !writes.isEmpty() && current()) {
					Write w = writes.poll();
					busy = true;
					boolean ok;
					try {
						w.ch.setValue(w.data);
						ok = gatt.writeCharacteristic(w.ch);
					} catch (RuntimeException e) {
						ok = false;
					}
					// A write that cannot start is lost, and busy is cleared so the loop tries the
					// next one.
					if (!ok) {
						busy = false;
						config.log(mac + " write failed, dropped");
					}
				}
			} finally {
				pumping = false;
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
			synchronized (MoreBleDriver.this) {
				if (!current()) {
					return;
				}
				if (status != BluetoothGatt.GATT_SUCCESS) {
					config.log(mac + " write status " + status);
				}
				// A failed status also frees the queue; that write is not retried.
				busy = false;
				pump();
			}
		}

		/**
		 * Older callback form: the value is read from the characteristic.
		 */
		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
			notify(ch, ch.getValue());
		}

		/**
		 * Newer callback form that passes the value directly; both lead to notify.
		 */
		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
			notify(ch, value);
		}

		private void notify(BluetoothGattCharacteristic ch, byte[] value) {
			synchronized (MoreBleDriver.this) {
				// The lock is held only for the retirement check; listeners are posted outside it.
				if (!current() || value == null) {
					return;
				}
			}
			// Listeners get the UUID in upper case, so comparisons against it must use that case.
			String uuid = ch.getUuid().toString().toUpperCase(Locale.US);
			// Copied so the listener's array cannot be changed by later updates to value.
			byte[] copy = value.clone();
			mainHandler.post(() -> {
				for (BleNotifyListener l : notifyListeners) {
					l.onNotify(mac, uuid, copy);
				}
			});
		}

		void close() {
			// Queued writes are discarded with the connection.
			writes.clear();
			if (gatt != null) {
				try {
					// disconnect then close releases the GATT client; failures are only logged.
					gatt.disconnect();
					gatt.close();
				} catch (RuntimeException e) {
					config.log(mac + " close: " + e);
				}
			}
		}
	}
}

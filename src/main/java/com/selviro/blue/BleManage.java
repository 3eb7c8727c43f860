/*
 * Process-wide holder of the context, the BleConfig and one driver each for connections and
 * scanning, all read and replaced under the instance lock. init builds new drivers, so listeners
 * added to drivers fetched earlier stay on those old objects. Before init, the getters build
 * drivers lazily with a null context and a default config.
 */
package com.selviro.blue;

import android.content.Context;

import com.selviro.blue.imp.BleScannerDriver;
import com.selviro.blue.imp.MoreBleDriver;

/**
 * Entry point of the module: holds the config and the two drivers (connections and scanner).
 */
public class BleManage {

	private static final BleManage INSTANCE = new BleManage();

	private Context context;
	private BleConfig config = new BleConfig();
	private MoreBleDriver moreDriver;
	private BleScannerDriver scannerDriver;

	public static BleManage getInstance() {
		return INSTANCE;
	}

	/** Called once from Application.onCreate; (re)creates the drivers. Touches no hardware. */
	public synchronized void init(Context context, BleConfig config) {
		Context app = context.getApplicationContext();
		// Falls back to the given context when it has no application context.
		this.context = app != null ? app : context;
		this.config = config != null ? config : new BleConfig();
		moreDriver = new MoreBleDriver(this.context, this.config);
		scannerDriver = new BleScannerDriver(this.config);
	}

	public synchronized MoreBleDriver getMyMoreDriver() {
		if (moreDriver == null) {
			moreDriver = new MoreBleDriver(context, config);
		}
		return moreDriver;
	}

	public synchronized BleScannerDriver getMyBleScannerDriver() {
		if (scannerDriver == null) {
			scannerDriver = new BleScannerDriver(config);
		}
		return scannerDriver;
	}

	public synchronized Context getContext() {
		return context;
	}

	public synchronized BleConfig getConfig() {
		return config;
	}
}

package com.selviro.blue.listener;

import com.selviro.blue.bean.BlueDevice;
import com.selviro.blue.enums.BleScannerState;

/** Scanner events of BleScannerDriver, delivered on the main thread. */
public interface BleScannerListener {

	void scanState(BleScannerState state);

	/** every matching advertisement (not de-duplicated) */
	void scan(BlueDevice device);
}

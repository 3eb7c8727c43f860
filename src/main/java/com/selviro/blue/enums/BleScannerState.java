package com.selviro.blue.enums;

public enum BleScannerState {
	SCAN_START,
	/** stopped by stop() or after BlueConstant.SCAN_PERIOD */
	SCAN_STOP,
	/** no adapter, adapter off, or the scan could not be started */
	SCAN_ERROR
}

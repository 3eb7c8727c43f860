package com.selviro.blue.enums;

/**
 * How BleScannerDriver.scan(name, type) filters by advertised name.
 */
public enum ScanNameType {
	/** name starts with the given prefix */
	START,
	/** every device, the name is ignored */
	ALL
}

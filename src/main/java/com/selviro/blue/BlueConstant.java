/*
 * Holds a shared scan constant in milliseconds: 30 * 1000 = 30000.
 */
package com.selviro.blue;

public class BlueConstant {

	// 30s后自动停止扫描
	public static final int SCAN_PERIOD = 30 * 1000;
}

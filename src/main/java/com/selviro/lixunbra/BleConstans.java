/*
 * Holds one global mutable switch for the reconnect scan, default on.
 */
package com.selviro.lixunbra;

public class BleConstans {
	// 重连扫描是否打开，扫描设备页面打开时关闭
	public static boolean isOpenReconnectScanner = true;
}

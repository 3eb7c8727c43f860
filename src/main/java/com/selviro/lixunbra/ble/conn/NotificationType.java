/*
 * Enumerates three notification-enable choices: DISABLE, NOTIFICATION and INDICATION.
 */
package com.selviro.lixunbra.ble.conn;

/**
 * 用于标注不同启用通知的类型
 */
public enum NotificationType {
	DISABLE(), NOTIFICATION(),
	INDICATION();
}

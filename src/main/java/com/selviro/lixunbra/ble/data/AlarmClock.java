/*
 * Device alarm setting; packData casts each int to one byte, keeping only its low 8 bits.
 */
package com.selviro.lixunbra.ble.data;

/**
 * 设备闹钟：打包为 4 字节（开关、时、分、重复的星期位）
 */
public class AlarmClock {

	public boolean enable;
	public int hour;
	public int minute;
	public int weekDays;

	public byte[] packData() {
		return new byte[] { (byte) (enable ? 1 : 0), (byte) hour, (byte) minute, (byte) weekDays };
	}
}

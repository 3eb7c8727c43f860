/*
 * Holds device settings with default values and packs them into two 20-byte frames, each ending in
 * a checksum byte from DataUtil.setCheckSum. The first frame carries the sleep hours, long-sit
 * minutes, notification switches and distance unit. The second carries three alarm entries.
 */
package com.selviro.lixunbra.ble.data;

import java.util.ArrayList;

public class DeviceCfgStruct
{

	public int sleepStartHour = 22 ; // 24小时制
	public int sleepEndtHour = 7; // 24小时制	
	public int longsitTime = 60; // 分钟
	public boolean enaleAlert = true;
	public boolean enableLongSit = true;
	public boolean enableInCall = true;
	public boolean enableMessage = true;
	public boolean enableWechat = true;
	public boolean enableQQ = true;
	public DistUnit distUnit = DistUnit.KM;
	public int unUsed = 0 ;
	/**
	 * This is null by default, and packData2 needs at least three non-null entries in it.
	 */
	public AlarmClock alarmClocks[];

	/**
	 * The frames come back in a fixed order: the settings frame (index 1 set to 1) first, then the
	 * alarm frame (index 1 set to 2).
	 */
	public static ArrayList<byte[]> packData(DeviceCfgStruct data)
	{
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(packData1(data));
		list.add(packData2(data));
		return list;
	}

	/**
	 * Index 0 stays zero. Each field is cast to a byte, so a longsitTime above 255 wraps.
	 */
	private static byte[] packData1(DeviceCfgStruct data)
	{
		byte[] rets = new byte[20];// 固定报头
		rets[1] = 1;
		rets[2] = (byte) data.sleepStartHour;
		rets[3] = (byte) data.sleepEndtHour;
		rets[4] = (byte) data.longsitTime;
		rets[5] = (byte) (data.enaleAlert ? 1 : 0);
		rets[6] = (byte) (data.enableLongSit ? 1 : 0);
		rets[7] = (byte) (data.enableInCall ? 1 : 0);
		rets[8] = (byte) (data.enableMessage ? 1 : 0);
		rets[9] = (byte) (data.enableWechat ? 1 : 0);
		rets[10] = (byte) (data.enableQQ ? 1 : 0);
		rets[11] = (byte) (data.distUnit.getValue());
		DataUtil.setCheckSum(rets);
		return rets;
	}

	private static byte[] packData2(DeviceCfgStruct data)
	{
		byte[] rets = new byte[20];// 固定报头
		rets[1] = 2;
		for (int i = 0; i < 3; i++)
		{
			// Copies four bytes from each alarm to offsets 2, 6 and 10, filling bytes 2 to 13.
			// Each packData result must hold at least four bytes.
			System.arraycopy(data.alarmClocks[i].packData(), 0, rets, 4 * i + 2, 4);
		}
		DataUtil.setCheckSum(rets);
		return rets;
	}

}

/*
 * Holds reminder settings with default values and packs them into one 20-byte command frame for
 * the device.
 */
package com.selviro.lixunbra.ble.data;

public class RemindSetting
{
	public int startSleepHour = 22;
	public int endSleepHour = 7;
	public int longSitTime = 60;
	public boolean longSitEnable = true;
	public boolean callEnable = true;
	public boolean messageEnable = true;
	public boolean wechatEnable = true;
	public boolean qqEnable = true;
	
	public boolean qNenable = true;
	public boolean facebookEnable = true;
	public boolean twitterEnable = true;
	
	public boolean whatappEnable = true;
	public boolean linkEnable = true;
	
	/**
	 * Byte 3 holds 14, matching the payload bytes at indexes 4 to 17; index 8 is not written and
	 * stays zero. The checksum is computed last and stored at index 2, so the sum over bytes 0 to
	 * 18 sees that slot as zero.
	 */
	public byte[] packData()
	{
		byte[] rets = new byte[20];// 固定报头
		rets[0] = (byte) 0xE7;
		rets[1] = 1;
		rets[3] = 14;
		rets[4] = (byte) startSleepHour;
		rets[5] = (byte) endSleepHour;
		rets[6] = (byte) longSitTime;
		rets[7] = (byte) (longSitEnable ? 1 : 0);
		rets[9] = (byte) (callEnable ? 1 : 0);
		rets[10] = (byte) (messageEnable ? 1 : 0);
		rets[11] = (byte) (wechatEnable ? 1 : 0);
		rets[12] = (byte) (qqEnable ? 1 : 0);
		rets[13] = (byte) (qNenable ? 1 : 0);
		rets[14] = (byte) (facebookEnable ? 1 : 0);
		rets[15] = (byte) (twitterEnable ? 1 : 0);
		rets[16] = (byte) (whatappEnable ? 1 : 0);
		rets[17] = (byte) (linkEnable ? 1 : 0);
		rets[2] = (byte) DataUtil.getCheckSum(rets);
		return rets;
	}
}

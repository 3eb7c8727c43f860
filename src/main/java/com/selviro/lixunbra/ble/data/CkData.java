/*
 * Decodes one status frame from the device into mode times, add-hot time, temperature and battery,
 * and builds the command frames sent back to it. Most builders start with the two-byte header 0x03
 * 0x93, then a sub-command byte and raw argument bytes. tempSetting uses its own framing. No
 * builder adds a checksum, and every int argument is cast to a byte, so values above 255 keep only
 * their low eight bits.
 */
package com.selviro.lixunbra.ble.data;

import com.selviro.lixunbra.ble.utils.BleUtil;

public class CkData extends BaseData 
{
	
	private float battery;
	private int temp;
	private int addHotTime;
	
	
	
	public float getBattery() {
		return battery;
	}

	public int getTemp() {
		return temp;
	}

	public int getAddHotTime() {
		return addHotTime;
	}

	/**
	 * Reads the fixed offsets 5 through 18, so the array must hold at least 19 bytes or an
	 * ArrayIndexOutOfBoundsException is thrown. Bytes 0 to 4 are never read.
	 */
	public static CkData parserFromDevice(byte[] bytes)
	{
		CkData  data = new CkData();
		data.setInnerModeTime(BleUtil.byte2IntLR(bytes[5],bytes[6],bytes[7]));
		data.setCustomModeTime(BleUtil.byte2IntLR(bytes[8],bytes[9],bytes[10]));
		data.setHandlerModeTime(BleUtil.byte2IntLR(bytes[11],bytes[12],bytes[13]));
		
		data.addHotTime = BleUtil.byte2IntLR(bytes[14],bytes[15],bytes[16]);
		data.temp = BleUtil.byte2IntLR(bytes[17]);
		// Battery arrives in tenths, so a decoded value of 37 is stored as 3.7, which
		// getBatteryPrecent can then turn into a percentage.
		data.battery = BleUtil.byte2IntLR(bytes[18])/10f;
		return data;
	}
	
	public static byte[] createInnerMode(int custom_op,int customModeSona)
	{
		return new byte[] {
		     0x03,(byte)0x93,0x23,(byte)custom_op,(byte)customModeSona
		};
	}
	
	public static byte[] createInnerModeTime(int customModeSona)
	{
		return new byte[] {
		     0x03,(byte)0x93,0x24,(byte)customModeSona
		};
	}
	
	public static byte[] createCustomMode(int customfir,int customsec,int customeThir)
	{
		return new byte[] {
		     0x03,(byte)0x93,0x25,(byte)customfir,(byte)customsec,(byte)customeThir
		};
	}
	public static byte[] createCustomModeTime(int customModeSona)
	{
		return new byte[] {
		     0x03,(byte)0x93,0x26,(byte)customModeSona
		};
	}
	
	public static byte[] createHandlerMode(int mDefaultMode,int temp,int hotTime)
	{
		return new byte[] {
		   0x03,(byte) 0x93,0x27,(byte)mDefaultMode,(byte)temp,(byte)hotTime
		};
	}
	
	public static byte[] createHandlerModeTime(int handlerModeHour,int handlerModeMinus)
	{
		return new byte[] {
			0x03,(byte)0x93, 0x28,(byte)handlerModeHour,(byte)handlerModeMinus
		};
	}
	
	
	/**
	 * Unlike the other builders here, this frame starts with 0xDE 0x06, has a zero byte after the
	 * value and ends with 0xED.
	 */
	public static byte[] tempSetting(int op,int value)
	{
		return new byte[] {
			(byte)0xDE,0x06,(byte)op,(byte)value,0x0,(byte)0xED
		};
	}
	
	/**
	 * Sends only the header and the sub-command, with no argument bytes.
	 */
	public static byte[] disableAddHot()
	{
		return new byte[] {
				0x03,(byte)0x93,(byte)0x2b
		};
	}
	
	
	
	

}

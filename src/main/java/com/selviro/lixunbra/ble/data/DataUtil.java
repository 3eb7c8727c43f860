/*
 * Builds the device's 20-byte command frames and the checksum and hex helpers they use. Most
 * builders write a command byte at index 0, 1 at index 1, an optional value at index 3 and
 * arguments from index 4. Only then do they store getCheckSum at index 2, so that slot is still
 * zero while it is summed. setCheckSum instead writes the sum into the last byte, which is how
 * createPushPack packets and the DeviceCfgStruct frames are finished. currentTime, byte2String and
 * the debug methods do not use this frame layout.
 */
package com.selviro.lixunbra.ble.data;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DataUtil
{

	/**
	 * Offset at which debugPushData copies payload into each push packet, right after the five
	 * header bytes that createPushPack writes. It is public and not final, so changing it shifts
	 * the payload in every packet.
	 */
	public static int msgStartIndex = 5;
	/**
	 * Shared formatter with a two-digit year, used by syncStepData.
	 */
	static final SimpleDateFormat smp = new SimpleDateFormat("yy-MM-dd");

	/**
	 * Returns eight bytes, not a 20-byte frame: a leading 1, the year split into its high and low
	 * bytes, then month, day, hour, minute and second, one byte each. A year of 0x07D0, for
	 * example, is written as 0x07 then 0xD0.
	 */
	public static byte[] currentTime()
	{
		byte[] datas = new byte[8];
		SimpleDateFormat si = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String formatValue = si.format(new Date());
		String[] d = formatValue.split("-");
		datas[0] = 1;
		int year1 = (Integer.valueOf(d[0]) & 0x0000ff00) >> 8;
		int year2 = (Integer.valueOf(d[0]) & 0x000000ff);
		datas[1] = (byte) year1;
		datas[2] = (byte) year2;
		datas[3] = (byte) (Integer.valueOf(d[1]) + 0);
		datas[4] = (byte) (Integer.valueOf(d[2]) + 0);
		datas[5] = (byte) (Integer.valueOf(d[3]) + 0);
		datas[6] = (byte) (Integer.valueOf(d[4]) + 0);
		datas[7] = (byte) (Integer.valueOf(d[5]) + 0);
		return datas;
	}

	/**
	 * The checksum here is 0xE3 + 1 + 2 = 230, stored at index 2. Bytes 4 onward stay zero.
	 */
	public static byte[] getPhoneType()
	{
		byte[] datas = new byte[20];
		datas[0] = (byte) 0xE3;
		datas[1] = 1;
		datas[3] = 2;
		datas[2] = (byte) getCheckSum(datas);
		return datas;
	}
	
	
	/**
	 * minus is cast to a byte, so only its low eight bits are sent. Byte 3 holds 2, matching the
	 * two argument bytes at indexes 4 and 5.
	 */
	public static  byte[] alertSetting(boolean isAlert, int minus) 
	{
		
		byte[] datas = new byte[20];
		datas[0] = (byte) 0xAD;
		datas[1] = 1;
		datas[3] = 2;
		datas[4] = (byte) (isAlert ? 1 : 0);
		datas[5] = (byte) minus;
		datas[2] = (byte) getCheckSum(datas);
		return datas;
		
	
		
	}
	
	
	/**
	 * The measure, camera, exercise, step, find and alert-mode builders share this one-flag shape:
	 * byte 3 is 1, and byte 4 carries 1 for true or 0 for false.
	 */
	public static  byte[] measureHR(boolean isOpen) 
	{
		byte[] datas = new byte[20];
		datas[0] = (byte) 0xA4;
		datas[1] = 1;
		datas[3] = 1;
		datas[4] = (byte) (isOpen ? 1 : 0);
		datas[2] = (byte) getCheckSum(datas);
		return datas;
		
	}
	
	
	public static  byte[] measureBlood(boolean isOpen) 
	{
		byte[] datas = new byte[20];
		datas[0] = (byte) 0xA2;
		datas[1] = 1;
		datas[3] = 1;
		datas[4] = (byte) (isOpen ? 1 : 0);
		datas[2] = (byte) getCheckSum(datas);
		return datas;
	}
	
	public static  byte[] measureOx(boolean isOpen) 
	{
		byte[] datas = new byte[20];
		datas[0] = (byte) 0xAA;
		datas[1] = 1;
		datas[3] = 1;
		datas[4] = (byte) (isOpen ? 1 : 0);
		datas[2] = (byte) getCheckSum(datas);
		return datas;
	}
	
	public static  byte[] cameraStaus(boolean isOpen) 
	{
		byte[] datas = new byte[20];
		datas[0] = (byte) 0xA5;
		datas[1] = 1;
		datas[3] = 1;
		datas[4] = (byte) (isOpen ? 1 : 0);
		datas[2] = (byte) getCheckSum(datas);
		return datas;
	}
	
	/**
	 * This frame takes no arguments. Its checksum is 0xA7 + 1 = 168, so index 2 holds 0xA8 and
	 * every byte after it is zero.
	 */
	public static  byte[] queryBattery() 
	{
		byte[] datas = new byte[20];
		datas[0] = (byte) 0xA7;
		datas[1] = 1;
		datas[2] = (byte) getCheckSum(datas);
		return datas;
	}
	
	
	public static  byte[] syncAllHistoryData() 
	{
		byte[] datas = new byte[20];
		datas[0] = (byte) 0xA8;
		datas[1] = 1;
		datas[2] = (byte) getCheckSum(datas);
		return datas;
	}
	
	
	public static  byte[] exericeseMode(boolean isOpen) 
	{
		byte[] datas = new byte[20];
		datas[0] = (byte) 0xA9;
		datas[1] = 1;
		datas[3] = 1;
		datas[4] = (byte) (isOpen ? 1 : 0);
		datas[2] = (byte) getCheckSum(datas);
		return datas;
	}
	
	
	public static  byte[] currentStep(boolean start) 
	{
		byte[] datas = new byte[20];
		datas[0] = (byte) 0xB1;
		datas[1] = 1;
		datas[3] = 1;
		datas[4] = (byte) (start ? 1 : 0);
		datas[2] = (byte) getCheckSum(datas);
		return datas;
	}
	
	
	public static  byte[] findDevice(boolean isDoit) 
	{
		byte[] datas = new byte[20];
		datas[0] = (byte) 0xA6;
		datas[1] = 1;
		datas[3] = 1;
		datas[4] = (byte) (isDoit ? 1 : 0);
		datas[2] = (byte) getCheckSum(datas);
		return datas;
	}
	
	public static  byte[] resetSetting() 
	{
		byte[] datas = new byte[20];
		datas[0] = (byte) 0xA1;
		datas[1] = 1;
		datas[2] = (byte) getCheckSum(datas);
		return datas;
	}
	
	public static  byte[] deleteBond() 
	{
		byte[] datas = new byte[20];
		datas[0] = (byte) 0xAB;
		datas[1] = 1;
		datas[2] = (byte) getCheckSum(datas);
		return datas;
	}
	
	public static  byte[] alertMode(boolean isDoit) 
	{
		byte[] datas = new byte[20];
		datas[0] = (byte) 0xAC;
		datas[1] = 1;
		datas[3] = 1;
		datas[4] = (byte) (isDoit ? 1 : 0);
		datas[2] = (byte) getCheckSum(datas);
		return datas;
	}
	
	
	
	public static  byte[] getDeviceVersion() 
	{
		byte[] datas = new byte[20];
		datas[0] = (byte) 0xE4;
		datas[1] = 1;
		datas[2] = (byte) getCheckSum(datas);
		return datas;
	}
	
	
	
	/**
	 * Unlike its neighbours this is an instance method, so callers need a DataUtil object.
	 * DateFormat.format accepts a Long as epoch milliseconds, and the yy pattern puts a two-digit
	 * year, then the month and the day, into bytes 4 to 6.
	 */
	public  byte[] syncStepData(long time)
	   {
		   byte[] datas = new byte[20];
		   datas[0] = (byte) 0xE5;
		   datas[1] = 1;
		   datas[3] = 0x3;
		   String formatValue = smp.format(time);
		   String[] d = formatValue.split("-");
		   datas[4] = (byte) (Integer.valueOf(d[0]) + 0);    //year
		   datas[5] = (byte) (Integer.valueOf(d[1]) + 0);    //month
		   datas[6] = (byte) (Integer.valueOf(d[2]) + 0);    //day
		   datas[2] = (byte) getCheckSum(datas);
		   return datas;
	   }
	
	
	
	
	
	

	/**
	 * Prints -16, not 65520, because both bytes are sign-extended before the shift and the OR.
	 */
	public static void main(String[] args)
	{
		currentTime();
		StringBuilder sb = new StringBuilder();
		byte[] b = { (byte) 255, (byte) 240 };
		int c = (b[0] << 8) | b[1];
		System.out.println(c);
	}

	/**
	 * Adds every byte except the last as an unsigned value and keeps the low eight bits, so for a
	 * 20-byte frame it covers indexes 0 to 18. Callers that store the result at index 2 rely on
	 * that slot being zero at the time; otherwise its old value would be part of the sum.
	 */
	public static int getCheckSum(byte[] buffer)
	{
		int len = buffer.length;
		int sumValue = 0;
		int i = 0;
		while (i < len - 1)
		{
			sumValue = sumValue + (buffer[i] & 0xff);
			i++;
		}
		return sumValue % 256;
	}

	/**
	 * Computes the same sum as getCheckSum but writes it into the last byte, which the loop leaves
	 * out. An empty array throws ArrayIndexOutOfBoundsException, because the write goes to index
	 * 0.
	 */
	public static void setCheckSum(byte[] buffer)
	{
		int len = buffer.length;
		int sumValue = 0;
		int i = 0;
		while (i < len - 1)
		{
			sumValue = sumValue + (buffer[i] & 0xff);
			i++;
		}
		buffer[i] = (byte) (sumValue % 256);

	}

	/**
	 * Splits the UTF-8 bytes of a fixed test string into push packets of at most 14 payload bytes,
	 * the room between msgStartIndex and the checksum at index 19. packSize is the ceiling of
	 * length / 14, so 30 bytes give three packets of 14, 14 and 2 bytes. Each packet carries
	 * content type 6 and the total packet count.
	 */
	public static ArrayList<byte[]> debugPushData()
			throws UnsupportedEncodingException
	{
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		String test = "A";
		byte[] testByte = test.getBytes("utf-8");
		int dataLen = testByte.length;
		int packSize = dataLen % 14 == 0 ? (dataLen / 14) : ((dataLen / 14) + 1);
		System.out.println("dataLen" + dataLen);
		byte[] finalBuffer = null;
		int i = 0;
		// 只有一个数据包
		if (packSize == 1)
		{
			finalBuffer = createPushPack(1, dataLen, 6, 1);// 固定报头
			System.arraycopy(testByte, 0, finalBuffer, msgStartIndex, dataLen);
			DataUtil.setCheckSum(finalBuffer);
			list.add(finalBuffer);
		} else
		{
			System.out.println("多个字节包数据" + packSize);
			for (i = 0; i < packSize - 1; i++)
			{
				finalBuffer = createPushPack(i + 1, 14, 6, packSize);// 固定报头
				System.arraycopy(testByte, i * 14, finalBuffer, msgStartIndex,
						14);
				DataUtil.setCheckSum(finalBuffer);
				list.add(finalBuffer);
			}
			System.out.println("字节包序号" + i);
			// After the loop i equals packSize - 1, so erLen counts the bytes already packed, and
			// the last packet takes the remaining 1 to 14 bytes.
			int erLen = (i) * 14;
			int newLen = dataLen - erLen;
			finalBuffer = createPushPack(i + 1, newLen, 6, packSize);// 固定报头
			System.arraycopy(testByte, erLen, finalBuffer, msgStartIndex,
					newLen);
			DataUtil.setCheckSum(finalBuffer);
			list.add(finalBuffer);
		}
		return list;
	}

	/**
	 * Fills all 20 bytes with the space character first, so unused payload bytes are 0x20 rather
	 * than zero. Callers then overwrite the payload and the last byte. Each int argument keeps
	 * only its low eight bits.
	 */
	public static byte[] createPushPack(int currentPack, int contentLen,
			int contentType, int totalAllPack)
	{
		byte[] rets = new byte[20];// 固定报头
		for (int i = 0; i < 20; i++)
		{
			rets[i] = ' ';
		}
		rets[0] = (byte) 0xA3;
		rets[1] = (byte) currentPack;// 包序号
		rets[2] = (byte) contentLen;// 内容长度
		rets[3] = (byte) contentType;// 内容类型
		rets[4] = (byte) totalAllPack;// 总数据包

		return rets;

	}

	/**
	 * Turns each byte into two upper-case hex digits with no separator, so {0x0A, (byte) 0xFF}
	 * gives "0AFF".
	 */
	public static String byte2String(byte[] buffer)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : buffer)
		{
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

}

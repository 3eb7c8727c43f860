/*
 * Decodes the device's full status frame into steps, mode times, flags, clock, battery, blood,
 * heart-rate, PPG, ECG and work-state fields, and builds the command frames sent to the device.
 * Every builder starts with 0x35 0x2B and a sub-command byte, and none adds a checksum. Int
 * arguments keep only their low eight bits. Parsed values are read through getters, and dayInex is
 * the only field with a setter.
 */
package com.selviro.lixunbra.ble.data;

import com.lidroid.xutils.util.LogUtils;
import com.selviro.lixunbra.ble.utils.BleUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LeftData extends BaseData 
{

	
	
	private float battery;
	
	private int step;
	
	private boolean  enableStep;
	private boolean enableHrEcg;
	
	/**
	 * Both stay 0 unless parserFromDevice fills them from bytes 1 and 2.
	 */
	private int dayInex =0;
	private  int hour = 0;
	
	
	private String realTime;
	
	
	private int bloodCheck;
	private int bloodH;
	private int bloodL;
	private int  realStep;
	private int Hr;
	private int PPG;
	private int ECG;
	private int workState;
	
	
	
	
	
	public float getBattery() {
		return battery;
	}
	public int getStep() {
		return step;
	}
	
	public int getBloodCheck() {
		return bloodCheck;
	}
	
	
	
	public int getBloodH() {
		return bloodH;
	}
	public int getBloodL() {
		return bloodL;
	}
	public int getHr() {
		return Hr;
	}
	public int getPPG() {
		return PPG;
	}
	public int getECG() {
		return ECG;
	}
	
	public int getWorkState() {
		return workState;
	}
	
	public void setDayInex(int dayInex) {
		this.dayInex = dayInex;
	}
	public int getDayInex() {
		return dayInex;
	}
	public int getHour() {
		return hour;
	}
	
	public boolean isEnableStep() {
		return enableStep;
	}
	public boolean isEnableHrEcg() {
		return enableHrEcg;
	}
	
	public String getRealTime() {
		return realTime;
	}
	public int getRealStep() {
		return realStep;
	}
	/**
	 * Reads the fixed offsets 1 through 29, so the array must hold at least 30 bytes. Byte 0 is
	 * never read. Multi-byte fields are passed to BleUtil.byte2IntLR in frame order.
	 */
	public static LeftData parserFromDevice(byte[] bytes)
	{
		LeftData  data = new LeftData();
		data.dayInex = BleUtil.byte2IntLR(bytes[1]);
		data.hour = BleUtil.byte2IntLR(bytes[2]);
		data.step = BleUtil.byte2IntLR(bytes[3],bytes[4]);
		data.setInnerModeTime(BleUtil.byte2IntLR(bytes[5],bytes[6],bytes[7]));
		data.setCustomModeTime(BleUtil.byte2IntLR(bytes[8],bytes[9],bytes[10]));
		data.setHandlerModeTime(BleUtil.byte2IntLR(bytes[11],bytes[12],bytes[13]));
		// Byte 14 is a bit set: bit 0 sets enableHrEcg and bit 1 sets enableStep. So 0x03 turns
		// both on, and 0x02 turns on only steps.
		int stateCK = BleUtil.byte2IntLR(bytes[14]);
		data.enableHrEcg = ((stateCK & 0x01)==1) ? true : false; 
		data.enableStep = ((stateCK & 0x02)==2) ? true : false;
		int  realHour = BleUtil.byte2IntLR(bytes[15]);
		int  realmintus = BleUtil.byte2IntLR(bytes[16]);
		int  realScond = BleUtil.byte2IntLR(bytes[17]);
		// Each part is zero-padded to two digits, so hour 9, minute 5 and second 7 give
		// "09:05:07".
		data.realTime = String.format("%02d:%02d:%02d", realHour,realmintus,realScond);
		// The byte is masked to an unsigned value before dividing by ten, so 0x25 (37) becomes 3.7
		// and 0xFF becomes 25.5.
		data.battery = (float) ((bytes[18]&0xff))/10;
		data.realStep =  BleUtil.byte2IntLR(bytes[19],bytes[20]);
		data.bloodCheck = BleUtil.byte2IntLR(bytes[21]);
		data.bloodH = BleUtil.byte2IntLR(bytes[22]);
		data.bloodL = BleUtil.byte2IntLR(bytes[23]);
		data.Hr = BleUtil.byte2IntLR(bytes[24]);
		data.PPG = BleUtil.byte2IntLR(bytes[25],bytes[26]);
		data.ECG = BleUtil.byte2IntLR(bytes[27],bytes[28]);
		data.workState = BleUtil.byte2IntLR(bytes[29]);
		return data;
	}
	
	public static byte[] createInnerMode(int custom_op,int customModeSona)
	{
		return new byte[] {
		     0x35,0x2B,0x23,(byte)custom_op,(byte)customModeSona
		};
	}
	
	public static byte[] createInnerModeTime(int customModeSona)
	{
		return new byte[] {
			0x35,0x2B,0x24,(byte)customModeSona
		};
	}
	
	public static byte[] createCustomMode(int customfir,int customsec,int customeThir)
	{
		return new byte[] {
			0x35,0x2B,0x25,(byte)customfir,(byte)customsec,(byte)customeThir
		};
	}
	public static byte[] createCustomModeTime(int customModeSona)
	{
		return new byte[] {
			0x35,0x2B,0x26,(byte)customModeSona
		};
	}
	
	/**
	 * Builds a 16-byte frame: header and sub-command, a force flag at index 3, zeros at indexes 4
	 * and 5, then data copied from index 6. data may hold at most 10 bytes; more throws
	 * ArrayIndexOutOfBoundsException, and fewer leave the tail zero.
	 */
	public static byte[] createHandlerMode(boolean  isForce, byte[] data)
	{
		byte[] results = new byte[16];
		results[0] = 0x35;
		results[1] = 0x2B;
		results[2] = 0x27;
		results[3] =  (byte) (isForce ? 1 : 0);
		int m = 6;
		for (int i=0;i<data.length;i++)
		{
			results[m] = data[i];
			m++;
		}
		return results;
	}
	
	public static byte[] createHandlerModeTime(int handlerModeHour,int handlerModeMinus)
	{
		return new byte[] {
			0x35,0x2B, 0x28,(byte)handlerModeHour,(byte)handlerModeMinus
		};
	}
	
	
	
	
	public static byte[] clearStepData()
	{
		return new byte[] {
				0x35,0x2B,0x29
			};
	}
	
	/**
	 * Sends sub-command 0x30, the same byte queryDayHourStep uses; the two frames differ only in
	 * the day and hour bytes that follow.
	 */
	public static byte[] startOrContuineStep()
	{
		return new byte[] {
				0x35,0x2B,0x30
			};
	}
	
	
	public static byte[] stopOrPauseStep()
	{
		return new byte[] {
				0x35,0x2B,0x2A
			};
	}
	
	public static byte[] queryDayHourStep(int day,int hour)
	{
		return new byte[] {
				0x35,0x2B,0x30,(byte)day,(byte)hour
			};
	}
	
	
	public static byte[] checkBlood()
	{
		return new byte[] {
				0x35,0x2B,0x2B
			};
	}
	
	public static byte[] readBlood()
	{
		return new byte[] {
				0x35,0x2B,0x2C
			};
	}
	
	
	public static byte[] readPPG()
	{
		return new byte[] {
				0x35,0x2B,0x2D
			};
	}
	
	
	public static byte[] readECG()
	{
		return new byte[] {
				0x35,0x2B,0x2E
			};
	}
	
	
	public static byte[] readWorkState()
	{
		return new byte[] {
				0x35,0x2B,0x2F
			};
	}
	
	
	
	public static byte[] openHrEcg()
	{
		return new byte[] {
				0x35,0x2B,0x32
			};
	}
	
	public static byte[] closeHrEcg()
	{
		return new byte[] {
				0x35,0x2B,0x33
			};
	}
	
	
	/**
	 * Sends the current local time: the header, sub-command 0x31, then hour, minute and second in
	 * bytes 3 to 5, taken from an HH:mm:ss string. The frame is also logged as hex through
	 * LogUtils.e.
	 */
	public static byte[] currentTime()
	{
		int sourceLen = 6;
		byte[] datas = new byte[sourceLen];
		datas[0] = 0x35;
		datas[1] = 0x2B;
		datas[2] = 0x31;
		SimpleDateFormat si = new SimpleDateFormat("HH:mm:ss");  
	    String formatValue = si.format(new Date()); 
	    String[] d = formatValue.split(":");
	    int mLen = 3;
	    int m = mLen;
	    for(int i=0;i<mLen;i++)
	    {
	    	datas[m] = (byte) (Integer.valueOf(d[i])+0);
	    	m++;
	    }
	    LogUtils.e("debug-->" + BleUtil.byte2HexStr(datas));
		return datas;
	}
	
	
	
	/**
	 * Lists every parsed field except the inherited mode times, and adds a space after the closing
	 * brace.
	 */
	@Override
	public String toString() 
	{
		StringBuilder  sb = new StringBuilder();
		sb.append("LeftData{");
		sb.append("battery=");
		sb.append(battery);
		sb.append(", dayInex=");
		sb.append(dayInex);
		sb.append(", hour=");
		sb.append(hour);
		sb.append(", step=");
		sb.append(step);
		sb.append( ", enableStep=");
		sb.append(enableStep);
		sb.append( ", enableHrEcg=");
		sb.append(enableHrEcg);
		sb.append( ", realTime='");
		sb.append(realTime + '\'');
		sb.append( ", bloodCheck=");
		sb.append(bloodCheck);
		sb.append( ", bloodH=");
		sb.append(bloodH);
		sb.append(", bloodL=");
		sb.append(bloodL);
		sb.append( ", realStep=");
		sb.append(realStep);
		sb.append( ", Hr=");
		sb.append(Hr);
		sb.append( ", PPG=");
		sb.append(PPG);
		sb.append( ", ECG=");
		sb.append(ECG);
		sb.append( ", workState=");
		sb.append(workState);
		sb.append('}');
		sb.append(' ');
		return sb.toString();
	}
	
	
	
	
}

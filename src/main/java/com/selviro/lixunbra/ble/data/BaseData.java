/*
 * Holds three mode-time counters that CkData and LeftData fill through the setters while parsing
 * device frames. It also has a static helper that maps a battery reading between 3.3 and 4.1 onto
 * a percentage.
 */
package com.selviro.lixunbra.ble.data;

import java.io.Serializable;

public class BaseData implements Serializable 
{

	
	static float  maxBattery = 4.1f;
	static float  minBattery = 3.3f;
	static float  valBattery = maxBattery -minBattery;
	
	private int innerModeTime;
	private int customModeTime;
	private int handlerModeTime;
	
	public int getInnerModeTime() {
		return innerModeTime;
	}
	public void setInnerModeTime(int innerModeTime) {
		this.innerModeTime = innerModeTime;
	}
	public int getCustomModeTime() {
		return customModeTime;
	}
	public void setCustomModeTime(int customModeTime) {
		this.customModeTime = customModeTime;
	}
	public int getHandlerModeTime() {
		return handlerModeTime;
	}
	public void setHandlerModeTime(int handlerModeTime) {
		this.handlerModeTime = handlerModeTime;
	}
	
	
	/**
	 * The mapping is linear and unclamped: 3.7 gives (3.7 - 3.3) / 0.8 * 100 = 50, readings above
	 * 4.1 exceed 100, and readings below 3.3 go negative.
	 */
	public static float getBatteryPrecent(float currentBattery)
	{
		return  ((currentBattery -minBattery)/valBattery *100f) ;
	}
	
	

}

/*
 * Maps each distance unit to the byte value that DeviceCfgStruct sends.
 */
package com.selviro.lixunbra.ble.data;

public enum DistUnit
{
	KM(0), MILES(1);

	private int value;

	private DistUnit(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return this.value;
	}

	/**
	 * Any value other than 0 or 1, negatives included, falls through to KM.
	 */
	public static DistUnit mapping(int mode)
	{
		switch (mode)
		{
		default:
		case 0:
			return KM;
		case 1:
			return MILES;
		}

	}

}

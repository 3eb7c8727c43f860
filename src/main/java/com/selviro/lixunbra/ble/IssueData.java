/*
 * Builds ten-byte command frames that begin with 0xDE. Minute counts are split into whole hours
 * and leftover minutes; for example 125 gives 2 and 5.
 */
package com.selviro.lixunbra.ble;

import com.lidroid.xutils.util.LogUtils;

public class IssueData 
{
	public static byte[] sendMessage(int heatingGear,int viMoOne,int viFrOne,int viMoTwo,int viFrTwo,int minute)
	{
		// Each int is cast to a byte, so only its low 8 bits are kept.
		byte[] result={ (byte) 0xDE,(byte) 0x0A,(byte) heatingGear,(byte) viMoOne,(byte) viFrOne,
		(byte) viMoTwo,(byte) viFrTwo,(byte) (minute/60),(byte) (minute%60),(byte) 0xED};
		LogUtils.e("heatingGear:"+heatingGear);
		LogUtils.e("vibrationModelOne:"+viMoOne);
		LogUtils.e("vibrationIntensityOne:"+viFrOne);
		LogUtils.e("vibrationModelTwo:"+viMoTwo);
		LogUtils.e("vibrationIntensityTwo:"+viFrTwo);
		LogUtils.e("times:"+minute);
		return result;
	}

	public static byte[] sendNKinfo(int heatingGear,int minute)
	{
		// Here 0xED sits at index 5, and four zero bytes pad the frame to ten bytes.
		byte[] result={ (byte) 0xDE,(byte) 0x06,(byte) heatingGear, (byte) (minute/60),(byte) (minute%60),(byte) 0xED,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00};
		LogUtils.e("heatingGear:"+heatingGear);
		LogUtils.e("times:"+minute);
		return result;
	}
}

/*
 * Parses a status packet from the device into numeric fields plus hex-text copies, and builds the
 * command byte arrays sent to it. parserFromDevice walks fixed offsets in the received array. It
 * passes the three 3-byte mode times to inherited setters and keeps battery, water, temperature
 * and heating time here. The static builders are independent of each other: each starts with the
 * same two header bytes, followed by its own command byte.
 */
package com.selviro.lixunbra.ble.data;

import com.lidroid.xutils.util.LogUtils;
import com.selviro.lixunbra.ble.utils.BleUtil;

public class RightData extends BaseData {

    /**
     * The battery byte is divided by ten, so a raw 37 is stored as 3.7.
     */
    private float battery;//电池电量
    private int water;//水量
    private float temp;//温度
    private int addHotTime;//加热时长

    /**
     * The String fields hold the same raw bytes as unpadded hex text, so a byte 0x05 becomes "5",
     * not "05".
     */
    private String batteryString;
    private String waterString;
    private String tempString;
    private String addHotTImeString;

    public float getBattery() {
        return battery;
    }

    public int getWater() {
        return water;
    }

    public float getTemp() {
        return temp;
    }

    public int getAddHotTime() {
        return addHotTime;
    }

    public String getBatteryString() {
        return batteryString;
    }

    public void setBatteryString(String batteryString) {
        this.batteryString = batteryString;
    }

    public String getWaterString() {
        return waterString;
    }

    public void setWaterString(String waterString) {
        this.waterString = waterString;
    }

    public String getTempString() {
        return tempString;
    }

    public void setTempString(String tempString) {
        this.tempString = tempString;
    }

    public String getAddHotTImeString() {
        return addHotTImeString;
    }

    public void setAddHotTImeString(String addHotTImeString) {
        this.addHotTImeString = addHotTImeString;
    }

    /**
     * Reads fixed positions, so data needs at least 23 bytes; a shorter array throws
     * ArrayIndexOutOfBoundsException. Each byte is masked with 0xff before arithmetic so that
     * values 128–255 are not read as negative.
     */
    public static RightData parserFromDevice(byte[] data) {
        RightData rightData = new RightData();

        // Bytes 0–4 are skipped; the three mode times then occupy bytes 5–7, 8–10 and 11–13.
        int offset = 5;
        rightData.setInnerModeTime(BleUtil.byte2IntLR(data[offset],
                data[offset + 1],
                data[offset + 2]));
        offset += 3;
        rightData.setCustomModeTime(BleUtil.byte2IntLR(data[offset],
                data[offset + 1],
                data[offset + 2]));
        offset += 3;
        rightData.setHandlerModeTime(BleUtil.byte2IntLR(data[offset],
                data[offset + 1],
                data[offset + 2]));
        offset += 3;
        // Heating time comes from bytes 14–16; offset then reaches 17.
        rightData.addHotTime = BleUtil.byte2IntLR(data[offset],
                data[offset + 1],
                data[offset + 2]);
        offset += 3;
        // Byte 17 is skipped, so battery is read from byte 18.
        offset += 1;
        rightData.battery = (float) (((data[offset] & 0xff)) / 10.0);
        rightData.batteryString = Integer.toHexString(data[offset] & 0xff);

        // Water text comes from byte 19; the following jump of three lands on byte 22, skipping
        // bytes 20 and 21 for now.
        offset += 1;
        rightData.waterString = Integer.toHexString(data[offset] & 0xff);
        offset += 3;
        // Temperature text puts byte 22 before byte 21, so 0x19 and 0x80 give "1980".
        rightData.tempString = Integer.toHexString(data[offset] & 0xff) + Integer.toHexString(data[offset - 1] & 0xff);
        // Reads the same bytes 14–16 as addHotTime, combined high byte first into one hex string,
        // e.g. 0x00, 0x01, 0x2C gives "12c".
        rightData.addHotTImeString = Integer.toHexString(((data[14] & 0xFF) << 16) + ((data[15] & 0xff) << 8) + (data[16] & 0xff));
        rightData.water = BleUtil.byte2IntLR(data[19]);

        // Temperature is a signed 16-bit value with byte 22 as the whole part and byte 21 as 1/256
        // fractions; the high bit of byte 22 marks it negative.
        byte[] tempByte = {data[22], data[21]};

        if ((tempByte[0] & 0xff) >= 128) {//如果是负数
            // For a negative value the pair is subtracted from 65536 to get the magnitude, which
            // is split the same way and then negated.
            int val = 65536 - BleUtil.byte2IntLR(tempByte);
            rightData.temp = -((val >> 8) + ((val & 0xff) / 256f));
        } else {
            // Example: byte 22 = 25 and byte 21 = 128 give 25 + 128/256 = 25.5.
            rightData.temp = (data[22] & 0xff) + ((data[21] & 0xff) / 256f);
        }

        LogUtils.e("debug_write_右胸设置：" + rightData.toString());
        return rightData;
    }

    /**
     * 设置创建的内置模式
     */
    public static byte[] createInnerMode(int mode, int temp) {
        // Each int is cast to byte, keeping only its low 8 bits, so 300 would be sent as 44; the
        // same holds for every builder below.
        byte[] data = new byte[]{
                (byte) 0x76, (byte) 0x83,
                (byte) 0x23,
                (byte) mode, (byte) temp
        };
        return data;
    }

    /**
     * 设置内置模式的使用时长
     */
    public static byte[] createInnerModeTime(int mode) {
        byte[] bytes = new byte[]{
                (byte) 0x76, (byte) 0x83,
                (byte) 0x24,(byte) mode
        };
        return bytes;
    }

    /**
     * 设置自定义模式
     */
    public static byte[] createCustomMode(int wind, int time1, int time2) {
        byte[] bytes = new byte[]{
                (byte) 0x76, (byte) 0x83,
                (byte) 0x25,
                (byte) wind, (byte) time1, (byte) time2
        };
        return bytes;
    }

    /**
     * 设置自定义模式的使用时长
     */
    public static byte[] createCustomModeTime(int useTime) {
        byte[] bytes = new byte[]{
                (byte) 0x76, (byte) 0x83,
                (byte) 0x26,
                (byte) useTime
        };

        return bytes;
    }


    /**
     * 手动设置模式
     */
    public static byte[] createHandlerMode(boolean manual, byte[] data) {
        // Fixed 16-byte frame: header, command byte, manual flag in byte 3, bytes 4 and 5 left as
        // zero, and the payload copied from byte 6 on.
        byte[] bytes = new byte[16];
        bytes[0] = (byte) 0x76;
        bytes[1] = (byte) 0x83;
        bytes[2] = (byte) 0x27;
        bytes[3] = (byte) (manual ? 1 : 0);

        // The payload is copied unchanged; more than 10 bytes overruns the frame and throws
        // ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
        int offset = 6;
        for (int i = 0; i < data.length; i++) {
            bytes[offset++] = data[i];
        }

        return bytes;
    }

    /**
     * 手动设置模式的使用时长
     */
    public static byte[] createHandlerModeTime(int mode, int temp) {
        byte[] bytes = new byte[]{
                (byte) 0x76, (byte) 0x83,
                (byte) 0x28,
                (byte) mode, (byte) temp
        };
        return bytes;
    }

    /**
     * 设置定时加热的温度
     */
    public static byte[] tempSetting(int temp) {
        byte[] bytes = new byte[]{
                (byte) 0x76, (byte) 0x83,
                (byte) 0x29,
                (byte) temp
        };
        return bytes;
    }

    /**
     * 设置加热的时长
     */
    public static byte[] addHotTime(int time) {
        byte[] bytes = new byte[]{
                (byte) 0x76, (byte) 0x83,
                (byte) 0x2A,
                (byte) time
        };
        return bytes;
    }

    /**
     * 关闭定时加热的时长
     */
    public static byte[] disableAddHot() {
        // Only the header and command byte; no argument is carried.
        byte[] bytes = new byte[]{
                (byte) 0x76, (byte) 0x83,
                (byte) 0x2B
        };
        return bytes;
    }

    /**
     * Standalone check of a 16-bit conversion in sixteenths. When the top four bits are not all
     * set, the value is divided by 16; otherwise the negative formula is applied.
     */
    public static void main(String[] args) {
        byte[] data = {(byte) 0xFF, (byte) 0x5E};
        int temp = BleUtil.byte2IntLR(data[0], data[1]);

        float res = 0;
        int isNegative = (temp & 0xf000) >> 12;
        if (isNegative != 0xf) {
            res = temp / 16.0F;
        } else {
            res = -256.0F - ~((temp & 0xfff) - 1) / 16.0F;
        }
        System.out.println(res);
    }

    @Override
    public String toString() {
        // Used by the log in parserFromDevice; a newline is inserted before waterString so the
        // output spans two lines.
        return "RightData{" +
                "battery=" + battery +
                ", water=" + water +
                ", temp=" + temp +
                ", addHotTime=" + addHotTime +
                ", batteryString='" + batteryString + '\'' +
                '\n' +
                ", waterString='" + waterString + "\'" +
                ", tempString='" + tempString + '\'' +
                ", addHotTImeString='" + addHotTImeString + '\'' +
                '}';
    }
}

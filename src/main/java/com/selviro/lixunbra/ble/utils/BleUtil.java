/*
 * Hex conversions and big-endian unsigned byte-to-int decoding for BLE data.
 */
package com.selviro.lixunbra.ble.utils;

public class BleUtil {

    //字节转十六进制字符串，每字节两位，无分隔
    public static String byte2HexStr(byte[] bytes) {
        return byte2HexStr(bytes, "");
    }

    /**
     * Example: {0x0A, 0xFF} with separator ":" gives "0A:FF".
     */
    public static String byte2HexStr(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] hexStr2Byte(String hex) {
        // An odd-length string drops its last character, since length / 2 rounds down; non-hex
        // pairs throw NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    //无符号整数，高位在前
    public static int byte2IntLR(byte... bytes) {
        // Example: {0x01, 0x02} gives 0x0102 = 258; beyond four bytes the earliest ones shift out.
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}

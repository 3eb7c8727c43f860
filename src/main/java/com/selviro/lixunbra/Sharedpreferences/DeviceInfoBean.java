/*
 * Device-list row holding a mac, a display name and the numeric type, all set in the constructor
 * and only read afterwards.
 */
package com.selviro.lixunbra.Sharedpreferences;

/**
 * 设备列表的一行：type 1 左胸，2 右胸，3 内裤
 */
public class DeviceInfoBean {
    private String mac;
    private String name;
    private int type;

    public DeviceInfoBean(String mac, String name, int type) {
        this.mac = mac;
        this.name = name;
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}

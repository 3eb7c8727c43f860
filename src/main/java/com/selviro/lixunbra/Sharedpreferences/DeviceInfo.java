/*
 * Serializable holder for the MAC address and name of three devices: left, right and nk.
 * SharePreferenceDeviceInfo stores it as a Java-serialized, Base64-encoded string, so the class
 * shape is part of the stored format.
 */
package com.selviro.lixunbra.Sharedpreferences;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the ID is computed from the class; adding, removing or
 * renaming fields makes stored copies fail to read, and the reader then yields an empty
 * DeviceInfo.
 */
public class DeviceInfo implements Serializable {
    private String leftMac;
    private String rightMac;
    private String nkMac;
    private String leftName;
    private String rightName;
    private String nkName;

    public String getLeftMac() {
        return leftMac;
    }

    public void setLeftMac(String leftMac) {
        this.leftMac = leftMac;
    }

    public String getRightMac() {
        return rightMac;
    }

    public void setRightMac(String rightMac) {
        this.rightMac = rightMac;
    }

    public String getNkMac() {
        return nkMac;
    }

    public void setNkMac(String nkMac) {
        this.nkMac = nkMac;
    }

    public String getLeftName() {
        return leftName;
    }

    public void setLeftName(String leftName) {
        this.leftName = leftName;
    }

    public String getRightName() {
        return rightName;
    }

    public void setRightName(String rightName) {
        this.rightName = rightName;
    }

    public String getNkName() {
        return nkName;
    }

    public void setNkName(String nkName) {
        this.nkName = nkName;
    }



}

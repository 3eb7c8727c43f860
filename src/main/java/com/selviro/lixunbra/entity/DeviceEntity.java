/*
 * Saved-device row mapped by xUtils annotations, with dataId as the string primary key. Callers
 * fill it through setters before saving, and only userId and mac are read back.
 */
package com.selviro.lixunbra.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

/**
 * 扫描页保存的设备：dataId = userId_mac，type 为 LEFT / RIGHT / DMK
 */
public class DeviceEntity {

    /**
     * String primary key, set only through setDataId; the entity never derives it from userId and
     * mac itself.
     */
    @Id(column = "_id")
    private String dataId;
    @Column(column = "_userId")
    private String userId;
    @Column(column = "_mac")
    private String mac;
    @Column(column = "_name")
    private String name;
    @Column(column = "_type")
    private String type;

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}

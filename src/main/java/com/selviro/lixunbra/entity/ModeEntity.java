/*
 * Custom mode, stored locally through xUtils and also read from JSON with Gson. It is
 * Serializable, so it can be passed as a whole, for example through BaseFragment.showActivity.
 */
package com.selviro.lixunbra.entity;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 自定义模式：dataStr 为模式序号，以逗号分隔
 */
public class ModeEntity implements Serializable {

    /**
     * One field is both the table's primary key and the JSON key "id". It has no setter, so it
     * comes only from Gson or the ORM.
     */
    @Id(column = "_modelId")
    @SerializedName("id")
    private String modelId;
    @Column(column = "_userId")
    private String userId;
    @Column(column = "_name")
    private String name;
    @Column(column = "_dataStr")
    private String dataStr;

    public ModeEntity() {
    }

    /**
     * Leaves the id, user and data null; only the name is set.
     */
    public ModeEntity(String name) {
        this.name = name;
    }

    public String getModelId() {
        return modelId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }
}

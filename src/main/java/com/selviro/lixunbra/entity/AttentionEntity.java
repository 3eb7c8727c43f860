/*
 * Row of the follow table, mapped by xUtils column annotations. The ORM fills the fields, and only
 * the followed id and the state are read back.
 */
package com.selviro.lixunbra.entity;

import com.lidroid.xutils.db.annotation.Column;

/**
 * 关注表：用户关注的人和关注状态
 */
public class AttentionEntity {

    @Column(column = "_userId")
    private String userId;
    @Column(column = "_attenId")
    private String attenId;
    @Column(column = "_state")
    private String state;

    public String getAttenId() {
        return attenId;
    }

    public String getState() {
        return state;
    }
}

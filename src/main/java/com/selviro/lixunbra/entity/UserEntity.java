package com.selviro.lixunbra.entity;

import com.lidroid.xutils.db.annotation.Column;

/**
 * 用户表（朋友圈用）：token 与用户ID
 */
public class UserEntity {

    @Column(column = "_token")
    private String token;
    @Column(column = "_userId")
    private String userId;

    public String getUserId() {
        return userId;
    }
}

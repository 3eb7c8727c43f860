/*
 * Local user row mapped by xUtils, keyed by user id with a token column; only the id is exposed.
 */
package com.selviro.lixunbra.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

/**
 * 本地用户表：按 token 查用户 id
 */
public class UserEntity {

    @Id(column = "_userId")
    private String userId;
    @Column(column = "_token")
    private String token;

    public String getUserId() {
        return userId;
    }
}

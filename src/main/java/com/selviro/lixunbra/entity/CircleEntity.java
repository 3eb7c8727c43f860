/*
 * Two-column row mapped by xUtils annotations; it has no accessors, so only the ORM touches its
 * fields.
 */
package com.selviro.lixunbra.entity;

import com.lidroid.xutils.db.annotation.Column;

/**
 * 朋友圈表：发布者和是否仅好友可见
 */
public class CircleEntity {

    @Column(column = "_userId")
    private String userId;
    @Column(column = "_isFriends")
    private String isFriends;
}

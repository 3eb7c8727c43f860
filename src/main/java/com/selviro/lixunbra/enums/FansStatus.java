package com.selviro.lixunbra.enums;

/**
 * Follow state of a fan: followed, unfollowed, or blocked.
 */
public enum FansStatus {
    FOLLOW, //关注
    UNFOLLOW, //取消关注
    MENTION //屏蔽
}

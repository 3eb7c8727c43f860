package com.selviro.lixunbra.enums;

/**
 * Account role, from super administrator down to ordinary user.
 */
public enum AccountType {
    SUPERMANAGE, //超级管理员
    MANAGE,   //普通管理员
    USER, //一般用户
}

package com.selviro.lixunbra.enums;

/**
 * Login method: password, one-time code, or third-party account.
 */
public enum LoginType {
    PASSWORD,//密码登录
    OTP,//验证码登录
    SOCIAL//第三方登录
}

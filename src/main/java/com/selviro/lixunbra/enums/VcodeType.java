package com.selviro.lixunbra.enums;

/**
 * 短信验证码的类型
 */
public enum VcodeType {
    REGISTER,//注册
    ALTERPSWD,//找回密码
    AUTHTYPE,//验证已绑定的手机
    ALTERPHONE//绑定新手机
}

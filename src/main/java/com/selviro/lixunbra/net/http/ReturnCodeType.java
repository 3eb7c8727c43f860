/*
 * Maps the server's return-code strings to named values.
 */
package com.selviro.lixunbra.net.http;

/**
 * 服务器的返回码
 */
public enum ReturnCodeType {
    SUCCEE("0"),//成功
    FAIL("1"),//失败
    PSWDERROR("2"),//密码错误
    RECOIDERROR("3"),//验证码错误
    NOTEXIST("4"),//账号不存在
    EXIST("5"),//账号已存在
    DIMISSION("6"),
    RESIGNIN("7"),//提示服务器的消息
    TOKEN("8"),
    NOTLOGIN("9"),//未登录
    FINSH("10"),
    OTHER(null);//其它返回码，提示服务器的消息

    private final String code;

    ReturnCodeType(String code) {
        this.code = code;
    }

    /**
     * Linear scan over the values. OTHER's null code never matches, so OTHER is returned for a
     * null or unknown code: "8" gives TOKEN and "11" gives OTHER.
     */
    public static ReturnCodeType getType(String code) {
        for (ReturnCodeType type : values()) {
            if (type.code != null && type.code.equals(code)) {
                return type;
            }
        }
        return OTHER;
    }
}

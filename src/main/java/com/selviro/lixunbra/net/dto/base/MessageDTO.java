/*
 * Code and message have getters only. ReturnCodeType.getType maps the code string to an enum
 * value.
 */
package com.selviro.lixunbra.net.dto.base;

/**
 * 服务器返回的消息：code 为 "0" 表示成功，msg 为提示
 */
public class MessageDTO extends BaseDTO {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

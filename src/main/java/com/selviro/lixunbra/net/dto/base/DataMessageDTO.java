/*
 * Server reply whose data field holds one object of type T, besides the code and msg.
 */
package com.selviro.lixunbra.net.dto.base;

public class DataMessageDTO<T> extends MessageDTO {
    private T data;

    public T getData() {
        return data;
    }
}

/*
 * Server reply whose data field holds a list of T; the list is null until filled.
 */
package com.selviro.lixunbra.net.dto.base;

import java.util.List;

public class ListMessageDTO<T> extends MessageDTO {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}

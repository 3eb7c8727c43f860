package com.selviro.lixunbra.enums;

/**
 * Handling state of a request: agreed, refused, or still pending.
 */
public enum DealType {
    AGREE, //同意
    REFUSED, //拒绝
    UNDEAL//未处理
}

package com.selviro.lixunbra.enums;

/**
 * Yes/no flag with an extra query-only value, so it is not strictly boolean.
 */
public enum YN {
    Y, //yes
    N, //no
    C //查询的时候专用
}

package com.selviro.lixunbra.enums;

/**
 * Saved as its name and read back with valueOf, so renaming breaks stored profiles.
 */
public enum SexType {
    BOY,//男孩
    GIRL//女孩
}

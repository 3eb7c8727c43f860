/*
 * Distinct integer codes 1 to 4: two for photo sources and two for sex choices.
 */
package com.selviro.lixunbra.dialog;

public class WhatConstans {

    /** 拍照 **/
    public static final int TAKE_PHOTO         = 0X01;
    /** 本地选择 **/
    public static final int LOCAL_SELECT_PHOTO = 0X02;

    public static final int SEX_MAN   = 0X03;
    public static final int SEX_WOMAN = 0X04;
}

/*
 * Lists the kinds of file a URL can point to.
 */
package com.selviro.lixunbra.enums;

/**
* @Desc: 文件类型
*/
public enum UrlType {
    IMAGE,
    VIDEO,
    VOICE,
    FILE,
    APK,
    HTML
}

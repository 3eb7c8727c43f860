/*
 * Empty BaseDTO subclass; it adds no fields or methods.
 */
package com.selviro.lixunbra.net.dto.base;

public class BaseUrlDTO extends BaseDTO {
}

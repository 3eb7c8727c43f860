/*
 * Serializable root of the DTOs here; it adds no fields of its own.
 */
package com.selviro.lixunbra.net.dto.base;

import java.io.Serializable;

public class BaseDTO implements Serializable {
}

/*
 * Empty marker interface; it declares no methods.
 */
package com.selviro.lixunbra.entity.base;

public interface IEntity {
}

/*
 * Empty serializable settings type; it declares no fields to carry.
 */
package com.selviro.lixunbra.net.dto;

import java.io.Serializable;

public class SettingDTO implements Serializable {
}

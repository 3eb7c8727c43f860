/*
 * Sends command bytes to a device address through the shared driver, with two fixed UUID strings.
 */
package com.selviro.lixunbra.ble;

import com.selviro.lixunbra.MyApp;

public class WriteOrNotify {


    public static void writeData(String blueMac,byte[]orderBytes){
        MyApp.getDriver().writeData(blueMac,orderBytes,"0000FF30-0000-1000-8000-00805F9B34FB", "0000FF31-0000-1000-8000-00805F9B34FB");
    }
}

/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no package registry serves. The
 * backlight is a device of the phone that this host does not have, so setLights does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    public static void setLights(int num, int level) {
    }
}

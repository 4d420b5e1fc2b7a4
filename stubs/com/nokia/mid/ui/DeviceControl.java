package com.nokia.mid.ui;

/**
 * Stand-in for the phone maker's device control, which no registry serves. The backlight is a
 * device this host does not have, so setting it does nothing.
 */
public class DeviceControl {
   public static void setLights(int num, int level) {
   }
}

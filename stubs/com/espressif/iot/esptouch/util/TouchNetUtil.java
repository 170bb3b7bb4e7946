// Stand-in for the Espressif EspTouch SDK (not served by any registry): Wi-Fi provisioning of ESP
// devices over UDP broadcast. No device listens here: a task answers at once with one failed result
// (isSuc false), or a cancelled one after interrupt(). A test may list the BSSIDs of devices that
// answer in EsptouchTask.sDeviceBssids; each then gets a successful result and a listener call.
package com.espressif.iot.esptouch.util;

public class TouchNetUtil {

    /**
     * "aa:bb:cc:dd:ee:ff" -> 6 bytes
     */
    public static byte[] parseBssid2bytes(String bssid) {
        String[] parts = bssid.split(":");
        byte[] result = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return result;
    }
}

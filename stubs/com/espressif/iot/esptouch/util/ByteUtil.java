// Stand-in for the Espressif EspTouch SDK (not served by any registry): Wi-Fi provisioning of ESP
// devices over UDP broadcast. No device listens here: a task answers at once with one failed result
// (isSuc false), or a cancelled one after interrupt(). A test may list the BSSIDs of devices that
// answer in EsptouchTask.sDeviceBssids; each then gets a successful result and a listener call.
package com.espressif.iot.esptouch.util;

import java.nio.charset.StandardCharsets;

public class ByteUtil {

    public static byte[] getBytesByString(String string) {
        return string.getBytes(StandardCharsets.UTF_8);
    }
}

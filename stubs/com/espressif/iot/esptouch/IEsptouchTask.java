// Stand-in for the Espressif EspTouch SDK (not served by any registry): Wi-Fi provisioning of ESP
// devices over UDP broadcast. No device listens here: a task answers at once with one failed result
// (isSuc false), or a cancelled one after interrupt(). A test may list the BSSIDs of devices that
// answer in EsptouchTask.sDeviceBssids; each then gets a successful result and a listener call.
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {

    void setEsptouchListener(IEsptouchListener listener);

    void setPackageBroadcast(boolean broadcast);

    void interrupt();

    /**
     * @param expectTaskResultCount 期望配网的设备数，小于等于 0 表示不限
     */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);
}

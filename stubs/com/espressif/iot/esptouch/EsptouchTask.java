// Stand-in for the Espressif EspTouch SDK (not served by any registry): Wi-Fi provisioning of ESP
// devices over UDP broadcast. No device listens here: a task answers at once with one failed result
// (isSuc false), or a cancelled one after interrupt(). A test may list the BSSIDs of devices that
// answer in EsptouchTask.sDeviceBssids; each then gets a successful result and a listener call.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {

    /** BSSIDs of the devices that answer a task; empty means no device is in range. */
    public static final List<String> sDeviceBssids = new ArrayList<>();

    private IEsptouchListener listener;
    private volatile boolean interrupted;

    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        // no radio here: the network data is not sent anywhere
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPackageBroadcast(boolean broadcast) {
        // broadcast or multicast makes no difference without a radio
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        if (interrupted) {
            results.add(new Result(false, null, true));
            return results;
        }
        for (String bssid : new ArrayList<>(sDeviceBssids)) {
            if (expectTaskResultCount > 0 && results.size() >= expectTaskResultCount) {
                break;
            }
            Result result = new Result(true, bssid, false);
            results.add(result);
            if (listener != null) {
                listener.onEsptouchResultAdded(result);
            }
        }
        if (results.isEmpty()) {
            results.add(new Result(false, null, false));
        }
        return results;
    }

    private static class Result implements IEsptouchResult {
        private final boolean suc;
        private final String bssid;
        private final boolean cancelled;

        Result(boolean suc, String bssid, boolean cancelled) {
            this.suc = suc;
            this.bssid = bssid;
            this.cancelled = cancelled;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public String toString() {
            return "bssid=" + bssid + ", suc=" + suc + ", cancelled=" + cancelled;
        }
    }
}

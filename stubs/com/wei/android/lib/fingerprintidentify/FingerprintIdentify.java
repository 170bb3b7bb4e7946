// Stand-in for the FingerprintIdentify library (not served by any registry): a thin layer over the
// platform FingerprintManager. Under Robolectric the device is driven through
// ShadowFingerprintManager: setIsHardwareDetected / setDefaultFingerprints say whether a sensor and
// enrolled fingers exist, authenticationSucceeds / authenticationFails are a matching or a wrong
// finger. A wrong finger reports onNotMatch with the tries left; the last allowed one reports
// onFailed(false) and stops. A lockout reports onStartFailedByDeviceLocked before any try,
// onFailed(true) after.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

@SuppressWarnings("deprecation")
public class FingerprintIdentify {

    private final FingerprintManager manager;

    private BaseFingerprint.IdentifyListener listener;
    private CancellationSignal cancellationSignal;
    private int maxTimes;
    private int failedTimes;
    private boolean finished = true;

    public FingerprintIdentify(Context context) {
        manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public boolean isHardwareEnable() {
        return manager != null && manager.isHardwareDetected();
    }

    public boolean isRegisteredFingerprint() {
        return manager != null && manager.hasEnrolledFingerprints();
    }

    public boolean isFingerprintEnable() {
        return isHardwareEnable() && isRegisteredFingerprint();
    }

    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
        this.listener = listener;
        this.maxTimes = maxAvailableTimes;
        this.failedTimes = 0;
        this.finished = false;
        authenticate();
    }

    /**
     * 取消后（如页面暂停）可继续识别，已失败的次数保留。
     */
    public void resumeIdentify() {
        if (!finished && cancellationSignal == null) {
            authenticate();
        }
    }

    public void cancelIdentify() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void authenticate() {
        if (!isFingerprintEnable()) {
            finished = true;
            listener.onFailed(false);
            return;
        }
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                finished = true;
                listener.onSucceed();
            }

            @Override
            public void onAuthenticationFailed() {
                failedTimes++;
                int availableTimes = maxTimes - failedTimes;
                if (availableTimes > 0) {
                    listener.onNotMatch(availableTimes);
                } else {
                    cancelIdentify();
                    finished = true;
                    listener.onFailed(false);
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    // cancelIdentify 取消的，可由 resumeIdentify 继续
                    return;
                }
                cancellationSignal = null;
                finished = true;
                boolean locked = errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                if (locked && failedTimes == 0) {
                    listener.onStartFailedByDeviceLocked();
                } else {
                    listener.onFailed(locked);
                }
            }
        }, null);
    }
}

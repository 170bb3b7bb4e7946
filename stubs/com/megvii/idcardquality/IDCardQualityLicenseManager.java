// Stand-in for the Megvii ID-card quality SDK (not served by any registry): reads the licence's
// expiry time from SharedPreferences. The licence server's stand-in (licensemanager.Manager) refuses,
// so there is never one, and checkCachedLicense reports none.
package com.megvii.idcardquality;

import android.content.Context;
import android.content.SharedPreferences;

public class IDCardQualityLicenseManager {
    private static final String PREFS = "megvii_idcard_license";
    private final SharedPreferences prefs;

    public IDCardQualityLicenseManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Milliseconds the cached licence is still valid for, or 0 when there is none or it expired.
     */
    public long checkCachedLicense() {
        long remaining = prefs.getLong("expire", 0) - System.currentTimeMillis();
        return remaining > 0 ? remaining : 0;
    }

    /**
     * The request text sent when a licence is fetched for this device.
     */
    public String getContext(String uuid) {
        return "idcard-quality:" + uuid;
    }
}

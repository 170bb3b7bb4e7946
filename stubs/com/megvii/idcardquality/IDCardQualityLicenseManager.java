// Stand-in for the Megvii ID-card quality SDK (not served by any registry): keeps the licence's
// expiry time in SharedPreferences. There is none until licensemanager.Manager takes one "from the
// network" (which the stand-in grants locally); checkCachedLicense then reports it as valid.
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

    /**
     * Stores a licence granted by Manager.takeLicenseFromNetwork.
     */
    public void setLicense(long expire) {
        prefs.edit().putLong("expire", expire).commit();
    }
}

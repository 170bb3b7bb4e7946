// Stand-in for the Megvii licence manager (not served by any registry): there is no Megvii licence
// server here, so takeLicenseFromNetwork grants the registered licence manager a licence valid for
// one year, which lets the app open the (stand-in) ID-card scanner.
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.idcardquality.IDCardQualityLicenseManager;

public class Manager {
    private static final long LICENSE_TIME = 365L * 24 * 60 * 60 * 1000;
    private IDCardQualityLicenseManager licenseManager;

    public Manager(Context context) {
    }

    public void registerLicenseManager(IDCardQualityLicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    public void takeLicenseFromNetwork(String context) {
        if (licenseManager != null) {
            licenseManager.setLicense(System.currentTimeMillis() + LICENSE_TIME);
        }
    }
}

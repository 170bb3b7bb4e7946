// Stand-in for the Megvii licence manager (not served by any registry): there is no Megvii licence
// server here, and a licence check stays in force, so takeLicenseFromNetwork always refuses: no
// licence is ever granted, and the app takes its no-licence path.
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.idcardquality.IDCardQualityLicenseManager;

public class Manager {

    public Manager(Context context) {
    }

    public void registerLicenseManager(IDCardQualityLicenseManager licenseManager) {
    }

    public void takeLicenseFromNetwork(String context) {
    }
}

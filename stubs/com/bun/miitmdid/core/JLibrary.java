// Stand-in for the MSA device-id SDK (not served by any registry): the real InitEntry loads the
// SDK's native library; the stand-in supplier needs none, so there is nothing to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}

// Stand-in for the China Mobile one-tap login SDK (com.cmic.sso, not served by any registry):
// click callback of a custom view placed on the auth page.
package com.cmic.sso.sdk.utils.rglistener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}

// Stand-in for the UnionPay TSM service SDK (not served by any registry): the callback through
// which the TSM service asks the app to start one of its activities.
package com.unionpay.tsmservice.mi;

import android.os.Bundle;

public interface ITsmActivityCallback {
    void startActivity(String packageName, String className, int requestCode, Bundle extras);
}

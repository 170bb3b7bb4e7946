// Stand-in for the UnionPay TSM service SDK (not served by any registry): the binder base of an
// ITsmActivityCallback handed to the TSM service (here a plain in-process Binder).
package com.unionpay.tsmservice.mi;

import android.os.Binder;

public abstract class ITsmActivityCallback$Stub extends Binder implements ITsmActivityCallback {
}

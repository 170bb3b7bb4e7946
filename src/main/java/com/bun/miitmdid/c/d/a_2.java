/*
 * Holds a context, a flag and three strings behind an InnerIdSupplier. Every method is native,
 * including the identifier getters, shutdown and the static access methods that take an instance
 * as their first argument.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

public class a_2 implements InnerIdSupplier {

    private Context a;
    private boolean e;
    private SupplierListener f;
    private String b;
    private String c;
    private String d;

    /**
     * The flag starts false and the strings start empty rather than null, so they hold non-null
     * values until something changes them.
     */
    public a_2(Context context) {
        e = false;
        b = "";
        c = "";
        d = "";
        this.a = context;
    }

    // Method bodies are provided by native code.
    static native Context access$4800(a_2 supplier);

    static native String access$4900(a_2 supplier, String key);

    static native void access$5100(a_2 supplier);

    private native void b();

    @Override
    public native void a(SupplierListener listener);

    @Override
    public native boolean isSupported();

    @Override
    public native boolean a();

    @Override
    public native void shutDown();

    @Override
    public native String getOAID();

    @Override
    public native String getAAID();

    @Override
    public native String getVAID();

    @Override
    public native String getUDID();
}

/*
 * Keeps all its state in static fields: a context, a handler thread with its handler, a lock
 * object, four strings, a flag and a self-typed instance. The constructor is private and every
 * other method is native, so an instance is obtained only through native methods such as the
 * static a(Context).
 */
package com.bun.miitmdid.c.j.b;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class b {

    private static Context a;
    private static a_2 d;
    private static c e, f, g;
    private static HandlerThread i;
    private static Handler j;
    /**
     * This is the only field given a value in Java, and it is created once at class load.
     */
    private static Object h = new Object();
    private static String k, l, m, n;
    private static b c;
    private static boolean b;

    private b() {
    }

    // Method bodies are provided by native code.
    public static native b a(Context context);

    public static native String a(String key, String defaultValue);

    private static native void a(Context context, int status, String id);

    private native void b(int status, String id);

    static native a_2 access$4800();

    static native String access$4900(String value);

    static native Object access$5100();

    public static native void e();

    private static native void f();

    public native String a();

    public native String a(String key);

    public native void a(int status, String id);

    public native String b(String key);

    public native boolean b();

}

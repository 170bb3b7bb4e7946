/*
 * Loads the icity-md5 native library at class init and exposes its native MD5Message.
 */
package com.caldanor.icity.icitymd5library;

public class ICityMD5 {
    static {
        System.loadLibrary("icity-md5");
    }
    public static native String MD5Message(String str);
}

/*
 * Shared log tag and the package name searched for route classes.
 */
package com.caldanor.api;

public class Consts {

    public static final String TAG = "XHF";

    public static final String ROUTE_ROOT_PAKCAGE = "com.caldanor.routes";
}

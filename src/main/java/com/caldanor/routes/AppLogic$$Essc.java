package com.caldanor.routes;

/**
 * Names one module's app logic for AppLogicInject, which creates it when the app starts.
 */
public class AppLogic$$Essc {
    public static final String App_Path = "com.caldanor.icity.essc.EsscApplication";
}

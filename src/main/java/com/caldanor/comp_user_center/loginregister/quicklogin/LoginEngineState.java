/*
 * Declares two string constants, start and running, that name states of the login engine.
 */
package com.caldanor.comp_user_center.loginregister.quicklogin;

public class LoginEngineState {
    public static final String START = "start";
    public static final String RUNNING = "running";
}

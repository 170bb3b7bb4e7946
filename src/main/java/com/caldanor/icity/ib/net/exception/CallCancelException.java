/*
 * Checked exception signalling that the user cancelled a call.
 */
package com.caldanor.icity.ib.net.exception;

public class CallCancelException extends Exception{

    public CallCancelException() {
        super("Call is canceled by user");
    }

}

/*
 * IOException raised when a response arrives without a body; its message is fixed.
 */
package com.caldanor.icity.ib.net.exception;

import java.io.IOException;

public class EmptyBodyException extends IOException {

    private static final String TAG = "EmptyBodyException";

    public EmptyBodyException() {
        super("response body is null");
    }
}

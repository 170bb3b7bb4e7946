/*
 * IOException for a failed response; the message ends with the given numeric code.
 */
package com.caldanor.icity.ib.net.exception;

import java.io.IOException;

public class ErrorCodeException extends IOException {

    private static final String TAG = "ErrorCodeException";

    public ErrorCodeException(int code) {
        super("response failed response code is " + code);
    }

}

/*
 * Checked exception that wraps a cause; its message comes from that cause.
 */
package com.caldanor.icity.ib.net.exception;

public class RetryFailedException extends Exception {

    public RetryFailedException(Throwable cause) {
        super(cause);
    }

}

/*
 * Provides one shared exception instance, built once at class load with its stack trace set to
 * NO_TRACE, which getNotFoundInstance returns on every call.
 */
package com.google.zxing;

public final class FoundResultPointException extends ReaderException {

    private static final FoundResultPointException INSTANCE;

    static {
        INSTANCE = new FoundResultPointException();
        INSTANCE.setStackTrace(NO_TRACE);
    }

    private FoundResultPointException() {
    }

    public static FoundResultPointException getNotFoundInstance() {
        return INSTANCE;
    }

}

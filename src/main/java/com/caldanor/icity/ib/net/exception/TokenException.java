/*
 * Checked exception with a fixed message saying the token has expired.
 */
package com.caldanor.icity.ib.net.exception;

public class TokenException extends Exception {

    public TokenException() {
        super("Token已过期");
    }

}

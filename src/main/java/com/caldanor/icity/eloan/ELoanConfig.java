/*
 * Holds the endpoint that SccaHelper posts to for the MAC of a payment request.
 */
package com.caldanor.icity.eloan;

public class ELoanConfig {

    public final static String MAC_URL = "https://icity.example:7443/illegaltrafficpayment/illegalPayment/getMacForBank";

}

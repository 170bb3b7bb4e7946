/*
 * Holds the markInfo object parsed from a successful face-check response.
 */
package com.talvotro.comp_auth.model;

public class MarkBean {
    public int mark;
    public int markRecordId;
    public int isPop;
}

/*
 * Plain holder for three integer values: mark, isPop and markRecordId.
 */
package com.caldanor.icity.share;

public class MarkBean {
    public int mark;
    public int isPop;
    public int markRecordId;

}

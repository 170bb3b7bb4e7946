/*
 * Holds the event key string used for tab-switch events.
 */
package com.caldanor.icity.ib.eventbus;

public interface Message {
    String SWITCH_TAB = "switch_tab";
}

/*
 * Four screen directions, each named by its starting and ending edge.
 */
package com.caldanor.icity.base.util.qmuiutil;

public enum QMUIDirection {
    LEFT_TO_RIGHT,
    TOP_TO_BOTTOM,
    RIGHT_TO_LEFT,
    BOTTOM_TO_TOP;
}

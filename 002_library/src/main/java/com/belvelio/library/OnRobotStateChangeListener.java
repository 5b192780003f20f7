/*
 * Callback for a robot state index and its new integer value.
 */
package com.belvelio.library;

/**
 * Hears a robot state index's new value.
 */
public interface OnRobotStateChangeListener {
    void onRobotSateChange(int index, int value);
}

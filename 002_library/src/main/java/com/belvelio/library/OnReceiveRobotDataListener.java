/*
 * Callback for raw bytes the robot reports, with the index they came on.
 */
package com.belvelio.library;

/**
 * Hears the raw data the robot reports on an index.
 */
public interface OnReceiveRobotDataListener {
    void onReceiverData(int index, byte[] data);
}

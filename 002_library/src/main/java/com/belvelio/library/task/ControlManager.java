/*
 * Sends general control orders under task type 8 through one instance, built from the first
 * RobotManager passed to getInstance.
 */
package com.belvelio.library.task;

import com.belvelio.library.RobotManager;

/**
 * 控制器: general control orders.
 */
public class ControlManager extends BaseTask {
    private static ControlManager mInstance;

    protected ControlManager(RobotManager mRobotManager) {
        super(mRobotManager);
    }

    /**
     * synchronized so that two threads making their first call cannot each create an instance;
     * later arguments are ignored.
     */
    public synchronized static ControlManager getInstance(RobotManager mRobotManager) {
        if (mInstance == null) {
            mInstance = new ControlManager(mRobotManager);
        }
        return mInstance;
    }

    @Override
    public int getTaskType() {
        return 8;
    }
}

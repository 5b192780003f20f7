/*
 * Sends head orders under task type 1 through a single instance, created from the first
 * RobotManager given to getInstance.
 */
package com.belvelio.library.task;

import com.belvelio.library.RobotManager;

/**
 * 头部控制器: head orders.
 */
public class HeadManager extends BaseTask {
    private static HeadManager mInstance;

    protected HeadManager(RobotManager mRobotManager) {
        super(mRobotManager);
    }

    /**
     * Later calls return that instance whatever RobotManager they pass, and synchronized keeps
     * creation to one.
     */
    public synchronized static HeadManager getInstance(RobotManager mRobotManager) {
        if (mInstance == null) {
            mInstance = new HeadManager(mRobotManager);
        }
        return mInstance;
    }

    @Override
    public int getTaskType() {
        return 1;
    }
}

/*
 * Sends purifier orders under task type 7 through one instance, created by the first getInstance
 * call and its RobotManager.
 */
package com.belvelio.library.task;

import com.belvelio.library.RobotManager;

/**
 * 净化器控制器: purifier orders.
 */
public class PurifierManager extends BaseTask {
    private static PurifierManager mInstance;

    protected PurifierManager(RobotManager mRobotManager) {
        super(mRobotManager);
    }

    /**
     * synchronized so two first calls cannot both build an instance; the RobotManager passed after
     * that is ignored.
     */
    public synchronized static PurifierManager getInstance(RobotManager mRobotManager) {
        if (mInstance == null) {
            mInstance = new PurifierManager(mRobotManager);
        }
        return mInstance;
    }

    @Override
    public int getTaskType() {
        return 7;
    }
}

/*
 * Base for the robot order groups: each subclass names its task type, and executeTask passes an
 * order with that type to RobotManager.execute.
 */
package com.belvelio.library.task;

import com.belvelio.library.RobotManager;

/**
 * A group of robot orders that goes out under one task type.
 */
public abstract class BaseTask {
    protected RobotManager mRobotManager;

    public BaseTask(RobotManager mRobotManager) {
        this.mRobotManager = mRobotManager;
    }

    public abstract int getTaskType();

    /**
     * Sends order as text under this task's type.
     */
    public void executeTask(String order) {
        mRobotManager.execute(getTaskType(), order);
    }
}

/*
 * Reuses DanceManager's behaviour and task type as a separate singleton, built from the first
 * RobotManager passed to getInstance.
 */
package com.belvelio.library.task;

import com.belvelio.library.RobotManager;

/**
 * 动作组控制器: DanceManager under another name, with its own instance and listeners. RobotManager
 * hands it the robot's index-102 reports as it does DanceManager.
 */
public class GroupManager extends DanceManager {
    private static GroupManager mInstance;

    protected GroupManager(RobotManager mRobotManager) {
        super(mRobotManager);
    }

    /**
     * Once the instance exists, the RobotManager given to later calls is ignored; being
     * synchronized, the first two calls cannot both create one.
     */
    public synchronized static GroupManager getInstance(RobotManager mRobotManager) {
        if (mInstance == null) {
            mInstance = new GroupManager(mRobotManager);
        }
        return mInstance;
    }
}

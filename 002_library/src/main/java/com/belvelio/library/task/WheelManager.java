/*
 * Sends wheel orders under task type 0 through one instance, made from the first RobotManager that
 * getInstance receives.
 */
package com.belvelio.library.task;

import com.belvelio.library.RobotManager;

/**
 * 轮子控制器: wheel orders, such as RobotManager.queryAutoCheckInfo's {"wheel":…}.
 */
public class WheelManager extends BaseTask {
    private static WheelManager mInstance;

    protected WheelManager(RobotManager mRobotManager) {
        super(mRobotManager);
    }

    /**
     * synchronized so concurrent first calls create only one instance; later calls return it and
     * ignore their RobotManager argument.
     */
    public synchronized static WheelManager getInstance(RobotManager mRobotManager) {
        if (mInstance == null) {
            mInstance = new WheelManager(mRobotManager);
        }
        return mInstance;
    }

    @Override
    public int getTaskType() {
        return 0;
    }
}

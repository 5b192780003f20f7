/*
 * Gives the app one shared wing manager whose orders go out under task type 3, the type
 * TaskManagersTest reads its "wing" order back from.
 */
package com.belvelio.library.task;

import com.belvelio.library.RobotManager;

/**
 * 翅膀控制器: wing orders.
 */
public class WingManager extends BaseTask {
    private static WingManager mInstance;

    protected WingManager(RobotManager mRobotManager) {
        super(mRobotManager);
    }

    /**
     * Later calls return the first instance and ignore their argument.
     */
    public synchronized static WingManager getInstance(RobotManager mRobotManager) {
        if (mInstance == null) {
            mInstance = new WingManager(mRobotManager);
        }
        return mInstance;
    }

    @Override
    public int getTaskType() {
        return 3;
    }
}

/*
 * Sends speech group orders under task type 9 through one instance, made from the first
 * RobotManager that getInstance receives.
 */
package com.belvelio.library.task;

import com.belvelio.library.RobotManager;

/**
 * 语音动作组控制器: speech group orders.
 */
public class SpeechGroupManager extends BaseTask {
    private static SpeechGroupManager mInstance;

    protected SpeechGroupManager(RobotManager mRobotManager) {
        super(mRobotManager);
    }

    /**
     * synchronized so concurrent first calls create only one instance; the RobotManager argument
     * of later calls has no effect.
     */
    public synchronized static SpeechGroupManager getInstance(RobotManager mRobotManager) {
        if (mInstance == null) {
            mInstance = new SpeechGroupManager(mRobotManager);
        }
        return mInstance;
    }

    @Override
    public int getTaskType() {
        return 9;
    }
}

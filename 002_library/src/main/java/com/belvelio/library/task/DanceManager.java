/*
 * Starts dances by name and tracks the listeners waiting for a dance to start or stop. dance()
 * stops every listener already in the old list, moves the pending listener into that list and
 * makes the caller's listener the new pending one before sending the id. dispatchListenerData then
 * acts on the robot's state byte. A start from this app calls onStart on the pending listener and
 * moves it to the old list; any start or stop calls onStop on the old listeners and clears them.
 */
package com.belvelio.library.task;

import com.belvelio.library.RobotManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 跳舞控制器
 */
public class DanceManager extends BaseTask {

    private static DanceManager mInstance;//单例
    /**
     * 新的舞蹈监听 用于下一次回来
     */
    private OnDanceTaskExecuteListener mNewOnDanceTaskExecuteListener;
    /**
     * 舞蹈监听列表 将在下一次跳舞时刻回
     */
    private List<OnDanceTaskExecuteListener> mOldOnDanceTaskExecuteListenerList = new LinkedList<OnDanceTaskExecuteListener>();

    protected DanceManager(RobotManager mRobotManager) {
        super(mRobotManager);
    }

    public synchronized static DanceManager getInstance(RobotManager mRobotManager) {
        if (mInstance == null) {
            mInstance = new DanceManager(mRobotManager);
        }
        return mInstance;
    }

    /**
     * 跳舞
     *
     * @param id 舞蹈内容
     */
    public void dance(String id) {
        dance(id, null);
    }

    /**
     * 跳舞
     *
     * @param id                        舞蹈内容
     * @param danceTaskExecuteListener 监听舞蹈的开始和停止
     */
    public void dance(String id, final OnDanceTaskExecuteListener danceTaskExecuteListener) {
        //充当停止上一次动作的作用
        for (int i = 0; i < mOldOnDanceTaskExecuteListenerList.size(); i++) {
            // Listeners from the previous call are stopped before the new dance is sent.
            mOldOnDanceTaskExecuteListenerList.get(i).onStop();
        }
        mOldOnDanceTaskExecuteListenerList.clear();
        if (mNewOnDanceTaskExecuteListener != null) {
            // A pending listener whose dance never reported a start is moved here. It will get
            // onStop on the next state change without ever having had onStart.
            mOldOnDanceTaskExecuteListenerList.add(mNewOnDanceTaskExecuteListener);
        }
        mNewOnDanceTaskExecuteListener = danceTaskExecuteListener;
        executeTask(id);
    }

    /**
     * 停止
     */
    public void stop() {
        // Only sends the stop order; listeners get onStop later, when dispatchListenerData
        // receives the stop state.
        executeTask("stop");
    }

    /**
     * 复位
     */
    public void reset() {
        executeTask("reset");
    }

    @Override
    public int getTaskType() {
        return 2;
    }

    public void dispatchListenerData(byte[] data, String location) {
        // Only the low nibble of the first byte is checked; for example, 0x10 counts as a start
        // and 0x21 as a stop. Other values do nothing.
        byte state = data[0];
        if ((state & 0x0F) == 0x00) {//start
            String myLocation = mRobotManager.getContext().getPackageName();
            // location is compared with this app's package name, so only a start of this app's own
            // dance calls onStart on the pending listener.
            if (location.equals(myLocation)) {
                //是这一次调用成功，清空以前加入的监听器
                for (int i = 0; i < mOldOnDanceTaskExecuteListenerList.size(); i++) {
                    mOldOnDanceTaskExecuteListenerList.get(i).onStop();
                }
                mOldOnDanceTaskExecuteListenerList.clear();
                //是这一次调用成功，并且存在监听器，通知其开始
                if (mNewOnDanceTaskExecuteListener != null) {
                    mNewOnDanceTaskExecuteListener.onStart();
                    //式这一次调用成功，并且存在监听器，移动到旧的列表
                    mOldOnDanceTaskExecuteListenerList.add(mNewOnDanceTaskExecuteListener);
                    //且存在监听器，在置空新列表
                    mNewOnDanceTaskExecuteListener = null;
                }
            } else {
                //由其他应用发起，清空以前加入的监听器
                for (int i = 0; i < mOldOnDanceTaskExecuteListenerList.size(); i++) {
                    // A dance started elsewhere stops this app's old listeners but leaves the
                    // pending listener in place.
                    mOldOnDanceTaskExecuteListenerList.get(i).onStop();
                }
                mOldOnDanceTaskExecuteListenerList.clear();
            }
        } else if ((state & 0x0F) == 0x01) {//stop
            //舞蹈停止，清空以前加入的监听器
            for (int i = 0; i < mOldOnDanceTaskExecuteListenerList.size(); i++) {
                mOldOnDanceTaskExecuteListenerList.get(i).onStop();
            }
            mOldOnDanceTaskExecuteListenerList.clear();
        }
    }

    public interface OnDanceTaskExecuteListener {
        /**
         * 跳舞开始
         */
        public void onStart();

        /**
         * 跳舞停止
         */
        public void onStop();
    }
}

package com.belvelio.library.conn;

import com.belvelio.library.conn.IRobotMessageListener;
import com.belvelio.library.conn.RobotMessage;

/**
 * The robot core service's binder: orders to the robot, subscriptions to its reports per message
 * index, and its status values.
 */
interface IRobotConnect {
    void executeTask(String packageName, in RobotMessage robotMessage);

    void addRobotMessageListener(String packageName, int index, IRobotMessageListener listener);

    void removeRobotMessageListener(String packageName, int index);

    /** Calls the status method name with its one argument as text; the answer comes back as text. */
    String getRobotStatus(String packageName, String name, String value);
}

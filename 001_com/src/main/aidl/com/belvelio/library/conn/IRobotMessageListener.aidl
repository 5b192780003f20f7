package com.belvelio.library.conn;

import com.belvelio.library.conn.RobotMessage;

/** Receives the robot's reports on the indexes it subscribed to. */
interface IRobotMessageListener {
    void onReceiveRobotMessage(in RobotMessage robotMessage);
}

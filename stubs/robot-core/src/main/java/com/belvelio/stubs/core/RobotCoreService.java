/*
 * Stand-in for the robot core service (app com.belvelio.robot.core, action
 * com.belvelio.action.RobotControlService), which drives the robot's hardware and cannot be had
 * here. Its binder implements IRobotConnect: it keeps each app's subscriptions per message index,
 * records the orders it receives, and answers status calls from a name-to-value store in which a
 * writer and its reader share a value. report() and reportState() send a message to an index's
 * subscribers as the robot would; a notify order on index 101 ([state index, value]) sets that
 * state and reports it the same way.
 */
package com.belvelio.stubs.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.belvelio.library.conn.IRobotConnect;
import com.belvelio.library.conn.IRobotMessageListener;
import com.belvelio.library.conn.RobotMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

public class RobotCoreService extends Service {
    public static final String ACTION = "com.belvelio.action.RobotControlService";
    public static final String PACKAGE = "com.belvelio.robot.core";
    private static final String TAG = "RobotCoreService";
    private static final int NOTIFY_INDEX = 101;
    /** Orders kept for reading back: a notify loop sends one every 500 ms. */
    private static final int MAX_RECORDED = 1000;

    /** The status value behind each state index the robot reports. */
    private static final SparseArray<String> STATE_NAMES = new SparseArray<>();
    /** Writers whose reader is not named after them. */
    private static final Map<String, String> READERS = Map.of(
            "writeRobotNameFormDB", "getRobotName",
            "writeRobotSettingToDB", "getMaskStateSwitch");

    static {
        String[] names = { "getHeadKeyState", "getMaskState", "getTrayState", "getElectric", "getBatteryLevel",
                "getBatteryState", "getTemperature", "getHumidity", "getPm2_5", "getPeculiarSmell", "getHeadAngle",
                "getProjectorState", "getPurifierState", "getLeftWingAngle", "getRightWingAngle" };
        for (int i = 0; i < names.length; i++) {
            STATE_NAMES.put(i, names[i]);
        }
        STATE_NAMES.put(100, "getSosKeyState");
        STATE_NAMES.put(120, "getPowerKeyState");
        STATE_NAMES.put(140, "getRobotStateWheelElectricity");
        STATE_NAMES.put(162, "getSosStatus");
        STATE_NAMES.put(206, "getRobotLocation");
        STATE_NAMES.put(300, "getVideoService");
        STATE_NAMES.put(301, "getSpeechModel");
        STATE_NAMES.put(302, "getSpeechModelTiming");
        STATE_NAMES.put(303, "getDanceState");
        STATE_NAMES.put(304, "getLoseWayState");
        STATE_NAMES.put(309, "getNavigationScene");
        STATE_NAMES.put(310, "getBuildMapState");
        STATE_NAMES.put(324, "getDiyState");
        STATE_NAMES.put(331, "getInteractiveState");
    }

    private final Map<Integer, Map<String, IRobotMessageListener>> subscribers = new ConcurrentHashMap<>();
    private final ConcurrentLinkedDeque<RobotMessage> received = new ConcurrentLinkedDeque<>();
    private final Map<String, String> status = new ConcurrentHashMap<>();

    private final IRobotConnect.Stub binder = new IRobotConnect.Stub() {
        @Override
        public void executeTask(String packageName, RobotMessage robotMessage) {
            received.add(robotMessage);
            if (received.size() > MAX_RECORDED) {
                received.poll();
            }
            byte[] data = robotMessage.getData();
            if (robotMessage.getIndex() == NOTIFY_INDEX && data != null && data.length == 8) {
                ByteBuffer notify = ByteBuffer.wrap(data);
                reportState(notify.getInt(), notify.getInt());
            }
        }

        @Override
        public void addRobotMessageListener(String packageName, int index, IRobotMessageListener listener) {
            subscribers.computeIfAbsent(index, key -> new ConcurrentHashMap<>()).put(packageName, listener);
        }

        @Override
        public void removeRobotMessageListener(String packageName, int index) {
            Map<String, IRobotMessageListener> listeners = subscribers.get(index);
            if (listeners != null) {
                listeners.remove(packageName);
            }
        }

        @Override
        public String getRobotStatus(String packageName, String name, String value) {
            String reader = readerOf(name);
            if (reader == null) {
                return status.get(name);
            }
            status.put(reader, value);
            return "true";
        }
    };

    /** The reader a writer's value is kept for, or null when name reads. */
    private static String readerOf(String name) {
        if (READERS.containsKey(name)) {
            return READERS.get(name);
        }
        if (name.startsWith("write") && name.endsWith("FormDB")) {
            return "read" + name.substring("write".length());
        }
        return name.startsWith("set") ? "get" + name.substring("set".length()) : null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Sends data on index to the apps subscribed to it, as sent by the app identifier. */
    public void report(int index, byte[] data, String identifier) {
        RobotMessage message = new RobotMessage();
        message.setIndex(index);
        message.setData(data);
        message.setIdentifier(identifier);
        message.setSendTimeStamp(System.currentTimeMillis());
        Map<String, IRobotMessageListener> listeners = subscribers.get(index);
        if (listeners == null) {
            return;
        }
        for (IRobotMessageListener listener : listeners.values()) {
            try {
                listener.onReceiveRobotMessage(message);
            } catch (RemoteException e) {
                Log.e(TAG, "report " + index, e);
            }
        }
    }

    /** Sets the state behind index to value and reports it as four big-endian bytes. */
    public void reportState(int index, int value) {
        String name = STATE_NAMES.get(index);
        if (name != null) {
            status.put(name, String.valueOf(value));
        }
        report(index, ByteBuffer.allocate(4).putInt(value).array(), PACKAGE);
    }

    /** Sets a status value the robot holds, as its sensors or settings would. */
    public void setStatus(String name, String value) {
        status.put(name, value);
    }

    /** The orders received, oldest first (the last MAX_RECORDED). */
    public List<RobotMessage> getReceived() {
        return new ArrayList<>(received);
    }

    public boolean isSubscribed(String packageName, int index) {
        Map<String, IRobotMessageListener> listeners = subscribers.get(index);
        return listeners != null && listeners.containsKey(packageName);
    }
}

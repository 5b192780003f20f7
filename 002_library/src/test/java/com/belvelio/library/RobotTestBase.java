/*
 * Sets up each Robolectric test with a RobotCoreService that RobotManager's bind intent reaches,
 * plus helpers to drive and observe it. Before each test every cached SDK instance is cleared, a
 * core is registered for the bind intent, and RobotManager is fetched and bound by running the
 * main looper. After each test running notify loops are cancelled and the instances cleared again.
 * Reports, disconnects and reconnects all end by idling the main looper so callbacks have run
 * before a test checks events, and orders are read back from the core's received list filtered by
 * index.
 */
package com.belvelio.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.util.SparseArray;

import com.belvelio.library.conn.RobotMessage;
import com.belvelio.library.task.ChargingPileManager;
import com.belvelio.library.task.ConfigManager;
import com.belvelio.library.task.ControlManager;
import com.belvelio.library.task.CustomTaskManager;
import com.belvelio.library.task.DanceManager;
import com.belvelio.library.task.DiagnosisCmdManager;
import com.belvelio.library.task.GroupManager;
import com.belvelio.library.task.HeadManager;
import com.belvelio.library.task.InfraredManager;
import com.belvelio.library.task.NavigationManager;
import com.belvelio.library.task.ProjectorManager;
import com.belvelio.library.task.PurifierManager;
import com.belvelio.library.task.SafeCheckManager;
import com.belvelio.library.task.SpeechGroupManager;
import com.belvelio.library.task.UltrasonicTaskManager;
import com.belvelio.library.task.UpdateManager;
import com.belvelio.library.task.WheelManager;
import com.belvelio.library.task.WingManager;
import com.belvelio.stubs.core.RobotCoreService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * RobotManager as an app gets it, bound to the robot core stand-in. The SDK's singletons outlive a
 * Robolectric test, so each test starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobotTestBase {
    /**
     * Every class whose static field of its own type or IStatus caches state; a class missing here
     * would carry its instance into the next test.
     */
    private static final Class<?>[] SINGLETONS = { RobotManager.class, RobotState.class, DanceManager.class,
            GroupManager.class, HeadManager.class, WingManager.class, WheelManager.class, PurifierManager.class,
            ControlManager.class, SpeechGroupManager.class, NavigationManager.class, ChargingPileManager.class,
            InfraredManager.class, UltrasonicTaskManager.class, SafeCheckManager.class, ProjectorManager.class,
            UpdateManager.class, CustomTaskManager.class, DiagnosisCmdManager.class, ConfigManager.class };

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final String pkg = app.getPackageName();
    /** What the listeners under test heard, in order. */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected RobotCoreService core;
    protected RobotManager robot;
    /**
     * Shared power-off callback that records which of its two outcomes the robot reported.
     */
    protected final RobotManager.OnGetBatteryStateCallBack powerOff = new RobotManager.OnGetBatteryStateCallBack() {
        @Override
        public void powerOffSuccess() {
            events.add("powerOffSuccess");
        }

        @Override
        public void powerOffFail() {
            events.add("powerOffFail");
        }
    };

    @Before
    public void bindRobotCore() throws Exception {
        // Cleared first so getInstance below builds a fresh RobotManager bound to this test's
        // core.
        resetSingletons();
        core = startRobotCore();
        robot = RobotManager.getInstance(app);
        // Registered before idle so the bind's init completion is recorded as the first event.
        robot.registerOnInitCompleteListener(() -> events.add("initComplete"));
        idle();
    }

    @After
    public void stopNotifyLoops() throws Exception {
        // Loops run on their own threads and would keep sending into the next test, so every one
        // in both loop arrays is cancelled by reflection.
        for (String name : new String[] { "notifyRunnableArray", "notifyRunnableStringArray" }) {
            SparseArray<?> loops = ReflectionHelpers.getField(robot, name);
            for (int i = 0; i < loops.size(); i++) {
                ReflectionHelpers.callInstanceMethod(loops.valueAt(i), "cancelNotify");
            }
        }
        resetSingletons();
    }

    private static void resetSingletons() throws Exception {
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                // Only static fields typed as the class itself or IStatus are nulled; other
                // statics keep their values.
                if (Modifier.isStatic(field.getModifiers())
                        && (field.getType() == type || field.getType() == IStatus.class)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** A robot core service that RobotManager's bind intent reaches. */
    protected RobotCoreService startRobotCore() {
        RobotCoreService service = Robolectric.setupService(RobotCoreService.class);
        Intent intent = new Intent(RobotCoreService.ACTION).addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(RobotCoreService.PACKAGE);
        // Robolectric returns this binder to any bindService whose intent matches the action,
        // default category and package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RobotCoreService.PACKAGE, RobotCoreService.class.getName()), service.onBind(intent));
        return service;
    }

    /** The robot core service goes away, as when its process dies. */
    protected void disconnect() {
        // Tells every bound connection the core is gone, as Android does when the service's
        // process dies.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceDisconnected(new ComponentName(RobotCoreService.PACKAGE, RobotCoreService.class.getName()));
        }
        idle();
    }

    /** The robot core comes back: it announces the ROS master start and RobotManager binds again. */
    protected void reconnect() {
        // startRobotCore must run before this, so the new bind gets a live core.
        app.sendBroadcast(new Intent("com.belvelio.service.START_ROS_MASTER"));
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The robot reports data on index, as sent by the app identifier. */
    protected void report(int index, byte[] data, String identifier) {
        core.report(index, data, identifier);
        idle();
    }

    protected void report(int index, byte... data) {
        report(index, data, RobotCoreService.PACKAGE);
    }

    protected static byte[] intBytes(int... values) {
        // Four big-endian bytes per value: intBytes(310, 1) is 0, 0, 1, 0x36, 0, 0, 0, 1.
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    protected static byte[] bytes(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low byte, so 0xFF becomes -1.
            data[i] = (byte) values[i];
        }
        return data;
    }

    protected List<RobotMessage> orders(int index) {
        List<RobotMessage> orders = new ArrayList<>();
        for (RobotMessage message : core.getReceived()) {
            if (message.getIndex() == index) {
                orders.add(message);
            }
        }
        return orders;
    }

    /** The data of the last order the robot core received on index. */
    protected byte[] lastOrder(int index) {
        List<RobotMessage> orders = orders(index);
        // Fails the test with the index when nothing was sent there.
        assertTrue("no order on " + index, !orders.isEmpty());
        return orders.get(orders.size() - 1).getData();
    }

    protected String lastText(int index) {
        return new String(lastOrder(index));
    }

    /** Waits for an order, sent from a notify loop's thread, that matches. */
    protected byte[] awaitOrder(int index, Predicate<byte[]> match) throws InterruptedException {
        // Gives up after five seconds, polling every 20 ms; any earlier order on the index may
        // match, not only the last.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (RobotMessage message : orders(index)) {
                if (match.test(message.getData())) {
                    return message.getData();
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no matching order on " + index);
    }
}

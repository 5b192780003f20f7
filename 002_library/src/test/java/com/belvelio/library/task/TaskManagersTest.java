/*
 * Checks each task manager reached through RobotManager: the orders it sends, read back from the
 * core by task type index, and how it turns reports into listener calls. Raw frames are built
 * big-endian as two 16-bit words and a body, and JSON orders are compared by field or as whole
 * text. Setup binds the core, and forgetInit then clears the init event, so each events list holds
 * only what the test's reports caused once idle has run the main looper.
 */
package com.belvelio.library.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belvelio.library.RobotManager;
import com.belvelio.library.RobotTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** R7 to R14: the task managers' orders and the robot's replies, as an app reaches them through RobotManager. */
public class TaskManagersTest extends RobotTestBase {
    /**
     * Shared dance listener; danceListener builds more with a name prefix so their events tell
     * them apart.
     */
    private final DanceManager.OnDanceTaskExecuteListener dance = danceListener("dance");

    private DanceManager.OnDanceTaskExecuteListener danceListener(String name) {
        return new DanceManager.OnDanceTaskExecuteListener() {
            @Override
            public void onStart() {
                events.add(name + " start");
            }

            @Override
            public void onStop() {
                events.add(name + " stop");
            }
        };
    }

    /**
     * Empty prefix, so its events are the bare state names.
     */
    private final NavigationManager.OnNavigationStateChangeListener navigation = navigationListener("");

    private NavigationManager.OnNavigationStateChangeListener navigationListener(String name) {
        return new NavigationManager.OnNavigationStateChangeListener() {
            @Override
            public void onNavigationStart() {
                events.add(name + "start");
            }

            @Override
            public void onNavigationPause() {
                events.add(name + "pause");
            }

            @Override
            public void onNavigationContinue() {
                events.add(name + "continue");
            }

            @Override
            public void onNavigationStop() {
                events.add(name + "stop");
            }

            @Override
            public void onNavigationSuccess() {
                events.add(name + "success");
            }

            @Override
            public void onNavigationFail(int reason) {
                events.add(name + "fail " + reason);
            }
        };
    }

    @Before
    public void forgetInit() {
        // Drops initComplete so assertions list only this test's events.
        events.clear();
    }

    /** A frame of two 16-bit words, then the rest. */
    private static byte[] frame(int group, int command, byte[] rest) {
        // frame(0x0C0A, 0x0501, body) starts 0C 0A 05 01, then the body.
        return ByteBuffer.allocate(4 + rest.length).putShort((short) group).putShort((short) command).put(rest).array();
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    @Test
    public void danceAndGroupHearTheirStartAndStop() {
        DanceManager dances = robot.getDanceInstance();
        GroupManager groups = robot.getGroupInstance();
        // By now index 102, which carries start and stop replies, is subscribed.
        assertTrue(core.isSubscribed(pkg, 102));

        // The dance name goes as text on index 2; from this app 0x00 maps to start and 0x01 to
        // stop.
        dances.dance("swan", dance);
        assertEquals("swan", lastText(2));
        report(102, bytes(0x00), pkg);
        report(102, bytes(0x01), pkg);

        groups.dance("wave", danceListener("group"));
        assertEquals("wave", lastText(2));
        // A start that another app asked for leaves this app's pending action waiting.
        report(102, bytes(0x10), "com.other.app");
        // The group listener hears start here, and dances.stop, sending "stop" on index 2, leads
        // to its stop.
        report(102, bytes(0x00), pkg);
        dances.stop();
        assertEquals("stop", lastText(2));
        report(102, bytes(0x01), pkg);

        assertEquals(List.of("dance start", "dance stop", "group start", "group stop"), events);
    }

    @Test
    public void navigationOrdersAndStates() throws Exception {
        NavigationManager nav = robot.getNavigationInstance();
        nav.registerOnNavigationStateChangeListener(navigation);

        // The order is JSON on index 5 carrying the target and angle.
        nav.startNavigation(1000, 2000, 90, navigation);
        JSONObject start = json(lastText(5)).getJSONObject("navigation");
        assertEquals("start", start.getString("order"));
        assertEquals(1000, start.getDouble("endX"), 0);
        assertEquals(90, start.getDouble("endAngle"), 0);
        // On index 203, 0 gives start and 4 success; both the registered listener and the one
        // passed to startNavigation hear them, so each appears twice.
        core.reportState(203, 0);
        core.reportState(203, 4);
        idle();
        // The task's own listener leaves with the task; the registered one stays.
        core.reportState(205, 7);
        idle();
        nav.goToCharging();
        assertEquals("{\"navigation\":{\"order\":\"charging\",\"value\":\"true\"}}", lastText(5));

        // fail 7 appears once, from the registered listener alone.
        assertEquals(List.of("start", "start", "success", "success", "fail 7"), events);

        // A listener added after an unregister keeps the ones still registered.
        nav.registerOnNavigationStateChangeListener(navigationListener("b "));
        nav.unRegisterOnNavigationStateChangeListener(navigation);
        nav.registerOnNavigationStateChangeListener(navigationListener("c "));
        events.clear();
        // Both b and c hear fail 2, and the unregistered listener hears nothing.
        core.reportState(205, 2);
        idle();
        assertEquals(List.of("b fail 2", "c fail 2"), events);
    }

    @Test
    public void locationFramesAreDecodedByType() {
        NavigationManager nav = robot.getNavigationInstance();
        nav.registerLocationChangeListener((type, x, y, angle) -> events.add("all " + type + " " + x + " " + y + " " + angle));
        nav.getRobotLocation((type, x, y, angle) -> events.add("once " + type + " " + x + " " + y + " " + angle));
        nav.startQueryRelativeLocation(3, 1, (sensor, type, x, y, angle) -> events.add("relative " + sensor + " " + type + " " + x + " " + y));
        nav.startQueryChangePileLocation(1, (type, x, y, angle) -> events.add("pile " + type + " " + x + " " + y));
        float one = 1.0f;

        // Type 0 reads two ints then a float angle, giving 1000.0 and -100.0; both the registered
        // and the one-shot listener hear it.
        report(200, frame(0x0C0A, 0x0501, ByteBuffer.allocate(13).put((byte) 0).putInt(1000).putInt(-100).putFloat(one).array()));
        // Type 1 reads the coordinates as floats; only the registered listener hears it, since the
        // one-shot left after its first report.
        report(200, frame(0x0C0A, 0x0501, ByteBuffer.allocate(13).put((byte) 1).putFloat(1.5f).putFloat(-2.5f).putFloat(one).array()));
        // Type 3 reports zero coordinates and angle whatever the body holds.
        report(200, frame(0x0C0A, 0x0501, ByteBuffer.allocate(13).put((byte) 3).putInt(5).putInt(5).putFloat(one).array()));
        // A one-byte body gives type -1 with zeros.
        report(200, frame(0x0C0A, 0x0501, bytes(0xFF)));
        // Command 0x0503 carries a sensor byte before the type and reaches the relative query.
        report(200, frame(0x0C0A, 0x0503, ByteBuffer.allocate(14).put((byte) 3).put((byte) 1).putInt(10).putInt(20).putFloat(one).array()));
        // Command 0x0504 reaches the charging pile location query.
        report(200, frame(0x0C0A, 0x0504, ByteBuffer.allocate(13).put((byte) 1).putInt(10).putInt(1000).putFloat(one).array()));

        assertEquals(List.of("all 0 1000.0 -100.0 1.0", "once 0 1000.0 -100.0 1.0", "all 1 1.5 -2.5 1.0",
                "all 3 0.0 0.0 0.0", "all -1 0.0 0.0 0.0", "relative 3 1 10.0 20.0", "pile 1 10.0 763.0"), events);
        // The first order this test caused on index 5 is this request JSON.
        assertEquals("{\"location\":{\"order\":\"request\",\"times\":1,\"frequency\":1,\"type\":0}}",
                new String(orders(5).get(0).getData()));
    }

    @Test
    public void mapAndDoorResultsAndTheCameraBroadcast() {
        NavigationManager nav = robot.getNavigationInstance();
        // Both send on index 5, and their callbacks wait for index 200 result frames.
        nav.deleteMap(result -> events.add("deleteMap " + result));
        nav.deleteDoor("3", result -> events.add("deleteDoor " + result));
        nav.registerOnNavigationCameraListener(new NavigationManager.OnNavigationCameraListener() {
            @Override
            public void onOpen() {
                events.add("cameraOpen");
            }

            @Override
            public void onIdentify(int identifyType, boolean identifyResult) {
                events.add("identify " + identifyType + " " + identifyResult);
            }

            @Override
            public void onClose() {
                events.add("cameraClose");
            }
        });
        assertEquals("{\"navigation\":{\"order\":\"delete_door\",\"value\":\"3\"}}", lastText(5));
        nav.registeEnvironmentInFoChangeListener((leftTopX, leftTopY, rightBottomX, rightBottomY, info) ->
                events.add("map " + leftTopX + " " + rightBottomY + " " + Arrays.toString(info)));
        // A header with no cells still reports its corners.
        report(200, frame(0x0C08, 0x0502, ByteBuffer.allocate(16).putInt(-5).putInt(0).putInt(0).putInt(9).array()));

        // With group 0x0C08, result byte 1 gives deleteMap -1; the second frame finds the callback
        // gone; group 0x0C07 with 0 gives deleteDoor 0.
        report(200, frame(0x0C08, 0x0500, bytes(0x0C, 0x08, 0x06, 0x02, 1)));
        report(200, frame(0x0C08, 0x0500, bytes(0x0C, 0x08, 0x06, 0x02, 0)));
        report(200, frame(0x0C07, 0x0500, bytes(0x0C, 0x07, 0x06, 0x03, 0)));
        // Camera broadcast state 0 gives open, 1 identify with its type and result extras, 2
        // close.
        app.sendBroadcast(new Intent("com.belvelio.action.NAVIGATION_CAMERA").putExtra("camera_state", 0));
        app.sendBroadcast(new Intent("com.belvelio.action.NAVIGATION_CAMERA").putExtra("camera_state", 1)
                .putExtra("identify_type", 1).putExtra("identify_result", true));
        app.sendBroadcast(new Intent("com.belvelio.action.NAVIGATION_CAMERA").putExtra("camera_state", 2));
        idle();

        assertEquals(List.of("map -5 9.0 []", "deleteMap -1", "deleteDoor 0", "cameraOpen", "identify 1 true", "cameraClose"), events);
    }

    @Test
    public void chargingPileOrdersAndSearchFrames() throws Exception {
        ChargingPileManager pile = robot.getChargingPileInstance();
        assertTrue(core.isSubscribed(pkg, 201));
        pile.searchChargingPile(bean -> events.add(bean.getId() + " " + bean.getVersion().trim() + " " + bean.getFrequency()
                + " " + bean.getMonth() + "/" + bean.getDate() + "/" + bean.getCurrentDateNum()));
        assertEquals("{\"ChargingPile\":{\"order\":\"search_charging_pile\"}}", lastText(6));
        // Version text padded with zero bytes to 20; trim on read removes them.
        byte[] version = Arrays.copyOf("V2.1".getBytes(StandardCharsets.US_ASCII), 20);

        // A nine-byte body yields id 66051, version 1, frequency -1, month 3 and day 15.
        report(201, frame(0x0C03, 0x0503, bytes(0x21, 0x6F, 1, 2, 3, 0, 0, 0, 0)));
        // At 27 bytes the result is id 9 and frequency 0; at 28 bytes, with 0, 1, 0, 40, it is id
        // 256 and frequency 40, so the body length decides the layout.
        report(201, frame(0x0C03, 0x0503, ByteBuffer.allocate(27).put(version).put(bytes(0, 0, 9, 40)).array()));
        report(201, frame(0x0C03, 0x0503, ByteBuffer.allocate(28).put(version).put(bytes(0, 1, 0, 40)).array()));
        // A 10-byte body and command 0x0504 give no event.
        report(201, frame(0x0C03, 0x0503, new byte[10]));
        report(201, frame(0x0C03, 0x0504, new byte[9]));

        assertEquals(List.of("66051 1 -1 3/-1/15", "9 V2.1 0 -1/-1/-1", "256 V2.1 40 -1/-1/-1"), events);
        // The bean's id and brightness go as JSON on index 6, the brightness as a string.
        pile.turnOnLight(pile.new ChargingPileBean(9, "V2.1", -1, -1, -1, 0), 80);
        JSONObject light = json(lastText(6)).getJSONObject("ChargingPile");
        assertEquals("turn_on_light_by_id", light.getString("order"));
        assertEquals(9, light.getInt("id"));
        assertEquals("80", light.getString("value"));
        core.setStatus("getBindChargingPile", "9");
        // The core's status string is read back as an int.
        assertEquals(9, pile.queryBindChargingPile());
    }

    @Test
    public void chargingPileDisconnectWaitsForPowerOff() {
        ChargingPileManager pile = robot.getChargingPileInstance();

        // Battery state 0 answers powerOffSuccess at once, with no order sent.
        core.setStatus("getBatteryState", "0");
        pile.disconnect(powerOff);
        assertTrue(orders(6).isEmpty());

        // Battery state 2 sends disconnect and waits; value 5 on index 5 then gives the second
        // success.
        core.setStatus("getBatteryState", "2");
        pile.disconnect(powerOff);
        assertEquals("{\"ChargingPile\":{\"order\":\"disconnect\"}}", lastText(6));
        report(5, intBytes(5));

        assertEquals(List.of("powerOffSuccess", "powerOffSuccess"), events);
    }

    @Test
    public void infraredThresholdsFeedbackAndInit() throws Exception {
        InfraredManager infrared = robot.getInfraredInstance();
        assertTrue(core.isSubscribed(pkg, 323));
        InfraredManager.OnInfraredInitParamsCallBack init = params -> events.add("init " + params);
        infrared.getInfraredThresholdParams(values -> events.add("thresholds " + Arrays.toString(values)));
        // The threshold request is JSON on index 102.
        assertEquals("get_threshold", json(lastText(102)).getJSONObject("infrared").getString("order"));
        infrared.setInfraredThresholdFeedBack(InfraredManager.BACK_STATUS.OPEN_BACK, params -> events.add("feedback " + params));
        // The feedback switch is a raw frame on index 100, with OPEN_BACK as 1.
        assertArrayEquals(bytes(0x0C, 0x04, 0x06, 0x02, 1, 0, 0, 0, 0), lastOrder(100));
        infrared.getInfraredInitParams(init);
        infrared.startInitInfrared(result -> events.add("initResult " + result));
        // Seven 16-bit values, 1 to 6 and 300, after the frame header.
        byte[] seven = frame(0x0C04, 0x0405, ByteBuffer.allocate(14)
                .putShort((short) 1).putShort((short) 2).putShort((short) 3).putShort((short) 4)
                .putShort((short) 5).putShort((short) 6).putShort((short) 300).array());

        // Read as 16-bit values: 0,100 gives 100, 1,44 gives 300, 0,7 gives 7, padded with zeros
        // to seven.
        report(320, bytes(0, 100, 1, 44, 0, 7));
        // Index 323 reaches the feedback callback and 322 the init callback.
        report(323, seven);
        report(322, seven);
        // 0xFF on index 110 ends init with -1.
        report(110, bytes(0xFF));
        // Once removed, later 322 and 320 reports reach no one.
        infrared.unRegisterInfraredInitListener(init);
        infrared.unRegisterInfraredListener(InfraredManager.GET_INFRARED_THRESHOLD_LISTENER,
                InfraredManager.GET_INFRARED_INIT_PARAMS);
        report(322, seven);
        report(320, bytes(0, 1));

        assertEquals(List.of("thresholds [100, 300, 7, 0, 0, 0, 0]", "feedback 1 2 3 4 5 6 300",
                "init 1 2 3 4 5 6 300", "initResult -1"), events);
    }

    @Test
    public void ultrasonicMasksAndFramesWithTheirReply() throws Exception {
        UltrasonicTaskManager ultrasonic = UltrasonicTaskManager.getInstance(robot);
        RobotManager.OnGetUltrasonicCallBack reply = data -> events.add("reply " + Arrays.toString(data));

        ultrasonic.openUltrasonicFeedback(0x01);
        // The two masks combine into probe 5, and closing sends probe 0.
        ultrasonic.openUltrasonicFeedback(0x10004);
        assertEquals(5, json(lastText(105)).getJSONObject("ultrasonic").getInt("probe"));
        ultrasonic.closeUltrasonicFeedback();
        assertEquals(0, json(lastText(105)).getJSONObject("ultrasonic").getInt("probe"));
        ultrasonic.openUltrasonicFeedbackByLowerPosition(0x02, 30);
        JSONObject lower = json(lastText(105)).getJSONObject("ultrasonic");
        assertEquals("switch_feedback_lower_position", lower.getString("order"));
        assertEquals(30, lower.getInt("distance"));

        // A raw frame on index 100; the next index 109 reply goes to this callback.
        ultrasonic.startInitUltState(true, reply);
        assertArrayEquals(bytes(0x0C, 0x03, 0x06, 0x02, 0x1F, 0xFF, 1, 0, 0, 0, 0, 0), lastOrder(100));
        report(109, bytes(1, 2));
        // 0x0103 is split into bytes 1 and 3.
        ultrasonic.checkMoveByUltrasonic(true, 0x0103, reply);
        assertArrayEquals(bytes(0x0C, 0x03, 0x06, 0x0D, 1, 3, 0, 10, 0, 0, 0, 0), lastOrder(100));
        // With false, the body is all zeros.
        ultrasonic.controlUltrasonic(false, 3, reply);
        assertArrayEquals(bytes(0x0C, 0x03, 0x06, 0x03, 0, 0, 0, 0, 0, 0, 0, 0), lastOrder(100));
        report(109, bytes(3));
        assertThrows(NullPointerException.class, () -> ultrasonic.getInitUltState(null));

        assertEquals(List.of("reply [1, 2]", "reply [3]"), events);
    }

    @Test
    public void projectorOrdersAreJson() {
        ProjectorManager projector = robot.getProjectorInstance();

        // Projector orders are JSON on index 4, with an optional value as a string.
        projector.open();
        assertEquals("{\"order\":\"open\"}", lastText(4));
        projector.changeBrightness(50);
        assertEquals("{\"order\":\"changeBrightness\",\"value\":\"50\"}", lastText(4));
        projector.sendGetFactoryInfoAndVersion();
        assertEquals("{\"order\":\"sendGetFactoryInfoAndVersion\"}", lastText(4));
    }

    @Test
    public void rawFramesGoOutAsTaskType100() {
        // Each manager's raw frame goes on index 100 with a zero-padded body.
        robot.getConfigManager().setLogUpload(1);
        assertArrayEquals(bytes(0x0C, 0x0E, 0x03, 0x01, 1, 0, 0, 0, 0, 0, 0, 0, 0), lastOrder(100));
        robot.getDiagnosisCmdManager().diagnosisCmdOnOff(1);
        assertArrayEquals(bytes(0x0C, 0x05, 0x06, 0x04, 1, 0, 0, 0, 0, 0, 0, 0, 0), lastOrder(100));
        robot.getSafeInstance().initSafeCheckState(app);
        assertArrayEquals(bytes(0x0C, 0x0B, 0x05, 0x01, 0, 0, 0, 0, 0, 0, 0, 0), lastOrder(100));
        // Group and command as 16-bit words, then 1.0f as 3F 80 00 00.
        robot.getCustomTaskInstance().sendFloatData(0xA0, 0x01, 1.0f);
        assertArrayEquals(bytes(0, 0xA0, 0, 0x01, 0x3F, 0x80, 0, 0, 0, 0, 0, 0), lastOrder(100));
        // 70000 keeps only its low 16 bits, 0x1170, followed by 1 as a 16-bit word.
        robot.getCustomTaskInstance().sendIntData(0xA0, 0x02, 70000, 1);
        assertArrayEquals(bytes(0, 0xA0, 0, 0x02, 0x11, 0x70, 0, 1, 0, 0, 0, 0), lastOrder(100));
        robot.getUpdateManagerInstance().updateUltAndMotor();
        assertArrayEquals(bytes(0x0C, 0x06, 0x07, 0x05, 0, 0, 0, 0), lastOrder(100));
    }

    @Test
    public void partManagersSendOrdersUnderTheirTaskType() {
        // Each manager sends its text under its own task type; the wheel's is 0.
        robot.getWheelInstance().executeTask("wheel");
        robot.getHeadInstance().executeTask("head");
        robot.getWingInstance().executeTask("wing");
        robot.getPurifierInstance().executeTask("purifier");
        robot.getControlInstance().executeTask("control");
        robot.getSpeechGroupManager().executeTask("speech");

        assertEquals("wheel", lastText(robot.getWheelInstance().getTaskType()));
        assertEquals("head", lastText(robot.getHeadInstance().getTaskType()));
        assertEquals("wing", lastText(robot.getWingInstance().getTaskType()));
        assertEquals("purifier", lastText(robot.getPurifierInstance().getTaskType()));
        assertEquals("control", lastText(robot.getControlInstance().getTaskType()));
        assertEquals("speech", lastText(robot.getSpeechGroupManager().getTaskType()));
        assertEquals(0, robot.getWheelInstance().getTaskType());
    }
}

/*
 * Drives RobotManager through the bound RobotCoreService: each test calls the public API, then
 * reads the orders the core received, feeds it reports or status values, and checks the events
 * list the listeners fill. Setup has already bound the core and run the main looper, so every
 * events list starts with initComplete unless cleared. Reports and state changes reach listeners
 * only once idle runs the main looper. Notify loops send from their own threads, so those checks
 * poll with awaitOrder or sleep in real time.
 */
package com.belvelio.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** R1 to R6: RobotManager's connection, orders, state, listeners, callbacks and notify loops. */
public class RobotManagerTest extends RobotTestBase {
    /**
     * Records each state change as index=value; battery level 77 on index 4 becomes "4=77".
     */
    private final OnRobotStateChangeListener stateListener = (index, value) -> events.add(index + "=" + value);

    @Test
    public void getInstanceBindsTheRobotCoreAndCompletesInit() {
        // Holds because setup idled the main looper, which delivered the service connection and
        // the init callback.
        assertTrue(robot.hasConnect());
        assertEquals(List.of("initComplete"), events);
    }

    @Test
    public void executeSendsTextAndBytesOnlyWhileConnected() {
        // Text orders arrive as their bytes, read back with lastText; byte orders arrive as given.
        robot.execute(7, "{\"head\":\"up\"}");
        robot.execute(8, bytes(0x0C, 0x01));

        assertEquals("{\"head\":\"up\"}", lastText(7));
        // Each order carries the sending app's package as its identifier.
        assertEquals(pkg, orders(7).get(0).getIdentifier());
        assertArrayEquals(bytes(0x0C, 0x01), lastOrder(8));

        // With the core gone, execute sends nothing, so index 9 stays empty.
        disconnect();
        assertFalse(robot.hasConnect());
        robot.execute(9, "dropped");
        assertTrue(orders(9).isEmpty());
    }

    @Test
    public void stateGettersAndSettersGoThroughTheRobotCore() {
        // Getters ask the core by method name; these strings are what it answers.
        core.setStatus("getBatteryLevel", "80");
        core.setStatus("getLoseWayState", "1");
        core.setStatus("getChargingPileMonth", "3");
        core.setStatus("getChargingPileDate", "15");
        assertEquals(80, robot.getBatteryLevel());
        assertEquals(1, robot.getLoseWayState());
        // The charging pile date is built as _month_day from the two values 3 and 15.
        assertEquals("_3_15", robot.getChargingPileDate());

        robot.setRobotName("Momo");
        robot.setMaskStateSwitch(1);
        assertTrue(robot.setSettingWheelsState(true));
        robot.setRobotMemberCountDownTime(123456789012L);
        assertEquals("Momo", robot.getRobotName());
        assertEquals(1, robot.getMaskStateSwitch());
        assertTrue(robot.getSettingWheelsState());
        assertEquals(123456789012L, robot.getRobotMemberCountDownTime());

        // With no core, getters fall back to 0, null and false.
        disconnect();
        assertEquals(0, robot.getBatteryLevel());
        assertNull(robot.getRobotName());
        assertFalse(robot.getSettingWheelsState());
    }

    @Test
    public void isCanOpenPurifierNeedsAllFourKeyStates() {
        // The purifier may open only with head key 0, power key 1, SOS key 1 and battery state 0;
        // battery state 1 alone turns the answer to false.
        core.setStatus("getHeadKeyState", "0");
        core.setStatus("getPowerKeyState", "1");
        core.setStatus("getSosKeyState", "1");
        core.setStatus("getBatteryState", "0");
        assertTrue(robot.isCanOpenPurifier());

        core.setStatus("getBatteryState", "1");
        assertFalse(robot.isCanOpenPurifier());
    }

    @Test
    public void projectorHotCloseTimeIsKeptInThisApp() {
        // Taken before the report so the stored close time can be checked as not earlier.
        long before = System.currentTimeMillis();
        robot.registerProjectorHotStateChangeListener(stateListener);

        // Value 1 on index 122 reaches the listener and sets the close time.
        report(122, intBytes(1));

        assertEquals(List.of("initComplete", "122=1"), events);
        assertTrue(robot.getProjectorHotCloseTime() >= before);
        // The close time still reads after disconnect, since it is not asked of the core.
        disconnect();
        assertTrue(robot.getProjectorHotCloseTime() >= before);
    }

    @Test
    public void stateListenersHearTheirIndexUntilTheLastLeaves() {
        OnRobotStateChangeListener other = (index, value) -> events.add("other " + index + "=" + value);
        robot.registerBatteryLevelChangeListener(stateListener);
        robot.registerBatteryLevelChangeListener(other);
        // The first listener on index 4 subscribes this app at the core.
        assertTrue(core.isSubscribed(pkg, 4));

        core.reportState(4, 77);
        idle();
        // Removing one of two listeners keeps the subscription, so other still hears 76.
        robot.unRegisterBatteryLevelChangeListener(stateListener);
        core.reportState(4, 76);
        idle();
        robot.unRegisterBatteryLevelChangeListener(other);

        assertEquals(List.of("initComplete", "4=77", "other 4=77", "other 4=76"), events);
        // Removing the last listener ends the subscription.
        assertFalse(core.isSubscribed(pkg, 4));
        // Reads 76, the value last reported on index 4.
        assertEquals(76, robot.getBatteryLevel());
    }

    @Test
    public void stateListenersAreSubscribedAgainAfterAReconnect() {
        robot.registerTemperatureChangeListener(stateListener);
        disconnect();

        // A fresh core has no subscriptions, so index 6 being subscribed shows RobotManager
        // subscribed again after the rebind.
        core = startRobotCore();
        reconnect();
        core.reportState(6, 36);
        idle();

        assertTrue(robot.hasConnect());
        assertTrue(core.isSubscribed(pkg, 6));
        // initComplete appears twice, once per bind.
        assertEquals(List.of("initComplete", "initComplete", "6=36"), events);
    }

    @Test
    public void singleCallbacksHearTheirReports() {
        robot.registerOnHeadStateChangeListener(new RobotManager.OnHeadStateChangeListener() {
            @Override
            public void onHeadStop() {
                events.add("headStop");
            }

            @Override
            public void onHeadMoving() {
                events.add("headMoving");
            }

            @Override
            public void onError(int type) {
                events.add("headError " + type);
            }
        });
        robot.registerOnWingStateChangeListener(new RobotManager.OnWingStateChangeListener() {
            @Override
            public void onWingStop(int type) {
                events.add("wingStop " + type);
            }

            @Override
            public void onWingMoving(int type) {
                events.add("wingMoving " + type);
            }

            @Override
            public void onError(int type, int error) {
                events.add("wingError " + type + " " + error);
            }
        });
        robot.registerOnWheelStateChangeListener(new RobotManager.OnWheelStateChangeListener() {
            @Override
            public void onWheelStop(int type) {
                events.add("wheelStop " + type);
            }

            @Override
            public void onWheelMoving(int type) {
                events.add("wheelMoving " + type);
            }

            @Override
            public void onError(int type, int error) {
                events.add("wheelError " + type + " " + error);
            }
        });
        robot.registerOnObstacleResultListener(() -> events.add("obstacle"));
        robot.registerOnGetCameraParamsCallBack(data -> events.add("camera " + Arrays.toString(data)));
        robot.registerOnGetUltrasonicCallBack(data -> events.add("ultrasonic " + Arrays.toString(data)));
        robot.registerOnGetOriginalUltrasonicCallBack(data -> events.add("original " + Arrays.toString(data)));
        robot.registerRobotDiagnosisCmdCallBack(data -> events.add("diagnosis " + Arrays.toString(data)));
        robot.registerOnGetInfraredCallBack(data -> events.add("infrared " + Arrays.toString(data)));
        robot.registerOnRobotGetWheelParamsListener(() -> events.add("wheelParams"));
        robot.registerOnRobotGetCameraParamsListener(() -> events.add("cameraParams"));
        robot.registerOnRobotGetInfraredParamsListener(() -> events.add("infraredParams"));
        robot.registerOnRobotGetWheelDemarcateParamsListener(data -> events.add("demarcate " + Arrays.toString(data)));
        robot.registerNavigationMessageListener((index, data) -> events.add("navigation " + index));
        robot.getNavigationInstance();
        // Also sends the auto-check query order on index 0, checked at the end.
        robot.queryAutoCheckInfo(data -> events.add("autoCheck " + Arrays.toString(data)));
        // Drops events from registration so the list holds only what the reports below cause.
        events.clear();

        // Index 15: 1 gives headMoving, 0 headStop, -2 headError -2, and 7 gives nothing.
        report(15, intBytes(1));
        report(15, intBytes(0));
        report(15, intBytes(-2));
        report(15, intBytes(7));
        // The wing type follows the index: 17 gives type 2, 16 gives type 1 with error -1.
        report(17, intBytes(1));
        report(16, intBytes(-1));
        // Wheel reports follow the same pattern: 18 gives wheelStop 1, 19 gives wheelError 2 -2.
        report(18, intBytes(0));
        report(19, intBytes(-2));
        // Data callbacks from here on receive the report's bytes unchanged.
        report(104, bytes(1));
        report(108, bytes(1, 2));
        report(109, bytes(3));
        report(169, bytes(4));
        report(127, bytes(5));
        report(110, bytes(6));
        report(112, bytes(0));
        report(113, bytes(0));
        report(114, bytes(0));
        report(161, bytes(8));
        // An index 200 frame reaches the navigation listener with its index.
        report(200, bytes(0x0C, 0x0D, 0x04, 0x01, 0));
        // Both index 20 reports reach the auto-check callback, so it is not dropped after its
        // first reply.
        report(20, bytes(9));
        report(20, bytes(10));

        assertEquals(List.of("headMoving", "headStop", "headError -2", "wingMoving 2", "wingError 1 -1",
                "wheelStop 1", "wheelError 2 -2", "obstacle", "camera [1, 2]", "ultrasonic [3]", "original [4]",
                "diagnosis [5]", "infrared [6]", "wheelParams", "cameraParams", "infraredParams", "demarcate [8]",
                "navigation 200", "autoCheck [9]", "autoCheck [10]"), events);
        assertEquals("{\"wheel\":{\"direction\":\"auto_check_info\"}}", lastText(0));
    }

    @Test
    public void powerOffAndChargingPileCallbacksHearOnlyTheNextReport() {
        robot.registerBatteryStateChangeListener(stateListener);
        robot.registerPowerOffStateChangeListener(powerOff);
        robot.registerChargingPileState(id -> events.add("charge " + id));
        events.clear();

        // Power-off hears only index 5's first report: 3 gives powerOffFail and it then leaves,
        // while the battery listener hears both.
        report(5, intBytes(3));
        report(5, intBytes(0));
        // The charging pile callback hears 2 only, after which index 330 is no longer subscribed.
        report(330, intBytes(2));
        report(330, intBytes(4));

        assertEquals(List.of("powerOffFail", "5=3", "5=0", "charge 2"), events);
        assertFalse(core.isSubscribed(pkg, 330));
        // Index 5 stays subscribed while the battery listener remains.
        assertTrue(core.isSubscribed(pkg, 5));

        // Now only the power-off callback holds index 5; value 5 gives powerOffSuccess and the
        // subscription ends.
        robot.unRegisterBatteryStateChangeListener(stateListener);
        robot.registerPowerOffStateChangeListener(powerOff);
        report(5, intBytes(5));
        assertEquals("powerOffSuccess", events.get(events.size() - 1));
        assertFalse(core.isSubscribed(pkg, 5));
    }

    @Test
    public void formatGivesTheLastTwoHexDigits() {
        // format keeps the low byte as two lowercase hex digits: 0x1AB gives ab, -1 gives ff.
        assertEquals("05", RobotManager.format(5));
        assertEquals("ab", RobotManager.format(0x1AB));
        assertEquals("ff", RobotManager.format(-1));
    }

    @Test
    public void notifyLoopRepeatsItsValueUntilStopped() throws Exception {
        // Starts a loop on index 101 sending 310 then 1 as two ints, and the build map state reads
        // 1.
        robot.enterPreBuildMap();
        awaitOrder(101, data -> Arrays.equals(data, intBytes(310, 1)));
        assertEquals(1, robot.getBuildMapState());

        // A second start on the same index changes the running loop's value.
        robot.enterBuildingMap();
        awaitOrder(101, data -> Arrays.equals(data, intBytes(310, 2)));

        // Stopping sends value 0 once and ends the loop; 700 ms of real sleep with no new orders
        // shows it stopped, and the state reads 0.
        robot.exitBuildMap();
        int sent = orders(101).size();
        assertArrayEquals(intBytes(310, 0), lastOrder(101));
        Thread.sleep(700);
        assertEquals(sent, orders(101).size());
        assertEquals(0, robot.getBuildMapState());

        // Stopping again sends nothing: no loop runs on the index.
        robot.exitBuildMap();
        assertEquals(sent, orders(101).size());
    }

    @Test
    public void notifyLoopStartedBeforeTheConnectionSendsOnceConnected() throws Exception {
        // Started with no core, the loop waits: 600 ms pass with nothing received.
        disconnect();
        robot.enterDance();
        Thread.sleep(600);
        assertTrue(orders(101).isEmpty());

        core = startRobotCore();
        reconnect();

        // After the rebind the same loop sends 303 then 1.
        awaitOrder(101, data -> Arrays.equals(data, intBytes(303, 1)));
        assertEquals(1, robot.getDanceState());
        robot.exitDance();
        assertArrayEquals(intBytes(303, 0), lastOrder(101));
    }

    @Test
    public void oneShotNotifiesSendOnce() throws Exception {
        robot.registerSOSStatusChangeListener(stateListener);
        // Each of these sends once from its own thread, so the checks below poll.
        robot.setSosStatus(2);
        robot.setInteractiveState(5);
        robot.clearWheelElectricityState();
        robot.setPublicKey("abc");

        awaitOrder(101, data -> Arrays.equals(data, intBytes(162, 2)));
        awaitOrder(101, data -> Arrays.equals(data, intBytes(331, 5)));
        awaitOrder(101, data -> Arrays.equals(data, intBytes(140, 2)));
        // The public key goes on index 104 as 0, 0, 1, 0x48 followed by its text.
        awaitOrder(104, data -> Arrays.equals(data, bytes(0, 0, 1, 0x48, 'a', 'b', 'c')));
        Thread.sleep(700);
        // After 700 ms there are still three orders on 101 and one on 104, so none repeated.
        assertEquals(3, orders(101).size());
        assertEquals(1, orders(104).size());
        assertEquals(2, robot.getSosStatus());
        idle();
        // The SOS listener hears 162=2 once idle runs the main looper.
        assertEquals(List.of("initComplete", "162=2"), events);
    }
}

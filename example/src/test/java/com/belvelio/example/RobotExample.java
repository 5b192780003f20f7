/*
 * Prints an app driving the robot through RobotManager. Binding is faked by mapping the core
 * service's intent to its binder, so RobotManager's bind reaches RobotCoreService. Orders go out
 * through the navigation and dance managers and are read back from core.getReceived. Reports sent
 * from core.reportState and core.report reach registered listeners only after the main looper is
 * idled, so each report is followed by an idle.
 */
package com.belvelio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.belvelio.library.RobotManager;
import com.belvelio.library.conn.RobotMessage;
import com.belvelio.library.task.DanceManager;
import com.belvelio.stubs.core.RobotCoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 002_library: an app drives the robot through RobotManager, bound to the robot core stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RobotExample {
    @Test
    public void driveTheRobot() {
        Application app = RuntimeEnvironment.getApplication();
        RobotCoreService core = Robolectric.setupService(RobotCoreService.class);
        // Robolectric matches bind intents by equality, so the action, category and package must
        // be exactly those RobotManager binds with, or no binder is delivered.
        Intent bind = new Intent(RobotCoreService.ACTION).addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(RobotCoreService.PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RobotCoreService.PACKAGE, RobotCoreService.class.getName()), core.onBind(bind));

        RobotManager robot = RobotManager.getInstance(app);
        robot.registerOnInitCompleteListener(() -> System.out.println("[002_library] onInitComplete"));
        // Idling runs the queued service-connection callback, after which the init-complete
        // listener can fire.
        shadowOf(Looper.getMainLooper()).idle();

        robot.getNavigationInstance().startNavigation(1000, 2000, 90);
        // getReceived lists the orders the core got so far, here the navigation order with its
        // index and raw bytes shown as text.
        for (RobotMessage order : core.getReceived()) {
            System.out.println("[002_library] robot core received order " + order.getIndex() + ": "
                    + new String(order.getData()));
        }

        // Registered before the report below, since the listener only hears reports that arrive
        // after registration.
        robot.registerBatteryLevelChangeListener((index, value) ->
                System.out.println("[002_library] battery listener heard index " + index + " = " + value));
        core.reportState(4, 80);
        // Runs the queued delivery, so the listener prints and getBatteryLevel reflects the value
        // reported just before.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[002_library] getBatteryLevel() = " + robot.getBatteryLevel());

        robot.getDanceInstance().dance("swan", new DanceManager.OnDanceTaskExecuteListener() {
            @Override
            public void onStart() {
                System.out.println("[002_library] dance onStart");
            }

            @Override
            public void onStop() {
                System.out.println("[002_library] dance onStop");
            }
        });
        // Carries the app's package name so the report can be routed to this app's dance listener,
        // and the idle after it delivers that callback.
        core.report(102, new byte[] { 0x00 }, app.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
    }
}

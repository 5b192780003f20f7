/*
 * A Robolectric test that prints the Settings and Speech hosts UrlConstants reports twice: first
 * with no marker file, then after belvelio/robot_url_in.config has been created in external
 * storage.
 */
package com.belvelio.example;

import android.os.Environment;

import com.belvelio.library.urlconfig.UrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** 006_urlconfig: the hosts an app uses, official and with the test-environment marker file. */
@RunWith(RobolectricTestRunner.class)
public class UrlExample {
    @Test
    public void hostsInTwoEnvironments() throws Exception {
        System.out.println("[006_urlconfig] official: Settings " + UrlConstants.Settings.getHost()
                + ", Speech " + UrlConstants.Speech.getHost());
        File marker = new File(Environment.getExternalStorageDirectory(), "belvelio/robot_url_in.config");
        // The parent folder is made first because createNewFile throws IOException when it is
        // missing; both calls return false without error when the folder or file already exists.
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        System.out.println("[006_urlconfig] with " + marker.getName() + ": Settings " + UrlConstants.Settings.getHost()
                + ", Speech " + UrlConstants.Speech.getHost());
    }
}

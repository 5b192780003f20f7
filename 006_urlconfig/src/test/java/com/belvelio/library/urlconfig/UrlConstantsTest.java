/*
 * Checks that marker files in a belvelio folder on external storage switch the hosts UrlConstants
 * returns. Because the same getters give different results after each file appears, the markers
 * are read on each call. With no marker, hosts are the defaults; an out marker selects test hosts;
 * an in marker overrides the out marker.
 */
package com.belvelio.library.urlconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** U1: the marker files on external storage choose the environment of every host. */
@RunWith(RobolectricTestRunner.class)
public class UrlConstantsTest {
    @Test
    public void hostsFollowTheEnvironmentMarkers() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "belvelio");
        // Either outcome is accepted, since mkdirs returns false when the folder already exists.
        assertTrue(root.mkdirs() || root.isDirectory());
        File in = new File(root, "robot_url_in.config");
        File out = new File(root, "robot_url_out.config");

        assertEquals("http://tools.vendor.example", UrlConstants.Tools.getHost());
        assertEquals("http://market.vendor.example", UrlConstants.Store.getOldVersionHost());

        // createNewFile returns false if the file is already present, so a leftover marker fails
        // the test instead of skewing the defaults checked above.
        assertTrue(out.createNewFile());
        assertEquals("http://tools-test.vendor.example", UrlConstants.Tools.getHost());
        assertEquals("https://api-test.vendor.example", UrlConstants.Settings.getHost());

        // The in marker wins over the out marker.
        assertTrue(in.createNewFile());
        assertEquals("http://messenger-test.vendor.example", UrlConstants.CatchDoll.getHost());
        assertEquals("http://market-legacy.vendor.example", UrlConstants.Store.getOldVersionHost());
    }
}

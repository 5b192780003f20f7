/*
 * Stand-in for the robot's common services app (authority com.belvelio.services.common), which
 * cannot be had here: its robot_info table of one row, whose robotNumber column is written with
 * update() and read with query().
 */
package com.belvelio.stubs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class CommonServicesProvider extends StandInProvider {
    public static final String AUTHORITY = "com.belvelio.services.common";
    public static final Uri ROBOT_INFO = Uri.parse("content://" + AUTHORITY + "/robot_info");
    public static final String ROBOT_NUMBER = "robotNumber";

    private volatile String robotNumber;

    private static boolean isRobotInfo(Uri uri) {
        return "robot_info".equals(uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!isRobotInfo(uri)) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] { ROBOT_NUMBER });
        cursor.addRow(new Object[] { robotNumber });
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!isRobotInfo(uri) || !values.containsKey(ROBOT_NUMBER)) {
            return 0;
        }
        robotNumber = values.getAsString(ROBOT_NUMBER);
        return 1;
    }
}

/*
 * Stand-in for xUtils 2's LogUtils (com.lidroid.xutils), which no registry serves.
 * Hands debug messages on to android.util.Log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(String content) {
        Log.d(TAG, content);
    }
}

/*
 * Stand-in for Umeng update (com.umeng.update.UmengUpdateAgent): there is no update server, so a
 * check tells the listener "no update" (status 1) on the main thread.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener updateListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void forceUpdate(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }

    /** Only reached with an update in hand, which never happens here. */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}

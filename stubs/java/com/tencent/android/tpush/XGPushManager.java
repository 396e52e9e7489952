/*
 * Stand-in for XG push (com.tencent.android.tpush.XGPushManager): there is no push service, so
 * registering does nothing and no notification was ever tapped.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context, String account) {
    }

    public static void unregisterPush(Context context) {
    }

    /** Returns the notification that opened the activity: none here. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    public static void onActivityStoped(Activity activity) {
    }
}

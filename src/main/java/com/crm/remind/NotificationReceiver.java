/*
 * Turns a click on the custom "Notification_click" broadcast into PlayerEvent(1) on the default
 * EventBus, which MyCrmService handles by stopping the alarm sound. Other actions are only logged.
 */
package com.crm.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crm.eventbus.PlayerEvent;
import com.ypy.eventbus.EventBus;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NotificationReceiver", "action===" + intent.getAction());
        if (intent.getAction().equals("android.intent.action.Notification_click")) {
            Log.d("NotificationReceiver", "action===" + intent.getAction());
            // 1 stops the alarm playback
            EventBus.getDefault().post(new PlayerEvent(1));
        }
    }
}

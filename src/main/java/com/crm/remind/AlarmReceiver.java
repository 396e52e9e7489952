// Own class, missing from the tree: schedules a saved reminder with AlarmManager and, when the alarm
// fires, marks it fired in crm_db and shows it (RemindDialog plus a notification for NotificationReceiver).
package com.crm.remind;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cc.jianxin.crm.R;

import com.crm.dialog.RemindDialog;

import java.util.Calendar;

/**
 * 定时提醒：setAlarm 按提醒 id 设一个闹钟，到点时 onReceive 从数据库取出该提醒，
 * 把 active 置为 "false"（已提醒），弹出 RemindDialog（响铃），并发一条通知，点击或划掉通知
 * 由 NotificationReceiver 停止响铃。
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String REMIND_ID = "remindid";
    private static final String CHANNEL_ID = "remind";
    private static final String NOTIFICATION_CLICK = "android.intent.action.Notification_click";

    public void setAlarm(Context context, Calendar calendar, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(REMIND_ID, id);
        // The reminder id is the request code, so every reminder keeps its own alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(REMIND_ID, 0);
        ReminderDatabase rb = new ReminderDatabase(context);
        Reminder reminder = rb.getReminder(id);
        // A reminder deleted before its time is no longer in the table, and its alarm does nothing.
        if (reminder == null) {
            return;
        }
        reminder.setActive("false");
        rb.updateReminder(reminder);

        showNotification(context, reminder);

        Intent dialog = new Intent(context, RemindDialog.class);
        dialog.putExtra("content", reminder.getTitle());
        dialog.putExtra(REMIND_ID, id);
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialog);
    }

    private void showNotification(Context context, Reminder reminder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "定时提醒",
                    NotificationManager.IMPORTANCE_HIGH));
        }
        Intent stop = new Intent(context, NotificationReceiver.class);
        stop.setAction(NOTIFICATION_CLICK);
        PendingIntent stopIntent = PendingIntent.getBroadcast(context, reminder.getID(), stop,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon)
                .setContentTitle("定时提醒")
                .setContentText(reminder.getTitle())
                .setAutoCancel(true)
                .setContentIntent(stopIntent)
                .setDeleteIntent(stopIntent);
        manager.notify(reminder.getID(), builder.build());
    }
}

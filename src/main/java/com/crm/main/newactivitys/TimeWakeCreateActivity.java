/*
 * Lets the user enter a reminder title, pick a future date and time in a sliding picker, and save
 * both as a reminder with a scheduled alarm. onCreate sets up the context and cache, then
 * initViews finds the views and shows the current time, and initEvents wires the back, pick-time
 * and create clicks. The picker callback fills mCalendar, the date-part strings, db_time and
 * setTime. The create click reads that state and calls CreateWake only when a title exists and
 * setTime is non-zero.
 */
package com.crm.main.newactivitys;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.remind.AlarmReceiver;
import com.crm.remind.Reminder;
import com.crm.remind.ReminderDatabase;
import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.github.jjobes.slidedatetimepicker.SlidingTabLayout;
import com.lidroid.xutils.DbUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeWakeCreateActivity extends FragmentActivity {
    private TextView wake_time;
    private EditText creat_time_content_et;
    private TextView create_create_tv;
    private ImageView create_time_back_iv;
    private TextView create_time_title_tv;
    private LinearLayout create_time_head_ll, create_time_back_ll, create_time_create_ll, chose_waketime_ll;
    private ACache mCache;
    private Context context;
    private SlidingTabLayout layouts;
    private String default_time, db_time = null;
    /**
     * setTime holds the picked time in epoch milliseconds. It stays 0 until a future time is
     * picked and goes back to 0 whenever a past time is picked, so 0 means "no valid time".
     */
    private long chosetime = 0, now_time = 0, setTime = 0;
    private String date_str;
    /**
     * Current year, month, day, hour and minute as integers, refreshed by intCurrentTime each time
     * a date is picked.
     */
    private int Y, M, D, H, F;
    private int mhour, mminute, mday, mmonth, myear;
    /**
     * Zero-padded parts of the picked date, such as "09" for the month. CreateWake joins them into
     * the stored date and time strings.
     */
    private String year, month, day, hour, minute, db_hourminute;
    private int wakeflag = 1;
    private String wake_content;

    private String TAG = "TimeWakeCreateActivity";

    private AlarmManager am;
    private Calendar cals;
    /**
     * Holds the last picked date and is passed to AlarmReceiver when the reminder is saved.
     */
    Calendar mCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timewake_create);
        MyApplication.initWindow(this);
        // context and mCache must be set before initViews, because OtherStatic.ChangeHeadColor1
        // receives both.
        context = this;
        mCache = ACache.get(context);
        initViews();
        initEvents();
    }

    private void initViews() {
        wake_time = (TextView) findViewById(R.id.wake_time);
        creat_time_content_et = (EditText) findViewById(R.id.creat_time_content_et);
        create_create_tv = (TextView) findViewById(R.id.create_time_add_tv);
        create_time_back_iv = (ImageView) findViewById(R.id.create_time_back_iv);
        create_time_title_tv = (TextView) findViewById(R.id.create_time_title_tv);

        create_time_head_ll = (LinearLayout) findViewById(R.id.create_time_wake_head_ll);
        create_time_back_ll = (LinearLayout) findViewById(R.id.create_time_back_ll);
        create_time_create_ll = (LinearLayout) findViewById(R.id.create_time_wake_add_ll);
        chose_waketime_ll = (LinearLayout) findViewById(R.id.chose_waketime);
        OtherStatic.ChangeHeadColor1(context, mCache, create_time_head_ll, create_time_back_iv, create_time_title_tv, create_create_tv);
        initTime();
    }

    private void initTime() {
        // The pattern gives the year, month and day with Chinese unit characters, the weekday in
        // parentheses, then 24-hour time.
        SimpleDateFormat format = new SimpleDateFormat("y年M月d日(E) HH:mm", Locale.CHINA);
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTimeInMillis(System.currentTimeMillis());

        default_time = format.format(cal.getTime());
        wake_time.setText(default_time);
    }

    /**
     * Formats the current time with two-digit patterns and parses each part, so "07" becomes 7.
     * This lets the picked date be compared part by part.
     */
    private void intCurrentTime() {
        SimpleDateFormat formatcY = new SimpleDateFormat("yyyy", Locale.CHINA);
        SimpleDateFormat formatcM = new SimpleDateFormat("MM", Locale.CHINA);
        SimpleDateFormat formatcd = new SimpleDateFormat("dd", Locale.CHINA);
        SimpleDateFormat formatcH = new SimpleDateFormat("HH", Locale.CHINA);
        SimpleDateFormat formatcm = new SimpleDateFormat("mm", Locale.CHINA);

        Calendar cal_compare = Calendar.getInstance(Locale.CHINA);
        cal_compare.setTimeInMillis(System.currentTimeMillis());

        String year_compare = formatcY.format(cal_compare.getTime());
        String month_compare = formatcM.format(cal_compare.getTime());
        String day_compare = formatcd.format(cal_compare.getTime());
        String hour_compare = formatcH.format(cal_compare.getTime());
        String minute_compare = formatcm.format(cal_compare.getTime());

        Y = Integer.parseInt(year_compare);
        M = Integer.parseInt(month_compare);
        D = Integer.parseInt(day_compare);
        H = Integer.parseInt(hour_compare);
        F = Integer.parseInt(minute_compare);

        Log.d("当前的年：", Y + "");
        Log.d("当前的月：", M + "");
        Log.d("当前的日：", D + "");
        Log.d("当前的小时：", H + "");
        Log.d("当前的分钟：", F + "");
    }

    private void initEvents() {
        create_time_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 0 equals RESULT_CANCELED, which tells the caller nothing was
                // created.
                setResult(0);
                finish();
            }
        });
        chose_waketime_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePick();
            }
        });
        create_time_create_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title of only spaces is rejected because it is trimmed before the check.
                if (creat_time_content_et.getText().toString() == null || creat_time_content_et.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "请设置提醒标题", Toast.LENGTH_LONG).show();
                } else if (setTime == 0) {
                    Toast.makeText(context, "请设值提醒时间", Toast.LENGTH_LONG).show();
                } else if (creat_time_content_et.getText().toString() != null && !creat_time_content_et.getText().toString().equals("") && !db_time.equals("")) {
                    CreateWake(creat_time_content_et.getText().toString().trim());
                    // RESULT_OK is returned only after CreateWake has stored the reminder and set
                    // its alarm.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    // 显示选择时间面板
    protected void showDatePick() {
        layouts = new SlidingTabLayout(context);
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {

                    @Override
                    public void onDateTimeSet(Date date) {
                        // mCalendar is updated before the past-time check, but a rejected pick
                        // also resets setTime to 0. At save time mCalendar and setTime therefore
                        // describe the same moment.
                        mCalendar.setTime(date);
                        SimpleDateFormat formata = new SimpleDateFormat("y年M月d日(E) HH:mm", Locale.CHINA);
                        Calendar aa = Calendar.getInstance();
                        aa.setFirstDayOfWeek(Calendar.MONDAY);
                        aa.setTimeInMillis(System.currentTimeMillis());
                        String waketimes = formata.format(date);
                        wake_time.setText(waketimes);
                        // Refreshes Y through F at the moment of picking, so the comparison below
                        // uses the current clock rather than the time the screen opened.
                        intCurrentTime();

                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                        SimpleDateFormat formatY = new SimpleDateFormat("yyyy", Locale.CHINA);
                        SimpleDateFormat formatM = new SimpleDateFormat("MM", Locale.CHINA);
                        SimpleDateFormat formatd = new SimpleDateFormat("dd", Locale.CHINA);
                        SimpleDateFormat formatH = new SimpleDateFormat("HH", Locale.CHINA);
                        SimpleDateFormat formatm = new SimpleDateFormat("mm", Locale.CHINA);

                        String fss = format1.format(date);
                        year = formatY.format(date);
                        month = formatM.format(date);
                        day = formatd.format(date);
                        hour = formatH.format(date);
                        minute = formatm.format(date);

                        Log.d("时间:", year + "  " + month + "  " + day + "  " + hour + "  " + minute);

                        int saveY = Integer.parseInt(year);
                        int saveM = Integer.parseInt(month);
                        int saveD = Integer.parseInt(day);
                        int saveH = Integer.parseInt(hour);
                        int saveF = Integer.parseInt(minute);
                        // db_time keeps the picked moment as "yyyy-MM-dd HH:mm" and is checked by
                        // the create click.
                        db_time = fss;
                        db_hourminute = hour + ":" + minute;

                        // Both times are cut to whole seconds before comparing. For example, if
                        // now is 1000500 ms and the pick is 1000200 ms, both become 1000 s, so the
                        // pick is not treated as past.
                        now_time = System.currentTimeMillis() / 1000;
                        Log.d("nowtime", now_time + "");
                        chosetime = date.getTime() / 1000;
                        Log.d("chotime", chosetime + "");

                        int c_sum = Y + M + D + H + F;
                        int s_sum = saveY + saveM + saveD + saveH + saveF;
                        if (chosetime < now_time) {
                            setTime = 0;
                            Toast.makeText(context, "请设置大于当前时间", Toast.LENGTH_LONG).show();
                        } else {
                            // Chooses the first differing unit, checking the minute first, then
                            // hour, day, month and year. For example, with the current time 10:05
                            // and a pick of 10:30, the minutes differ and date_str becomes
                            // "25分钟后". A pick of 11:05 on the same day has equal minutes, so it
                            // gives "1小时后".
                            if (saveF != F) {
                                date_str = (saveF - F) + "分钟后";
                            } else {
                                if (saveH != H) {
                                    date_str = (saveH - H) + "小时后";
                                } else {
                                    if (saveD != D) {
                                        date_str = (saveD - D) + "天后";
                                    } else {
                                        if (saveM != M) {
                                            date_str = (saveM - M) + "个月后";
                                        } else {
                                            date_str = (saveY - Y) + "年后";
                                        }
                                    }
                                }
                            }
                            // Stored in milliseconds and passed into the Reminder by CreateWake.
                            setTime = date.getTime();
                        }
                    }

                }).setInitialDate(new Date())
                .setIs24HourTime(true)
                .build()
                .show();
    }

    /**
     * Static helper that returns StrictMath.floor of its argument.
     */
    public static double floor(double a) {
        return StrictMath.floor(a);
    }

    /**
     * Static helper that returns StrictMath.ceil of its argument.
     */
    public static double ceil(double a) {
        return StrictMath.ceil(a);
    }

    /**
     * Saves a Reminder with the date as year/month/day, the time as hour:minute, fixed values for
     * the remaining fields, and setTime. The int that addReminder returns becomes the alarm's ID.
     */
    private void CreateWake(String content) {
        ReminderDatabase rb = new ReminderDatabase(this);
        DbUtils db1 = DbUtils.create(this, "crm_db");
        // Creating Reminder
        int ID = rb.addReminder(new Reminder(content, year + "/" + month + "/" + day, hour + ":" + minute, "false", "1", "day", "true", setTime));
        AlarmReceiver ar = new AlarmReceiver();
        // Uses the application context and mCalendar, so the alarm fires at the same moment
        // recorded in setTime.
        ar.setAlarm(getApplicationContext(), mCalendar, ID);
        Toast.makeText(context, "闹钟创建成功!", Toast.LENGTH_LONG).show();
    }

}

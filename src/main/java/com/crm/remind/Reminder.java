/*
 * Plain data holder for one reminder: title, date, time, the three repeat settings and the active
 * flag are all strings, and remindtime is a long. The full constructor sets everything but ID,
 * which stays 0 until setID; the empty one leaves all fields at their defaults for setters to
 * fill. Nothing is checked or converted. AlarmReceiver looks a reminder up by its ID and shows
 * getTitle in the dialog and the notification.
 */
package com.crm.remind;

/**
 * A reminder row of the "crm_db" table. ID is the autoincrement key set on save; the title
 * column is "mTitle" (ReminderDatabase queries it by that name).
 */
public class Reminder {
    private int ID;
    private String mTitle;
    private String mDate;
    private String mTime;
    private String mRepeat;
    private String mRepeatNo;
    private String mRepeatType;
    /**
     * Kept as text; the only value the shown code writes is "false", set by AlarmReceiver when the
     * alarm goes off.
     */
    private String mActive;
    private long remindtime;

    public Reminder() {
    }

    public Reminder(String mTitle, String mDate, String mTime, String mRepeat, String mRepeatNo, String mRepeatType, String mActive, long remindtime) {
        this.mTitle = mTitle;
        this.mDate = mDate;
        this.mTime = mTime;
        this.mRepeat = mRepeat;
        this.mRepeatNo = mRepeatNo;
        this.mRepeatType = mRepeatType;
        this.mActive = mActive;
        this.remindtime = remindtime;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String mTime) {
        this.mTime = mTime;
    }

    public String getRepeat() {
        return mRepeat;
    }

    public void setRepeat(String mRepeat) {
        this.mRepeat = mRepeat;
    }

    public String getRepeatNo() {
        return mRepeatNo;
    }

    public void setRepeatNo(String mRepeatNo) {
        this.mRepeatNo = mRepeatNo;
    }

    public String getRepeatType() {
        return mRepeatType;
    }

    public void setRepeatType(String mRepeatType) {
        this.mRepeatType = mRepeatType;
    }

    public String getActive() {
        return mActive;
    }

    public void setActive(String mActive) {
        this.mActive = mActive;
    }

    public long getRemindtime() {
        return remindtime;
    }

    public void setRemindtime(long remindtime) {
        this.remindtime = remindtime;
    }
}

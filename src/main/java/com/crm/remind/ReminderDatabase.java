/*
 * Stores Reminder objects through xUtils DbUtils in the "crm_db" database. Every method catches
 * DbException, prints it and returns a fallback: 0 for an ID, null for a single reminder, and 1
 * from updateReminder whatever happens.
 */
package com.crm.remind;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class ReminderDatabase{

    DbUtils db = null;

    // Constructor
    public ReminderDatabase(Context context) {
        if (db == null)
            db = DbUtils.create(context, "crm_db");
    }

    /**
     * Has no body, and nothing in this class calls it.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int addReminder(Reminder reminder) {

        // Stays 0 when the save or the lookup fails or when no row matches.
        int ID = 0;
        try {
            db.save(reminder);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Query to get ID of reminder with same remind time and title.
        Selector selector = Selector.from(Reminder.class);
        selector.where("remindtime", "=", reminder.getRemindtime());
        selector.and("mTitle", "=", reminder.getTitle());
        try {
            List<Reminder> list = db.findAll(selector);
            if (list != null && list.size() > 0) {
                ID =  list.get(list.size() - 1).getID();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return ID;
    }

    public Reminder getReminder(int id) {

        Reminder reminder = null;
        try {
            reminder = db.findById(Reminder.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return reminder;
    }

    public List<Reminder> getAllReminders() {

        // findAll replaces this empty list; getRemindersCount counts a null result as 0.
        List<Reminder> list = new ArrayList<Reminder>();
        try {
            list = db.findAll(Reminder.class);
        } catch (DbException e) {
            e.printStackTrace();
        }


        return list;
    }

    public int getRemindersCount() {
        List<Reminder> list = getAllReminders();
        int cursor = list == null ? 0 : list.size();
        return cursor;
    }

    public int updateReminder(Reminder reminder) {
        try {
            db.update(reminder);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // 1 is returned even when the update threw.
        return 1;
    }

    public void deleteReminder(Reminder reminder) {

        try {
            // Only the reminder's ID picks the row; its other fields are not checked.
            db.deleteById(Reminder.class, reminder.getID());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reads and deletes Reminder rows in the local SQLite database "crm_db" through xUtils DbUtils.
 * seleteAllRemind splits reminders by comparing remindtime with the current clock, and
 * deleteRemind removes one by its ID, both returning on failure instead of throwing.
 */
package com.crm.mvp.modle;

import android.content.Context;

import com.crm.remind.Reminder;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class Remind_Modle implements Remind_Modle_Lintener {
    private DbUtils db;

    public Remind_Modle(Context context){
        // Opens the database named "crm_db" for this context.
        db = DbUtils.create(context,"crm_db");
    }
    @Override
    public List<Reminder> seleteAllRemind(long time, int state) { // 1 表示未提醒的提醒事项
        if (db !=null) {
            Selector selector = Selector.from(Reminder.class);
            // State 1 returns reminders still due, latest first; any other state returns past
            // ones, earliest first. A remindtime exactly equal to the current time matches neither
            // query.
            if (state == 1) {
                selector.where("remindtime", ">", System.currentTimeMillis());
                selector.orderBy("remindtime", false);// false 时间按降序排列， true为按升序排
            }else{ // 已经提醒的提醒事项
                selector.where("remindtime", "<", System.currentTimeMillis());
                selector.orderBy("remindtime", true);// false 时间按降序排列， true为按升序排

            }
            try {
                // A DbException, like a null db, ends in a null return.
                return db.findAll(selector);
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    @Override
    public boolean deleteRemind(Reminder entity) {
        try {
            // Returns true as soon as the delete throws nothing.
            db.deleteById(Reminder.class,entity.getID());
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean addRemind(Reminder entity) {
        return false;
    }

    @Override
    public boolean changeRemind(Reminder entity) {
        return false;
    }
}

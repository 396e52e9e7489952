package com.crm.mvp.modle;

import com.crm.remind.Reminder;

import java.util.List;

/**
 * Reminder storage contract: query by state, delete, add and change, each boolean result reporting
 * whether the operation succeeded.
 */
public interface Remind_Modle_Lintener {
    public List<Reminder> seleteAllRemind(long time, int state);

    public boolean deleteRemind(Reminder entity);

    public boolean addRemind(Reminder entity);

    public boolean changeRemind(Reminder entity);

}

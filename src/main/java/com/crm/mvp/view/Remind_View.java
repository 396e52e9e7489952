/*
 * Receives the reminder presenter's rows and, for each delete, add or state change, the item plus
 * the model's success flag.
 */
package com.crm.mvp.view;

import com.crm.remind.Reminder;

import github.chenupt.multiplemodel.ItemEntity;

import java.util.List;

public interface Remind_View {

    void upData(List<ItemEntity> items);

    void deleteRemind(ItemEntity<Reminder> item, boolean b);

    void addRemind(ItemEntity item, boolean b);

    void changeRemindState(ItemEntity<Reminder> item, boolean b);

}

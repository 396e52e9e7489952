/*
 * Turns stored reminders into list rows for a reminder screen and passes the model's outcome of
 * each delete, add or state change back to the view. getModelManagerBuilder registers the two row
 * views that getData later assigns, so the list must be built with it before rows arrive. getData
 * asks the model for reminders, gives each a date title and detail, and hands the whole list to
 * the view in one call.
 */
package com.crm.mvp.presenter;

import android.content.Context;

import com.crm.entity.TimeFilter;
import com.crm.fragment.dummy.RemindView;
import com.crm.fragment.dummy.RemindedView;
import com.crm.mvp.modle.Remind_Modle;
import com.crm.mvp.view.Remind_View;
import com.crm.remind.Reminder;
import com.crm.util.TimeUtils;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;
import github.chenupt.multiplemodel.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class Remind_Presenter {

    private Remind_View view;

    private Context context;

    private Remind_Modle p_modle;


    public Remind_Presenter(Context context, Remind_View view) {
        this.view = view;
        this.context = context;
        // A null view is rejected at once, since every later method reports through it.
        if (view == null) {
            throw new ClassCastException("使用的地方必须实现Remind_View接口！");
        }
        p_modle = new Remind_Modle(context);
    }

    public ViewManager getModelManagerBuilder() {
        return ViewManager
                .begin()
                .addModel(RemindView.class)
                .addModel(RemindedView.class);
    }

    public void getData(long date, int flag) {
        List<Reminder> lists = p_modle.seleteAllRemind(date, flag);
        List<ItemEntity> items = new ArrayList<>();
        List<TimeFilter.DateFlag> flags = new ArrayList<>();
        // No result still produces a call with an empty list, so the view clears its rows.
        if (lists == null) {
            view.upData(items);
        } else {
            // Each reminder's active flag is "false" for the first of its date category and "true"
            // for later ones in list order; for example today, today, tomorrow gives "false",
            // "true", "false".
            for (Reminder item : lists) {
                TimeFilter filter = TimeUtils.dateDiff(item.getRemindtime());
                TimeFilter.DateFlag dateFlag = filter.getDatetype();
                boolean has = false;
                for (TimeFilter.DateFlag flag2 : flags) {
                    if (dateFlag == flag2) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    flags.add(dateFlag);
                }
                item.setActive("" + has);
                item.setDate(filter.getTimetitle());
                item.setTime(filter.getDetail());
                // Flag 1 renders rows with RemindView, and any other value uses RemindedView.
                if (flag == 1) {
                    ItemEntityUtil.create(item).setModelView(RemindView.class).attach(items);
                } else {
                    ItemEntityUtil.create(item).setModelView(RemindedView.class).attach(items);
                }
            }
            view.upData(items);
        }
    }

    public void delete(ItemEntity<Reminder> item) {
        boolean b = p_modle.deleteRemind(item.getContent());
        if (b) {
            view.deleteRemind(item, true);
        } else {
            view.deleteRemind(item, false);
        }
    }

    public void add(ItemEntity<Reminder> item) {
        boolean b = p_modle.addRemind(item.getContent());
        if (b) {
            view.addRemind(item, true);
        } else {
            view.addRemind(item, false);
        }
    }

    public void change(ItemEntity<Reminder> item) {
        boolean b = p_modle.changeRemind(item.getContent());
        if (b) {
            view.changeRemindState(item, true);
        } else {
            view.changeRemindState(item, false);
        }
    }
}

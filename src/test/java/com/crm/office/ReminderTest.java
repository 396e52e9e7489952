/*
 * Tests the reminder screens, reached from the Me tab's "dstx" menu entry after the paid edition
 * is recorded. The first test creates one reminder two hours ahead and one at the current time,
 * then fires the earlier alarm. It checks the dialog and the sound events posted on the default
 * EventBus, and that the reminder moves to the fired list. The second test walks the create
 * screen's refusals in order, then deletes a pending reminder and shows its alarm starts nothing.
 * create fills the form and hands the finished screen's result back to the list, as the system
 * would.
 */
package com.crm.office;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.dialog.RemindDialog;
import com.crm.eventbus.PlayerEvent;
import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.TimeWakeActivity;
import com.crm.main.newactivitys.TimeWakeCreateActivity;
import com.crm.remind.Reminder;

import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;

import com.ypy.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cc.jianxin.crm.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** O7: reminders set from the Me tab, listed as pending or fired, and the alarm firing. */
public class ReminderTest extends OfficeBase {

    @Test
    public void setsRemindersListsThemAndFiresTheAlarm() throws Exception {
        MainIndexActivity main = main("zhangsan");
        // The edition preference is written after signing in and before any gated screen opens.
        paidEdition();
        TimeWakeActivity wake = open(menuEntry(main, R.id.my_ll, "dstx"));

        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 2);
        // Only the reminder two hours ahead stays on the pending page. The one set to the current
        // time is due at once, which is why page 1 holds exactly one row.
        create(wake, "给王总回电话", later);
        create(wake, "交周报", null);
        assertEquals("给王总回电话", title(page(wake, 1), 0));
        assertEquals(1, page(wake, 1).getAdapter().getCount());

        // the alarms are set for their times; the one due now fires
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // Both reminders have scheduled an alarm, including the one due now.
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm due = alarms.getScheduledAlarms().get(0);
        // The alarms' order in the list is not relied on, so the one with the earlier trigger time
        // is taken. That is the "交周报" reminder set to now.
        if (due.getTriggerAtMs() > alarms.getScheduledAlarms().get(1).getTriggerAtMs()) {
            due = alarms.getScheduledAlarms().get(1);
        }
        Player player = new Player();
        // The Player is registered before the alarm fires, so the event posted on firing is
        // caught.
        EventBus.getDefault().register(player);
        alarms.fireAlarm(due);
        idle();
        // The alarm starts the dialog outside any activity, so it is read from the application's
        // shadow.
        Intent shown = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(RemindDialog.class.getName(), shown.getComponent().getClassName());
        RemindDialog dialog = open(shown);
        assertEquals("交周报", ((TextView) dialog.findViewById(R.id.remind_content)).getText().toString());
        // Firing posts exactly one event, with playState 0.
        assertEquals("[0]", player.states.toString());
        // tapping the notification stops the sound; so does the dialog's button
        Shadows.shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0).contentIntent.send();
        idle();
        // The notification's tap adds a second event with state 1, the stop that the comment above
        // describes.
        assertEquals("[0, 1]", player.states.toString());
        click(dialog, R.id.i_know);
        waitForFinish(dialog);
        // Unregistering keeps this Player from collecting events in later tests that share the
        // default bus.
        EventBus.getDefault().unregister(player);

        // opened again, the due one is among the fired reminders and marked fired
        wake = open(menuEntry(main, R.id.my_ll, "dstx"));
        // Page 0 is the fired list. After reopening, it holds only the reminder that went off.
        ListView fired = page(wake, 0);
        assertEquals(1, fired.getAdapter().getCount());
        assertEquals("交周报", title(fired, 0));
        // A reminder that has fired keeps its row, but its active flag reads "false".
        assertEquals("false", ((Reminder) ((github.chenupt.multiplemodel.ItemEntity) fired.getAdapter().getItem(0))
                .getContent()).getActive());
    }

    @Test
    public void refusesAReminderWithoutTitleOrTimeAndDeletesOne() throws Exception {
        MainIndexActivity main = main("zhangsan");
        paidEdition();
        // the home screen's quick menu opens the new reminder screen straight away
        quickMenu(main, "定时提醒");
        TimeWakeCreateActivity create = open(nextStarted(main));
        click(create, R.id.create_time_wake_add_ll);
        // Saving an empty form is refused for the missing title first.
        assertEquals("请设置提醒标题", ShadowToast.getTextOfLatestToast());
        setText(create, R.id.creat_time_content_et, "开会");
        click(create, R.id.create_time_wake_add_ll);
        // With a title set, the missing time is the next refusal.
        assertEquals("请设值提醒时间", ShadowToast.getTextOfLatestToast());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        click(create, R.id.chose_waketime);
        pickDateTime(yesterday);
        assertEquals("请设置大于当前时间", ShadowToast.getTextOfLatestToast());
        click(create, R.id.create_time_wake_add_ll);
        assertEquals("请设值提醒时间", ShadowToast.getTextOfLatestToast());
        create.finish();

        TimeWakeActivity wake = open(menuEntry(main, R.id.my_ll, "dstx"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        create(wake, "开会", tomorrow);
        ListView pending = page(wake, 1);
        assertEquals(1, pending.getAdapter().getCount());
        // The long-click listener is called directly with a null view for row 0, which is how the
        // action sheet with the delete button is opened.
        pending.getOnItemLongClickListener().onItemLongClick(pending, null, 0, 0);
        sheetButton("删除提醒");
        assertEquals(0, pending.getAdapter().getCount());
        // its alarm, when it comes, shows nothing
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // The deleted reminder's alarm is still scheduled and is the only one. Firing it must
        // start no screen.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idle();
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
    }

    /** Records the sound events the reminder screens post. */
    public static class Player {
        /**
         * Events are recorded in arrival order, so the list's toString is compared against the
         * expected sequence.
         */
        final List<Integer> states = new ArrayList<Integer>();

        /**
         * This EventBus finds handlers by the onEventMainThread method name, which is why the name
         * must stay as it is.
         */
        public void onEventMainThread(PlayerEvent event) {
            states.add(event.playState);
        }
    }

    /** Sets a reminder from the list's "+" with the date and time pickers (null: now). */
    private static void create(TimeWakeActivity wake, String title, Calendar at) throws Exception {
        click(wake, R.id.timewake_add_ll);
        Intent request = nextStarted(wake);
        TimeWakeCreateActivity create = open(request);
        setText(create, R.id.creat_time_content_et, title);
        // keep clear of a second's turn, which the screen checks the chosen time against
        while (System.currentTimeMillis() % 1000 > 100) {
            Thread.sleep(50);
        }
        click(create, R.id.chose_waketime);
        pickDateTime(at != null ? at : Calendar.getInstance());
        click(create, R.id.create_time_wake_add_ll);
        waitForFinish(create);
        // The create screen's result is delivered to the list screen, which is what brings the new
        // reminder into its pages.
        answer(wake, request, create);
    }

    /** The list of a tab: 0 fired, 1 pending. */
    private static ListView page(TimeWakeActivity wake, int tab) {
        ModelPagerAdapter adapter = (ModelPagerAdapter) ((ViewPager) wake.findViewById(R.id.view_pager)).getAdapter();
        // Each tab is a fragment of the pager's adapter, and the list is found inside that
        // fragment's view.
        return (ListView) adapter.getItem(tab).getView().findViewById(R.id.refreshlistview);
    }

    private static String title(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.wake_content)).getText().toString();
    }
}

package com.crm.office;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.crm.AppTest;
import com.crm.entity.LayoutItemEntity;
import com.crm.fragment.MainIndexActivity;
import com.crm.util.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.google.gson.JsonObject;

import okhttp3.Dispatcher;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;
import crmstub.Store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Helpers of the office tests: the main screen's tabs and menus, lists, pop-ups and the edition. */
public abstract class OfficeBase extends AppTest {

    /** Each test starts with no office records (the server lives as long as the test run). */
    @Before
    public void noOfficeRecords() {
        for (String table : new String[]{"logs", "log_comments", "log_praises", "tasks", "task_logs", "examines", "signs"}) {
            synchronized (server.store) {
                server.store.table(table).clear();
            }
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The paid edition, as a purchase would record it (test code only: the vendor reports none). */
    protected static void paidEdition() {
        PreferencesUtils.putInt(app(), "open_source", 0);
    }

    /** Starts the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }

    /** Waits until the app has no HTTP call running and has handled the replies. */
    protected static void settle() throws Exception {
        idle();
        final Dispatcher calls = OkHttpUtils.getClient().dispatcher();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0;
            }
        });
        idle();
    }

    /** Taps a tab of the main screen, then the entry of that type in the tab's menu list. */
    protected static Intent menuEntry(MainIndexActivity main, int tab, String type) throws Exception {
        click(main, tab);
        idle();
        ExpandableListView elv = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null && f.getView().findViewById(R.id.expand_listView) != null) {
                elv = (ExpandableListView) f.getView().findViewById(R.id.expand_listView);
            }
        }
        assertNotNull(elv);
        ExpandableListAdapter adapter = elv.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((LayoutItemEntity) adapter.getChild(g, c)).getType().equals(type)) {
                    int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    elv.performItemClick(new View(main), flat, 0);
                    return nextStarted(main);
                }
            }
        }
        throw new AssertionError("no menu entry " + type);
    }

    /** Opens the home screen's quick-add menu by its button and taps the item with that title. */
    protected static void quickMenu(MainIndexActivity main, String title) {
        click(main, R.id.fab_popu);
        View item = withText(popup(), title);
        assertNotNull(item);
        ((View) item.getParent()).performClick();
        idle();
    }

    /** The view of a list row, laid out the way the screen shows it. */
    protected static View row(final RecyclerView rv, final int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() > position;
            }
        });
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void clickRow(ListView lv, int position) {
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** Waits until the list shows that many rows. */
    protected static void waitForRows(final ListView lv, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() == count;
            }
        });
    }

    /** Hands the result a screen finished with back to the screen that started it. */
    protected static void answer(Activity from, Intent request, Activity screen) {
        Shadows.shadowOf(from).receiveResult(request, Shadows.shadowOf(screen).getResultCode(),
                Shadows.shadowOf(screen).getResultIntent());
        idle();
    }

    /** Taps a button of the action sheet shown last. */
    protected static void sheetButton(String title) {
        idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title).performClick();
        idle();
    }

    /** The edition check's dialog is what the gated screen shows. */
    protected static void assertEditionDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        assertNotNull(withText(d.getWindow().getDecorView(), "该功能仅在商业版中提供，开源版暂不支持。"));
    }

    /** A row of a table the other areas' routes make, put straight into the store (test data only). */
    protected static JsonObject record(String table, String idKey, Object... kv) {
        JsonObject row = Json.obj(kv);
        row.addProperty("org", "jianxin");
        row.addProperty("create_time", String.valueOf(Store.now()));
        row.addProperty("update_time", String.valueOf(Store.now()));
        return server.store.insert(table, idKey, row);
    }
}

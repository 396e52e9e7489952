/*
 * Helpers shared by the sales tests: they seed the in-memory server store with customers and
 * opportunities, and they drive the app's screens. Most helpers poll with waitFor, because screens
 * fill their lists asynchronously. Rows are found by building each adapter view fresh and
 * searching its text, so they work whether or not the list has been laid out. Menus and lists are
 * tapped through their item click paths. Popups and action sheets are found among the windows and
 * fragments they add, and results from child screens are delivered back by hand with returnTo.
 */
package com.crm.sales;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.AppTest;
import com.crm.entity.LayoutItemEntity;
import com.crm.fragment.MainIndexActivity;
import com.google.gson.JsonObject;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/** Base of the sales area's tests: the main screen's menus, lists, pickers and store set-up. */
public abstract class SalesTest extends AppTest {

    /** A customer of the organisation with its primary contact, as the customers area's routes store it. */
    static JsonObject customer(String name, String contact) {
        // Store timestamps are whole seconds since the epoch, kept as strings.
        String now = "" + (System.currentTimeMillis() / 1000);
        JsonObject c = server.store.insert("customers", "customer_id", Json.obj("org", ORG, "name", name,
                "owner_role_id", "2", "creator_role_id", "2", "create_time", now, "update_time", now));
        // contact may be null, and then no contact row is stored.
        if (contact != null) {
            JsonObject k = server.store.insert("contacts", "contacts_id", Json.obj("org", ORG, "customer_id", Json.s(c, "customer_id"),
                    "name", contact, "creator_role_id", "2", "create_time", now, "update_time", now));
            // The new contact's id is recorded on the returned customer object, so callers can
            // reach the contact.
            c.addProperty("contacts_id", Json.s(k, "contacts_id"));
        }
        return c;
    }

    /** An opportunity as m=business&a=addnew stores it. */
    static JsonObject business(String name, JsonObject customer, String price) {
        String now = "" + (System.currentTimeMillis() / 1000);
        // New opportunities start with status_id "1" and owner_role_id "2", which the edit tests
        // later expect to survive a save.
        return server.store.insert("business", "business_id", Json.obj("org", ORG, "name", name,
                "customer_id", Json.s(customer, "customer_id"), "status_id", "1", "total_price", price,
                "owner_role_id", "2", "creator_role_id", "2", "create_time", now, "update_time", now));
    }

    /** Opens a tab of the main screen and taps its menu entry with the given label. */
    static void menu(MainIndexActivity main, int tab, Class<? extends Fragment> menu, String label) throws Exception {
        click(main, tab);
        ExpandableListView elv = (ExpandableListView) fragment(main, menu).getView().findViewById(R.id.expand_listView);
        ExpandableListAdapter a = elv.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                // Menu children are LayoutItemEntity objects and are matched by exact title, not
                // by substring.
                if (((LayoutItemEntity) a.getChild(g, c)).getTitle().equals(label)) {
                    // Converts the group and child into the list's flat index, which is the
                    // position performItemClick expects.
                    int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    elv.performItemClick(null, flat, 0);
                    return;
                }
            }
        }
        fail("no menu entry " + label);
    }

    /** The shown fragment of the given class (after the pending transactions ran). */
    static <T extends Fragment> T fragment(final FragmentActivity a, final Class<T> c) throws Exception {
        // A one-element array lets the anonymous Callable hand the fragment back out.
        final Object[] found = new Object[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                    // A fragment counts only once its view exists. When several instances qualify,
                    // the last one in the manager's list wins.
                    if (c.isInstance(f) && f.getView() != null) {
                        found[0] = f;
                    }
                }
                return found[0] != null;
            }
        });
        return c.cast(found[0]);
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void returnTo(Activity caller, Activity picker) {
        ShadowActivity sp = Shadows.shadowOf(picker);
        // The picker must already have called finish, or no result has been set to hand back.
        org.junit.Assert.assertTrue(picker.isFinishing());
        // Delivers the result under the picker's own starting intent, which lets the caller's
        // Robolectric shadow match it to its request.
        Shadows.shadowOf(caller).receiveResult(picker.getIntent(), sp.getResultCode(), sp.getResultIntent());
        // Runs the main looper so the caller's onActivityResult work completes before the test
        // continues.
        idle();
    }

    /** Waits until the list shows at least n rows and returns its adapter. */
    static ListAdapter rows(final ListView lv, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Header and footer views are excluded from the count, so a wrapped adapter of 5
                // with one header and one footer counts as 3 rows.
                return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= n;
            }
        });
        return lv.getAdapter();
    }

    /** Taps the row showing the given text (a ListView row handled by the list's item listener or by the row view). */
    static void tapRow(ListView lv, String text) throws Exception {
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Each row is inflated fresh from the adapter, so matching does not depend on the list
            // having been laid out.
            View row = a.getView(i, null, lv);
            if (contains(row, text)) {
                // Lists with an item listener are clicked through it; otherwise the row's own
                // click handler is used.
                if (lv.getOnItemClickListener() != null) {
                    lv.performItemClick(row, i, a.getItemId(i));
                } else {
                    row.performClick();
                }
                return;
            }
        }
        fail("no row " + text);
    }

    /** Taps a view inside the row showing the given text (e.g. a row's check box). */
    static void tapIn(ListView lv, String text, int id) throws Exception {
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, lv);
            if (contains(row, text)) {
                row.findViewById(id).performClick();
                return;
            }
        }
        fail("no row " + text);
    }

    /** Types into the shown search dialog and searches; returns its result list. */
    static ListView search(FragmentManager fm, Class<? extends DialogFragment> c, String text) throws Exception {
        DialogFragment d = null;
        // Polls the fragment manager across at most 100 idle passes, because the dialog is
        // attached through a pending transaction.
        for (int i = 0; i < 100 && d == null; i++) {
            idle();
            for (Fragment f : fm.getFragments()) {
                if (c.isInstance(f)) {
                    d = (DialogFragment) f;
                }
            }
        }
        assertNotNull(c.getSimpleName(), d);
        View v = d.getView();
        ((TextView) v.findViewById(R.id.search_pop_edit)).setText(text);
        v.findViewById(R.id.search_pop_bt).performClick();
        // The returned list fills only after the search request completes, which is why callers
        // follow it with rows().
        return (ListView) v.findViewById(R.id.refreshlistview);
    }

    /** Taps the action sheet's button with the given title. */
    static void sheet(FragmentActivity a, String title) throws Exception {
        idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only ActionSheet fragments are searched. A button must match the title exactly,
            // unlike the substring match contains() uses.
            if (f instanceof com.crm.view.ActionSheet) {
                View root = ((DialogFragment) f).getDialog().getWindow().getDecorView();
                for (TextView t : texts(root, new ArrayList<TextView>())) {
                    if (t.getText().toString().equals(title)) {
                        t.performClick();
                        return;
                    }
                }
            }
        }
        fail("no action sheet button " + title);
    }

    /**
     * Collects TextViews depth-first into into and returns that same list.
     */
    static List<TextView> texts(View v, List<TextView> into) {
        if (v instanceof TextView) {
            into.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The window shown last over the activity (a popup menu). */
    static View popup(Activity a) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        // Popup menus add their own window, so the view added last is taken to be the one just
        // opened.
        return views.get(views.size() - 1);
    }

    /** Waits for the screen's (first) RecyclerView to show a row with the text and taps that row. */
    static void tapRecycler(Activity a, final String text) throws Exception {
        final RecyclerView rv = find(a.getWindow().getDecorView(), RecyclerView.class);
        final View[] row = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Measures and lays out the list at a fixed 1080 by 50000 so the RecyclerView
                // creates child views for its rows. Without this, a list that was never laid out
                // has no children to search.
                rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 1080, 50000);
                for (int i = 0; i < rv.getChildCount(); i++) {
                    if (contains(rv.getChildAt(i), text)) {
                        row[0] = rv.getChildAt(i);
                    }
                }
                // If several rows match, the last one found is tapped.
                return row[0] != null;
            }
        });
        row[0].performClick();
    }

    /** Waits until the view tree shows the text. */
    static void waitText(final View root, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return contains(root, text);
            }
        });
    }

    static boolean contains(View v, String text) {
        // Matches by substring, so a row reading "CRM产品手册" also matches "产品手册".
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        // AdapterViews are searched through their adapter's fresh row views. ExpandableListView is
        // left to the ViewGroup branch, which searches its existing children instead.
        if (v instanceof AdapterView && !(v instanceof ExpandableListView)) {
            android.widget.Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                if (contains(a.getView(i, null, (ViewGroup) v), text)) {
                    return true;
                }
            }
            // An AdapterView with no matching row returns false without looking at its child
            // views.
            return false;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonObject row(String table, String key, String value) {
        // Looks up the first row of the table for this organisation whose key column equals value,
        // and fails the test if there is none.
        JsonObject o = server.store.first(table, "org", ORG, key, value);
        assertNotNull(table + " " + value, o);
        return o;
    }
}

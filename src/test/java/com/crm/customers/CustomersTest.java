package com.crm.customers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.AppTest;
import com.crm.entity.Data;
import com.crm.entity.LayoutItemEntity;
import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.CustomerContactAddContentBox;
import com.google.gson.JsonObject;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;
import crmstub.Store;
import github.chenupt.multiplemodel.ItemEntity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/** Helpers of the customer-area tests: the main screen's menus, the lists, the store's records. */
public abstract class CustomersTest extends AppTest {

    /** Taps a tab of the main screen, then the menu entry of that tab's list with the given title. */
    protected static void menu(MainIndexActivity main, int tab, String title) throws Exception {
        click(main, tab);
        idle();
        ExpandableListView elv = (ExpandableListView) firstShown(main.getWindow().getDecorView(), ExpandableListView.class);
        assertNotNull(elv);
        ExpandableListAdapter a = elv.getExpandableListAdapter();
        for (int flat = 0; flat < elv.getCount(); flat++) {
            long packed = elv.getExpandableListPosition(flat);
            if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                continue;
            }
            LayoutItemEntity e = (LayoutItemEntity) a.getChild(ExpandableListView.getPackedPositionGroup(packed),
                    ExpandableListView.getPackedPositionChild(packed));
            if (e.getTitle().equals(title)) {
                elv.performItemClick(null, flat, 0);
                idle();
                return;
            }
        }
        fail("no menu entry " + title);
    }

    /** The first shown view of the type (unlike AppTest.find, hidden views and their children are skipped). */
    private static View firstShown(View v, Class<?> type) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstShown(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the activity the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Waits until some shown TextView of the activity holds the text. */
    protected static void waitForText(final Activity a, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(a.getWindow().getDecorView(), text);
            }
        });
    }

    protected static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            // rows out of sight are drawn too
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (shows(list.getAdapter().getView(i, null, list), text)) {
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A customer of the jianxin organisation, put straight into the store (owner "" puts it in the pool). */
    protected static JsonObject customer(String name, String owner, String industry) {
        String now = String.valueOf(Store.now());
        JsonObject c = Json.obj("org", "jianxin", "name", name, "owner_role_id", owner, "industry", industry,
                "creator_role_id", owner, "create_time", now, "update_time", now);
        return server.store.insert("customers", "customer_id", c);
    }

    /** Taps the row of a list as the user would. */
    protected static void tapRow(AdapterView<?> list, int position) throws Exception {
        list.performItemClick(null, position, position);
        idle();
    }

    /** Waits until the callable's list holds the text. */
    protected static void waitForItem(final Callable<List<String>> items, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return items.call().contains(text);
            }
        });
    }

    protected static void type(View field, String text) {
        ((TextView) field).setText(text);
    }

    /** Runs a screen the activity started for a result and hands its result back, as the system does. */
    protected static <T extends Activity> T child(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        T child = open(intent);
        startedBy.put(child, intent);
        return child;
    }

    private static final Map<Activity, Intent> startedBy = new HashMap<Activity, Intent>();

    protected static void returnTo(Activity from, Activity child) throws Exception {
        Shadows.shadowOf(from).receiveResult(startedBy.remove(child), Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
        idle();
    }

    /** The position of a field's row in a field form (CRM_Modle's list). */
    protected static int row(ListView rows, String field) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Data d = (Data) ((ItemEntity) rows.getAdapter().getItem(i)).getContent();
            if (d.getField().equals(field)) {
                return i;
            }
        }
        throw new AssertionError("no row " + field);
    }

    /** Taps a text row of a field form, types the value in the text screen and saves it. */
    protected static void typeField(Activity form, ListView rows, String field, String value) throws Exception {
        tapRow(rows, row(rows, field));
        typeInto(form, value);
    }

    /** Types into the text screen the form opened, saves it and hands the value back. */
    protected static void typeInto(Activity form, String value) throws Exception {
        Activity text = child(form);
        type(text.findViewById(R.id.input_info_et), value);
        click(text, R.id.ccontact_add_save_ll);
        returnTo(form, text);
    }

    /** Ticks the options of the box screen the form opened, saves it and hands the choice back. */
    protected static void chooseInto(Activity form, String... labels) throws Exception {
        Activity box = child(form);
        ListView options = (ListView) box.findViewById(R.id.listView1);
        for (String label : labels) {
            for (int i = 0; i < options.getAdapter().getCount(); i++) {
                if (((CustomerContactAddContentBox.CheckBoxItem) options.getAdapter().getItem(i)).getStr().equals(label)) {
                    options.getAdapter().getView(i, null, options).findViewById(R.id.box_img).performClick();
                }
            }
        }
        click(box, R.id.ccontact_add_save_ll);
        returnTo(form, box);
    }

    /** Clicks the shown view whose text is the given one (buttons of action sheets and dialogs). */
    protected static void clickText(View root, String text) throws Exception {
        View v = withText(root, text);
        assertNotNull("no " + text, v);
        // the row holding the text takes the tap
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The dialog shown last (alerts). */
    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The action sheet the activity shows. */
    protected static View actionSheet(FragmentActivity a) {
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("actionSheet")).getDialog()
                .getWindow().getDecorView();
    }

    /** Taps a row of a RecyclerView (laid out first, as the screen would be). */
    protected static void tapRecyclerRow(RecyclerView rv, int position) throws Exception {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Taps a field's row of a grouped field form (ExpandableListView of Data rows). */
    protected static void tapField(ExpandableListView form, String field) throws Exception {
        ExpandableListAdapter a = form.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (((Data) a.getChild(g, c)).getField().equals(field)) {
                    form.performItemClick(null, form.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no field " + field);
    }

    /** Waits until the store holds a row with the fields. */
    protected static Callable<Boolean> appears(final String table, final String k, final String v) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return server.store.first(table, k, v) != null;
            }
        };
    }

    protected static JsonObject stored(String table, String... kv) {
        return server.store.first(table, kv);
    }
}

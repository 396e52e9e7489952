/*
 * Tests the contacts screen opened from the main screen's menu through list, search, add, view,
 * edit and delete, all against the server's contacts table. One contact is stored before the
 * screen opens and is then found through the search dialog. Adding uses an expandable form, where
 * the customer_id field opens a customer picker whose result goes back to the form. The new
 * contact is opened, edited and reopened for deletion, and each step waits for the store to change
 * and for the screen that made the change to finish. The helpers at the end are also used by C8.
 */
package com.crm.customers;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.crm.entity.CustomerContactAddChoseCustomerBean;
import com.crm.entity.CustomerContactsBean;
import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.CustomerContactAddActivity2;
import com.crm.main.newactivitys.CustomerContactAddChoseCustomerActivity;
import com.crm.main.newactivitys.CustomerContactDetailActivity;
import com.crm.main.newactivitys.CustomerContactsActivity;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;
import crmstub.Store;

import static org.junit.Assert.assertEquals;

/** C7: contacts from the CRM tab: list, search, add (with its customer picked), view, edit, delete. */
public class C7ContactsTest extends CustomersTest {
    @Test
    public void listsSearchesAddsViewsEditsAndDeletesContacts() throws Exception {
        JsonObject c = customer("C7客户", "2", "IT");
        String now = String.valueOf(Store.now());
        // A contact already linked to the customer gives the list and the search something to find
        // before anything is added.
        server.store.insert("contacts", "contacts_id", Json.obj("org", "jianxin", "name", "C7老联系人",
                "customer_id", Json.s(c, "customer_id"), "telephone", "13900000077", "creator_role_id", "2",
                "create_time", now, "update_time", now));
        MainIndexActivity main = main("zhangsan");
        menu(main, R.id.crm_ll, "联系人");
        CustomerContactsActivity list = open(Shadows.shadowOf(main).getNextStartedActivity());
        final ListView rows = (ListView) list.findViewById(R.id.refreshlistview);
        waitForItem(names(rows), "C7老联系人");

        // search
        click(list, R.id.contactss_search_iv);
        // The search dialog is added as a fragment, which only happens once the main looper has
        // run, so the lookup by tag "searcher" needs idle() first.
        idle();
        DialogFragment search = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("searcher");
        // Only a prefix is typed, so the search has to match part of the name.
        type(search.getDialog().findViewById(R.id.search_pop_edit), "C7老");
        search.getDialog().findViewById(R.id.search_pop_bt).performClick();
        // The results appear in the dialog's own list, not in the screen's list behind it.
        waitForItem(names((ListView) search.getDialog().findViewById(R.id.refreshlistview)), "C7老联系人");
        search.dismiss();

        // add, picking its customer
        click(list, R.id.contactss_add_iv);
        CustomerContactAddActivity2 add = child(list);
        ExpandableListView form = (ExpandableListView) add.findViewById(R.id.listView12);
        // The form is filled only after group 0 has rows; tapField needs those rows.
        waitFor(hasRows(form));
        tapField(form, "name");
        typeInto(add, "C7新联系人");
        // Tapping customer_id opens the customer picker as a child of the add screen, rather than
        // an input.
        tapField(form, "customer_id");
        CustomerContactAddChoseCustomerActivity picker = child(add);
        RecyclerView customers = find(picker.findViewById(R.id.recyclerView), RecyclerView.class);
        waitForItem(customerNames(customers), "C7客户");
        tapRecyclerRow(customers, customerNames(customers).call().indexOf("C7客户"));
        // The picker's result is delivered back to the add screen, which fills customer_id before
        // the save.
        returnTo(add, picker);
        tapField(form, "telephone");
        typeInto(add, "13900000078");
        tapField(form, "role");
        chooseInto(add, "决策人");
        click(add, R.id.ccontact_add_save_ll2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stored("contacts", "name", "C7新联系人") != null;
            }
        });
        // The same stored object is kept, so the edit later in this test can be checked by reading
        // it.
        final JsonObject added = stored("contacts", "name", "C7新联系人");
        assertEquals(Json.s(c, "customer_id"), Json.s(added, "customer_id"));
        assertEquals("决策人", Json.s(added, "role"));
        waitForFinish(add);
        // Handing the finished add screen's result back to the list makes the list reload and show
        // the new contact.
        returnTo(list, add);
        waitForItem(names(rows), "C7新联系人");

        // view
        tapRow(rows, names(rows).call().indexOf("C7新联系人"));
        CustomerContactDetailActivity detail = child(list);
        waitForText(detail, "13900000078");
        // The detail shows the customer's name, not only its id.
        waitForText(detail, "C7客户");

        // edit
        click(detail, R.id.ccontact_detail_alter_ll);
        clickText(popup(), "编辑");
        CustomerContactAddActivity2 edit = child(detail);
        final ExpandableListView editForm = (ExpandableListView) edit.findViewById(R.id.listView12);
        waitFor(hasRows(editForm));
        // The edit form is filled only once it shows the stored phone, so the new number replaces
        // a loaded value.
        waitForText(edit, "13900000078");
        tapField(editForm, "telephone");
        typeInto(edit, "13900000079");
        click(edit, R.id.ccontact_add_save_ll2);
        // The wait reads the stored object from the add step, which only changes once the server
        // has applied the edit.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Json.s(added, "telephone").equals("13900000079");
            }
        });
        // Editing one field leaves name, customer_id and role as they were stored.
        assertEquals("C7新联系人", Json.s(added, "name"));
        assertEquals(Json.s(c, "customer_id"), Json.s(added, "customer_id"));
        assertEquals("决策人", Json.s(added, "role"));
        // the edited contact's detail closes on the edit's success event
        waitForFinish(detail);

        // delete, from the contact's detail opened again
        tapRow(rows, names(rows).call().indexOf("C7新联系人"));
        CustomerContactDetailActivity again = child(list);
        waitForText(again, "13900000079");
        click(again, R.id.ccontact_detail_alter_ll);
        clickText(popup(), "删除");
        // Deletion needs the action sheet's confirmation as well as the menu entry.
        clickText(actionSheet(again), "确定删除");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stored("contacts", "name", "C7新联系人") == null;
            }
        });
        waitForFinish(again);
    }

    /**
     * Checks the adapter for null before counting, since the form's adapter is set only after its
     * fields load; only group 0 is looked at.
     */
    static Callable<Boolean> hasRows(final ExpandableListView form) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return form.getExpandableListAdapter() != null && form.getExpandableListAdapter().getChildrenCount(0) > 0;
            }
        };
    }

    /**
     * Each list item is read as a CcontactsItem; the list is read again on each call so the waits
     * see reloads.
     */
    static Callable<List<String>> names(final ListView lv) {
        return new Callable<List<String>>() {
            public List<String> call() {
                List<String> out = new ArrayList<String>();
                for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                    out.add(((CustomerContactsBean.CcontactsBean.CcontactsItem) lv.getAdapter().getItem(i)).getName());
                }
                return out;
            }
        };
    }

    /**
     * Each picker item is read as an Alist; C8 uses this helper for a picker that lists contacts,
     * where getName gives the contact's name.
     */
    static Callable<List<String>> customerNames(final RecyclerView rv) {
        return new Callable<List<String>>() {
            public List<String> call() {
                RecyclerArrayAdapter<?> a = (RecyclerArrayAdapter<?>) rv.getAdapter();
                List<String> out = new ArrayList<String>();
                for (int i = 0; i < a.getCount(); i++) {
                    out.add(((CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist) a.getItem(i)).getName());
                }
                return out;
            }
        };
    }
}

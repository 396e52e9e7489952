/*
 * Walks one lead through its whole life from the CRM tab: listing, searching, adding, editing, and
 * finally converting it into a customer. Each step drives the real screens, then checks the
 * outcome in the server's in-process store. Search and add are started from the list screen, edit
 * from the lead's record screen, and conversion from its hub. Results are read back from the store
 * as JSON records, and the list is polled through names() until it reflects each change. The
 * helpers at the end read the grouped conversion form, both the values in its data and the text
 * its rows show.
 */
package com.crm.customers;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.entity.Data;
import com.crm.entity.LeadsBean;
import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.CustomerContactAddActivity;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.main.newactivitys.LeadsActivity;
import com.crm.versionupdateactivitys.LeadsSwitchActivity;
import com.crm.versionupdateactivitys.NativeDetailActivity;
import com.google.gson.JsonObject;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;
import crmstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C10: leads from the CRM tab: list, search, add, edit, and converting one into a customer. */
public class C10LeadsTest extends CustomersTest {
    @Test
    public void listsAddsEditsAndConvertsLeads() throws Exception {
        // Inserted straight into the server's store before logging in, so the very first load of
        // the list already has a lead to search for.
        lead("C10旧线索", "C10旧公司");
        MainIndexActivity main = main("zhangsan");
        menu(main, R.id.crm_ll, "线索");
        LeadsActivity list = open(Shadows.shadowOf(main).getNextStartedActivity());
        final ListView rows = (ListView) list.findViewById(R.id.refreshlistview);
        waitForItem(names(rows), "C10旧线索");

        // search
        click(list, R.id.leads_search_iv);
        idle();
        // The search dialog is a DialogFragment looked up by the tag "searcher"; the idle() before
        // it runs the pending fragment transaction, without which the lookup would return null.
        DialogFragment search = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("searcher");
        type(search.getDialog().findViewById(R.id.search_pop_edit), "C10旧");
        search.getDialog().findViewById(R.id.search_pop_bt).performClick();
        waitForItem(names((ListView) search.getDialog().findViewById(R.id.refreshlistview)), "C10旧线索");
        search.dismiss();

        // add through the field form
        click(list, R.id.leads_add_iv);
        CustomerContactAddActivity add = child(list);
        final ListView form = (ListView) add.findViewById(R.id.listView1);
        waitFor(hasRows(form));
        typeField(add, form, "name", "C10新线索");
        typeField(add, form, "company", "C10新公司");
        typeField(add, form, "mobile", "13700000010");
        tapRow(form, row(form, "source"));
        chooseInto(add, "展会");
        click(add, R.id.ccontact_add_save_ll);
        // Waits for the record to land in the store, so that the assertions below do not race the
        // app's asynchronous save.
        waitFor(appears("leads", "name", "C10新线索"));
        final JsonObject lead = stored("leads", "name", "C10新线索");
        assertEquals("展会", Json.s(lead, "source"));
        // Role "2" is zhangsan's own, the same role C1 treats as his; a lead added through the
        // form must be owned by the user who is logged in.
        assertEquals("2", Json.s(lead, "owner_role_id"));
        waitForFinish(add);
        // The list must reload once the form closes, and the new lead must show up in it.
        returnTo(list, add);
        waitForItem(names(rows), "C10新线索");

        // edit from its record
        tapRow(rows, names(rows).call().indexOf("C10新线索"));
        DetailInfoActivity hub = child(list);
        click(hub, R.id.d_title);
        NativeDetailActivity record = open(Shadows.shadowOf(hub).getNextStartedActivity());
        waitForText(record, "C10新公司");
        waitFor(visible(record.findViewById(R.id.native_detail_alter_iv)));
        click(record, R.id.native_detail_alter_ll);
        clickText(popup(), "编辑线索");
        CustomerContactAddActivity edit = child(record);
        final ListView editForm = (ListView) edit.findViewById(R.id.listView1);
        waitFor(hasRows(editForm));
        typeField(edit, editForm, "company", "C10新公司改");
        click(edit, R.id.ccontact_add_save_ll);
        // Polls the lead fetched earlier until its company holds the edited value, which confirms
        // that the edit form saved the same record rather than adding a new one.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Json.s(lead, "company").equals("C10新公司改");
            }
        });

        // convert into a customer: the customer form comes filled from the lead
        hub.onRFACItemLabelClick(1, new RFACLabelItem<Integer>().setLabel("线索转换"));
        LeadsSwitchActivity convert = open(Shadows.shadowOf(hub).getNextStartedActivity());
        final ExpandableListView fields = (ExpandableListView) convert.findViewById(R.id.aore_lsitview);
        // The conversion form's adapter is set only after its fields arrive from the server, so
        // both value() and shown() need it to be non-null first.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fields.getExpandableListAdapter() != null;
            }
        });
        // The conversion carries values across from the lead: its company becomes the customer
        // name, its name the contact's name, and its source the customer's origin.
        assertEquals("C10新公司改", value(fields, "name"));
        assertEquals("C10新线索", value(fields, "contacts_name"));
        assertEquals("展会", value(fields, "origin"));
        // the picked time shows in its row
        tapField(fields, "nextstep_time");
        Calendar next = Calendar.getInstance();
        // Calendar months are zero-based, so MAY is month 4; together with the other values this
        // picks 2030-05-06 10:30, which is the text the row has to show.
        next.set(2030, Calendar.MAY, 6, 10, 30);
        pickDateTime(next);
        assertTrue(shown(fields).contains("2030-05-06 10:30"));
        click(convert, R.id.ndetail_aore_save_ll);
        waitFor(appears("customers", "name", "C10新公司改"));
        JsonObject c = stored("customers", "name", "C10新公司改");
        assertEquals("2", Json.s(c, "owner_role_id"));
        // The new customer's contacts_id must point at a stored contact carrying the lead's name,
        // so the conversion created the contact as well as the customer.
        assertEquals("C10新线索", Json.s(stored("contacts", "contacts_id", Json.s(c, "contacts_id")), "name"));
        assertEquals("1", Json.s(lead, "is_transformed"));
        // the lead's hub closes and the list reloads without it
        waitForFinish(hub);
        // Reuses C1's gone() condition on this list's names, because a converted lead must drop
        // out of the list.
        waitFor(C1CustomerListTest.gone(names(rows), "C10新线索"));
    }

    /**
     * Seeds a lead for the seed organisation, owned and created by role "2", with both timestamps
     * set to the store's current time as a string; returns the inserted record.
     */
    static JsonObject lead(String name, String company) {
        String now = String.valueOf(Store.now());
        return server.store.insert("leads", "leads_id", Json.obj("org", "jianxin", "name", name, "company", company,
                "owner_role_id", "2", "creator_role_id", "2", "create_time", now, "update_time", now));
    }

    /**
     * Searches every child of every group for the Data whose field key matches and returns its
     * default value. A missing field throws an AssertionError, so the test fails and names the
     * field.
     */
    static String value(ExpandableListView form, String field) {
        for (int g = 0; g < form.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < form.getExpandableListAdapter().getChildrenCount(g); c++) {
                Data d = (Data) form.getExpandableListAdapter().getChild(g, c);
                if (d.getField().equals(field)) {
                    return d.getDefault_value();
                }
            }
        }
        throw new AssertionError("no field " + field);
    }

    /** What the grouped form's rows show as values. */
    static String shown(ExpandableListView form) {
        StringBuilder sb = new StringBuilder();
        ExpandableListAdapter a = form.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View row = a.getChildView(g, c, false, null, form);
                sb.append(((TextView) row.findViewById(R.id.add_content)).getText()).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * True once the form's adapter has at least one row, which means its fields have loaded; this
     * assumes the adapter itself is already set.
     */
    static Callable<Boolean> hasRows(final ListView form) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return form.getAdapter().getCount() > 0;
            }
        };
    }

    /**
     * Reads the lead names currently in the list, casting each item to LeadsBean.Leads; it is
     * re-evaluated on each call, so waitFor sees every reload.
     */
    static Callable<List<String>> names(final ListView lv) {
        return new Callable<List<String>>() {
            public List<String> call() {
                List<String> out = new ArrayList<String>();
                for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                    out.add(((LeadsBean.Leads) lv.getAdapter().getItem(i)).getName());
                }
                return out;
            }
        };
    }
}

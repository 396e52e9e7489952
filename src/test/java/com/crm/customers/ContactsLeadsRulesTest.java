/*
 * Checks three server-enforced rules through the app's screens. A user whose permission list lacks
 * contacts sees the no-permission view. A contact saved with only a name is refused with the
 * server's message, and nothing is stored. A lead converts once, keeping the chosen tags, and a
 * second conversion is refused. Records are inserted straight into the test server's store, and
 * the extra user is deleted in a finally block so later tests see the organisation unchanged.
 */
package com.crm.customers;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.CustomerContactAddActivity2;
import com.crm.main.newactivitys.CustomerContactsActivity;
import com.crm.versionupdateactivitys.LeadsSwitchActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The rules of contacts and leads: the contacts permission, a contact's customer, converting a lead once. */
public class ContactsLeadsRulesTest extends CustomersTest {
    /** Without the contacts permission the list shows the no-permission notice. */
    @Test
    public void contactsNeedTheirPermission() throws Exception {
        // The inserted user's permission array holds only customer and leads, and that gap is what
        // the contacts screen must react to.
        JsonObject wangwu = server.store.insert("users", "user_id", Json.obj("role_id", "6", "org", "jianxin", "login", "wangwu",
                "password", "123456", "name", "王五", "role_name", "销售代表", "department_id", "2",
                "department_name", "销售部", "parent_role_id", "2", "admin", 0,
                "permission", Json.arr(java.util.Arrays.asList("customer", "leads")), "img", ""));
        try {
            main("wangwu");
            CustomerContactsActivity list = start(CustomerContactsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CustomerContactsActivity.class));
            // The notice view is shown only after the list request answers, so its visibility is
            // polled rather than checked once.
            waitFor(visible(list.findViewById(R.id.nopermission_view1)));
        } finally {
            // the other areas' tests count the organisation's people
            server.store.delete("users", "user_id", Json.s(wangwu, "user_id"));
        }
    }

    /** A contact is refused without its customer, with the server's message. */
    @Test
    public void aContactNeedsItsCustomer() throws Exception {
        main("zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerContactAddActivity2.class);
        intent.putExtra("flag", "add");
        CustomerContactAddActivity2 add = start(CustomerContactAddActivity2.class, intent);
        ExpandableListView form = (ExpandableListView) add.findViewById(R.id.listView12);
        // The form's rows are built after its layout request returns, so the name field can be
        // tapped only once rows exist.
        waitFor(C7ContactsTest.hasRows(form));
        tapField(form, "name");
        typeInto(add, "R5无主联系人");
        click(add, R.id.ccontact_add_save_ll2);
        waitForToast("所属客户不能为空");
        // Checking both the table and the open activity makes the test fail on either kind of
        // wrong outcome: a refusal that still stored the contact, or one that closed the form.
        assertNull(stored("contacts", "name", "R5无主联系人"));
        assertFalse(add.isFinishing());
    }

    /** A conversion sends the customer's check boxes one by one; a converted lead is not converted again. */
    @Test
    public void aLeadConvertsOnceWithItsChoices() throws Exception {
        final JsonObject lead = C10LeadsTest.lead("R6线索", "R6公司");
        main("zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeadsSwitchActivity.class);
        intent.putExtra("leads_id", Json.s(lead, "leads_id"));
        LeadsSwitchActivity convert = start(LeadsSwitchActivity.class, intent);
        final ExpandableListView fields = (ExpandableListView) convert.findViewById(R.id.aore_lsitview);
        // The field list's adapter is set only after the conversion layout loads; tapping a field
        // before that would find nothing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fields.getExpandableListAdapter() != null;
            }
        });
        tapField(fields, "tags");
        // Tapping the tags field opens the multi-choice screen. chooseInto ticks both options and
        // hands the choice back, and the stored tags end up joined by a newline.
        chooseInto(convert, "重要", "长期");
        click(convert, R.id.ndetail_aore_save_ll);
        waitFor(appears("customers", "name", "R6公司"));
        assertEquals("重要\n长期", Json.s(stored("customers", "name", "R6公司"), "tags"));

        // The same intent is reused, so the second screen points at the lead that was just
        // converted.
        LeadsSwitchActivity again = start(LeadsSwitchActivity.class, intent);
        final ExpandableListView fields2 = (ExpandableListView) again.findViewById(R.id.aore_lsitview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fields2.getExpandableListAdapter() != null;
            }
        });
        // Saving without touching any field still reaches the server, which now refuses the
        // converted lead. The screen stays open.
        click(again, R.id.ndetail_aore_save_ll);
        waitForToast("此线索不存在或已转换");
        assertFalse(again.isFinishing());
    }
}

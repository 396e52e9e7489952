/*
 * Tests the pickers that fill a field with a contact or a customer. The first test edits a
 * customer and picks one of its two contacts for the contacts_id field; saving stores that
 * contact's id on the customer. The second starts the contact list picker with a hand-built field
 * and checks the Data it returns. The third picks a customer in the sign-in picker, which keeps
 * its choice in OtherStatic, and in the relate picker, which returns an "id" extra. The contact
 * helper adds contacts straight to the store.
 */
package com.crm.customers;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.crm.entity.CCResult;
import com.crm.entity.CustomerChooseBean;
import com.crm.entity.Data;
import com.crm.entity.RelateCustomerBean;
import com.crm.entity.SetData;
import com.crm.main.ChooseCustomerActivity;
import com.crm.main.newactivitys.ChooseCustomerListActivity;
import com.crm.main.newactivitys.CustomerContactAddActivity;
import com.crm.main.newactivitys.CustomerContactAddChoseCustomerActivity;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.main.newactivitys.RelateChooseCustomerActivity;
import com.crm.util.OtherStatic;
import com.crm.versionupdateactivitys.NativeDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;
import crmstub.Store;
import github.chenupt.multiplemodel.ItemEntity;

import static org.junit.Assert.assertEquals;

/** C8: the pickers: a customer's contact for a field, the contact list picker, the customer pickers. */
public class C8PickersTest extends CustomersTest {
    @Test
    public void picksTheCustomersPrimaryContactInItsForm() throws Exception {
        final JsonObject c = customer("C8客户", "2", "IT");
        // Two contacts are stored, so picking the second one shows that the tapped row is the one
        // chosen.
        final JsonObject first = contact(c, "C8联系人甲");
        final JsonObject second = contact(c, "C8联系人乙");
        main("zhangsan");
        DetailInfoActivity hub = C3EditCustomerTest.hub(c);
        click(hub, R.id.d_title);
        NativeDetailActivity record = open(Shadows.shadowOf(hub).getNextStartedActivity());
        waitFor(visible(record.findViewById(R.id.native_detail_alter_iv)));
        click(record, R.id.native_detail_alter_ll);
        clickText(popup(), "编辑客户");
        CustomerContactAddActivity form = child(record);
        final ListView rows = (ListView) form.findViewById(R.id.listView1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        // The contacts_id row opens the same picker activity that C7 uses for customers; here it
        // lists this customer's contacts.
        tapRow(rows, row(rows, "contacts_id"));
        CustomerContactAddChoseCustomerActivity picker = child(form);
        android.support.v7.widget.RecyclerView list = find(picker.findViewById(R.id.recyclerView),
                android.support.v7.widget.RecyclerView.class);
        waitForItem(C7ContactsTest.customerNames(list), "C8联系人乙");
        tapRecyclerRow(list, C7ContactsTest.customerNames(list).call().indexOf("C8联系人乙"));
        returnTo(form, picker);
        // After the pick, the form's row shows the contact's name while the save stores its id, as
        // the wait below checks.
        assertEquals("C8联系人乙", C3EditCustomerTest.value(rows, "contacts_id"));
        click(form, R.id.ccontact_add_save_ll);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Json.s(c, "contacts_id").equals(Json.s(second, "contacts_id"));
            }
        });
    }

    @Test
    public void picksAContactOfTheCustomerFromTheContactList() throws Exception {
        JsonObject c = customer("C8列表客户", "2", "IT");
        contact(c, "C8丙");
        JsonObject d = contact(c, "C8丁");
        main("zhangsan");
        // The picker needs the field passed in as a Data, with the customer's id given separately
        // in the "cid" extra.
        Data field = new Data();
        field.setField("contacts_id");
        field.setName("联系人");
        field.setForm_type("contacts");
        field.setSetting(new SetData("", null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCustomerListActivity.class);
        intent.putExtra("cid", Json.s(c, "customer_id"));
        intent.putExtra("data", field);
        ChooseCustomerListActivity picker = start(ChooseCustomerListActivity.class, intent);
        final ListView lv = (ListView) picker.findViewById(R.id.refreshlistview);
        // Items here are ItemEntity wrappers around cc_2 entries, so the name is read through
        // getContent().
        Callable<List<String>> names = new Callable<List<String>>() {
            public List<String> call() {
                List<String> out = new ArrayList<String>();
                for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                    out.add(((CCResult.CCItem.cc_2) ((ItemEntity) lv.getAdapter().getItem(i)).getContent()).getName());
                }
                return out;
            }
        };
        waitForItem(names, "C8丁");
        tapRow(lv, names.call().indexOf("C8丁"));
        // Tapping a row finishes the picker at once with the field sent back: default_value holds
        // the name and tempdata holds the contact's id.
        Data back = (Data) Shadows.shadowOf(picker).getResultIntent().getSerializableExtra("data");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertEquals("C8丁", back.getDefault_value());
        assertEquals(Json.s(d, "contacts_id"), back.getTempdata());
    }

    /** The customer pickers of the sign-in screens list m=sign&a=customer_list, the office area's route. */
    @Test
    public void picksACustomerForASignIn() throws Exception {
        customer("C8签到客户", "2", "IT");
        main("zhangsan");
        ChooseCustomerActivity choose = start(ChooseCustomerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseCustomerActivity.class));
        final ListView lv = (ListView) choose.findViewById(R.id.refreshlistview);
        // More than one row is awaited, so tapping index 1 in the relate list below is within
        // range.
        waitFor(hasRows(lv));
        // the row tapped is the one picked (the list has no header row)
        tapRow(lv, 0);
        click(choose, R.id.customer_choose_right_layout);
        // The sign-in picker stores its choice in OtherStatic rather than in a result intent.
        assertEquals(((CustomerChooseBean.CustomerChoose) lv.getAdapter().getItem(0)).getCustomer_id(),
                OtherStatic.getChoose_customer().getCustomer_id());

        RelateChooseCustomerActivity relate = start(RelateChooseCustomerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RelateChooseCustomerActivity.class));
        ListView rl = (ListView) relate.findViewById(R.id.refreshlistview);
        waitFor(hasRows(rl));
        // Row 1 is tapped and adapter item 1 is what the assert compares, so the pick must match
        // that item.
        tapRow(rl, 1);
        click(relate, R.id.customer_choose_saveBtn);
        // The relate picker's save returns the chosen customer's id in the "id" extra.
        assertEquals(((RelateCustomerBean.ListEntity) rl.getAdapter().getItem(1)).getCustomer_id(),
                Shadows.shadowOf(relate).getResultIntent().getStringExtra("id"));
    }

    /**
     * Requires more than one row, not just one, before a test taps into the list.
     */
    static Callable<Boolean> hasRows(final ListView lv) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter().getCount() > 1;
            }
        };
    }

    /**
     * Inserts a contact for customer c with contacts_id as its key and returns the stored object,
     * so its contacts_id can be compared after a save.
     */
    static JsonObject contact(JsonObject c, String name) {
        String now = String.valueOf(Store.now());
        return server.store.insert("contacts", "contacts_id", Json.obj("org", "jianxin", "name", name,
                "customer_id", Json.s(c, "customer_id"), "creator_role_id", "2", "create_time", now, "update_time", now));
    }
}

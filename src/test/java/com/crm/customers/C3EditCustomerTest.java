/*
 * Tests editing a customer from its record view, with an extra editor-type field added to the
 * server's field table. The test opens the detail hub, goes to the record, chooses "编辑客户" from its
 * menu and checks that the form starts with the record's values. It then renames the customer and
 * changes the industry, saves, and checks that fields the form did not touch keep their stored
 * values. The two static helpers here are reused by C8.
 */
package com.crm.customers;

import android.content.Intent;
import android.widget.ListView;

import com.crm.entity.CurrentBean;
import com.crm.entity.Data;
import com.crm.main.newactivitys.CustomerContactAddActivity;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.versionupdateactivitys.NativeDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;
import github.chenupt.multiplemodel.ItemEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C3: editing a customer: record view, its edit menu, the field form filled with the record's values. */
public class C3EditCustomerTest extends CustomersTest {
    @Test
    public void editsACustomerFromItsRecord() throws Exception {
        // The same object is read after saving, so the server's update has to show through c
        // itself.
        final JsonObject c = customer("C3客户", "2", "IT");
        // Tags are stored joined by a newline, and the record view shows them as "重要、长期".
        c.addProperty("tags", "重要\n长期");
        // an editor field only shows a placeholder in the form: saving keeps its content
        JsonObject editor = Json.obj("module", "customer", "field", "intro", "name", "客户介绍", "form_type", "editor",
                "is_main", "0", "default_value", "", "max_length", "", "is_unique", "0", "is_null", "0",
                "is_validate", "0", "in_add", "1", "input_tips", "", "setting", "");
        // The editor field's stored HTML must survive the save, since the form only shows a
        // placeholder for it.
        c.addProperty("intro", "<p>老客户</p>");
        // The extra field goes into the fields table before the form loads, so the form includes
        // an intro row.
        server.store.table("fields").add(editor);
        main("zhangsan");
        DetailInfoActivity hub = hub(c);
        click(hub, R.id.d_title);
        NativeDetailActivity record = open(Shadows.shadowOf(hub).getNextStartedActivity());
        // Waiting for the tag text shows the record has loaded before its menu is used.
        waitForText(record, "重要、长期");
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
        // the form shows the record's values, and the record view closes behind it
        assertEquals("C3客户", value(rows, "name"));
        assertEquals("IT", value(rows, "industry"));
        // Opening the edit form finishes the record view behind it.
        assertTrue(record.isFinishing());
        typeField(form, rows, "name", "C3客户改名");
        tapRow(rows, row(rows, "industry"));
        // With both labels passed, the stored industry ends as "金融" alone, as the assert below
        // checks.
        chooseInto(form, "IT", "金融");
        click(form, R.id.ccontact_add_save_ll);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Json.s(c, "name").equals("C3客户改名");
            }
        });
        // The extra field is taken back out of the shared fields table once the save is done, so
        // it does not stay in the store.
        server.store.table("fields").remove(editor);
        assertEquals("<p>老客户</p>", Json.s(c, "intro"));
        assertEquals("金融", Json.s(c, "industry"));
        assertEquals("重要\n长期", Json.s(c, "tags"));
        assertEquals("2", Json.s(c, "owner_role_id"));
        // After a successful save, the form closes itself.
        waitForFinish(form);
    }

    /** The detail hub of a customer, opened as the customer list opens it. */
    static DetailInfoActivity hub(JsonObject c) throws Exception {
        // Both id and customer_id are set from the customer's id, so the hub and the screens it
        // opens see the same value.
        CurrentBean bean = new CurrentBean();
        bean.setId(Json.s(c, "customer_id"));
        bean.setCustomer_id(Json.s(c, "customer_id"));
        bean.setType(3);
        bean.setAname(Json.s(c, "name"));
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DetailInfoActivity.class);
        intent.putExtra("b", bean);
        // The customer list passes 1 here; the pool passes 0, which C5 shows gives a claim button
        // instead.
        intent.putExtra("is_resource", 1);
        return start(DetailInfoActivity.class, intent);
    }

    /**
     * Returns what the form shows for a field: the row at row(rows, field) is an ItemEntity that
     * wraps a Data, and the value is that Data's default_value.
     */
    static String value(ListView rows, String field) {
        return ((Data) ((ItemEntity) rows.getAdapter().getItem(row(rows, field))).getContent()).getDefault_value();
    }
}

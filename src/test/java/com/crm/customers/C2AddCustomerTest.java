/*
 * Tests adding a customer from the customer list's "+" button, driving the field form and then
 * checking the rows the server store now holds. The test opens the list from the main screen's
 * menu, fills a text field, two choice fields and the contact name, and saves. It then waits for
 * the new name to appear in the reloaded list and reads the stored customer. Finally it reads that
 * customer's contact by the contacts_id the customer row carries.
 */
package com.crm.customers;

import android.widget.ListView;

import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.CustomerActivity;
import com.crm.main.newactivitys.CustomerContactAddActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** C2: adding a customer through the field form from the customer list's "+". */
public class C2AddCustomerTest extends CustomersTest {
    @Test
    public void addsACustomerThroughTheFieldForm() throws Exception {
        MainIndexActivity main = main("zhangsan");
        menu(main, R.id.crm_ll, "客户");
        CustomerActivity list = open(Shadows.shadowOf(main).getNextStartedActivity());
        final ListView customers = (ListView) list.findViewById(R.id.custom_ListView);
        // The insert icon is clicked only once it is visible, so the click is not sent before the
        // list screen is ready.
        waitFor(visible(list.findViewById(R.id.customer_insert_iv)));
        click(list, R.id.customer_insert_iv);
        CustomerContactAddActivity form = child(list);
        final ListView rows = (ListView) form.findViewById(R.id.listView1);
        // The form's rows come from its field list, which loads after the screen opens, so row()
        // can only find a field once the adapter has items.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        typeField(form, rows, "name", "C2新客户");
        tapRow(rows, row(rows, "industry"));
        chooseInto(form, "教育");
        tapRow(rows, row(rows, "tags"));
        // Two labels are chosen for tags; the store keeps them joined by a newline, as "重要\n长期"
        // below shows.
        chooseInto(form, "重要", "长期");
        typeField(form, rows, "contacts_name", "C2王经理");
        click(form, R.id.ccontact_add_save_ll);
        // the list reloads on the form's success event, once the customer and its contact are stored
        waitForItem(C1CustomerListTest.names(customers), "C2新客户");
        JsonObject c = stored("customers", "name", "C2新客户");
        assertEquals("教育", Json.s(c, "industry"));
        assertEquals("重要\n长期", Json.s(c, "tags"));
        // The form never sets an owner, yet the stored row has owner "2", the same role a pool
        // claim assigns in C5.
        assertEquals("2", Json.s(c, "owner_role_id"));
        // The contact is found through the customer's contacts_id, and its customer_id must point
        // back to the same customer.
        JsonObject contact = stored("contacts", "contacts_id", Json.s(c, "contacts_id"));
        assertNotNull(contact);
        assertEquals("C2王经理", Json.s(contact, "name"));
        assertEquals(Json.s(c, "customer_id"), Json.s(contact, "customer_id"));
    }
}

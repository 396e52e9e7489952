/*
 * Exercises customer rules through the screens: whether a customer owned by another role can be
 * seen, the form's required and unique customer name, and the followed-only scope of the customer
 * list. Each test seeds the store directly with customer(...), logs in, and then drives the UI.
 * C2form is shared setup that opens the new-customer-with-contact form and returns it only once
 * its field rows exist.
 */
package com.crm.customers;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.CustomerActivity;
import com.crm.main.newactivitys.CustomerContactAddActivity;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the customer jobs rest on: who sees what, required and unique fields, claims. */
public class CustomerRulesTest extends CustomersTest {
    /** A subordinate opening the boss's customer gets the no-permission notice, no tabs and no logs. */
    @Test
    public void aCustomerOutOfReachShowsTheNoPermissionNotice() throws Exception {
        // The customer's owner is role 2, while the user who logs in next holds role 3, as the
        // colleague card test shows.
        JsonObject c = customer("R1张三的客户", "2", "IT");
        main("lisi");
        final DetailInfoActivity hub = C3EditCustomerTest.hub(c);
        waitForText(hub, "没有权限");
        // Zero tabs confirms the hub built none of its sub-lists for a refused record.
        assertEquals(0, ((TabLayout) hub.findViewById(R.id.tabs)).getTabCount());
        // the record itself is refused too
        click(hub, R.id.d_title);
        assertEquals("此详情不存在，或已删除", ShadowToast.getTextOfLatestToast());
    }

    /** The form refuses a customer without a name or with one already taken, and stores nothing. */
    @Test
    public void theFormRefusesAMissingOrTakenName() throws Exception {
        customer("R2已有客户", "3", "IT");
        main("zhangsan");
        CustomerContactAddActivity form = C2form();
        final ListView rows = (ListView) form.findViewById(R.id.listView1);
        // Filling only the contact name leaves the customer name empty, which triggers the first
        // refusal. Typing an existing customer's name then triggers the second.
        typeField(form, rows, "contacts_name", "R2联系人");
        click(form, R.id.ccontact_add_save_ll);
        waitForToast("客户名称不能为空");
        typeField(form, rows, "name", "R2已有客户");
        click(form, R.id.ccontact_add_save_ll);
        waitForToast("客户名称已存在");
        assertFalse(form.isFinishing());
        // No contact row confirms that neither refused save stored anything, not even the contact
        // typed before both attempts.
        assertNull(stored("contacts", "name", "R2联系人"));
    }

    /** "我关注的" lists only the customers the user follows. */
    @Test
    public void theFollowedScopeListsTheFollowedOnly() throws Exception {
        JsonObject followed = customer("R3关注的客户", "2", "IT");
        // The focus array lists role 2 as a follower of this customer only. The second customer
        // has no followers.
        followed.add("focus", Json.arr(java.util.Collections.singletonList("2")));
        customer("R3没关注的客户", "2", "IT");
        MainIndexActivity main = main("zhangsan");
        menu(main, R.id.crm_ll, "客户");
        CustomerActivity list = open(Shadows.shadowOf(main).getNextStartedActivity());
        ListView lv = (ListView) list.findViewById(R.id.custom_ListView);
        // Waiting for the unfollowed name first proves the default scope shows it before the
        // filter is changed.
        waitForItem(C1CustomerListTest.names(lv), "R3没关注的客户");
        click(list, R.id.customer_category_ll);
        // Row 0 of the category popup is the followed scope under test. Choosing it reloads the
        // list.
        tapRow((ListView) popup().findViewById(R.id.custom_pop_listview), 0);
        waitFor(C1CustomerListTest.gone(C1CustomerListTest.names(lv), "R3没关注的客户"));
        assertTrue(C1CustomerListTest.names(lv).call().contains("R3关注的客户"));
    }

    static CustomerContactAddActivity C2form() throws Exception {
        com.crm.entity.CurrentBean bean = new com.crm.entity.CurrentBean();
        bean.setType(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerContactAddActivity.class);
        // The bean travels to the form as the b extra, with its type set to 3 just above.
        intent.putExtra("b", bean);
        CustomerContactAddActivity form = start(CustomerContactAddActivity.class, intent);
        final ListView rows = (ListView) form.findViewById(R.id.listView1);
        // Rows come from an asynchronous layout request, so the form is returned only once the
        // adapter holds at least one row. Callers can then look up rows by field name at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        return form;
    }
}

/*
 * Tests a customer's detail hub as the customer list opens it. One log is stored for the customer,
 * the list row is tapped, and the test waits for five tabs and that single log to appear. It then
 * follows and unfollows through the hub's checkbox and checks the focus array in the store each
 * time. Next it checks the intents that the contacts tab and the floating menu's visit entry
 * start. Last, it deletes the customer from the record's menu and waits for the row to leave the
 * store.
 */
package com.crm.customers;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.crm.fragment.MainIndexActivity;
import com.crm.fragment.dummy.DetailTabView;
import com.crm.main.newactivitys.CustomerActivity;
import com.crm.main.newactivitys.CustomerContactsActivity;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.main.newactivitys.VisitCustom;
import com.crm.versionupdateactivitys.NativeDetailActivity;
import com.google.gson.JsonObject;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;
import crmstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** C4: a customer's detail hub: its tabs, logs, floating menu, follow and delete. */
public class C4DetailHubTest extends CustomersTest {
    @Test
    public void showsTheHubFollowsAndDeletesACustomer() throws Exception {
        JsonObject c = customer("C4客户", "2", "IT");
        final String id = Json.s(c, "customer_id");
        String now = String.valueOf(Store.now());
        // The log's module and module_id tie it to this customer, so the hub's log list should
        // hold exactly this one item.
        server.store.insert("logs", "log_id", Json.obj("org", "jianxin", "module", "customer", "module_id", id,
                "subject", "C4首次拜访", "content", "谈了需求", "category_id", "1", "creator_role_id", "2",
                "create_time", now, "update_time", now));
        MainIndexActivity main = main("zhangsan");
        menu(main, R.id.crm_ll, "客户");
        CustomerActivity list = open(Shadows.shadowOf(main).getNextStartedActivity());
        ListView customers = (ListView) list.findViewById(R.id.custom_ListView);
        waitForItem(C1CustomerListTest.names(customers), "C4客户");
        // The row tapped is found by name, so other customers in the store do not shift the index.
        tapRow(customers, C1CustomerListTest.names(customers).call().indexOf("C4客户"));
        final DetailInfoActivity hub = open(Shadows.shadowOf(list).getNextStartedActivity());
        final TabLayout tabs = (TabLayout) hub.findViewById(R.id.tabs);
        final RecyclerView logs = (RecyclerView) hub.findViewById(R.id.rcl);
        // The hub fills in its tabs and its logs separately, so both counts are awaited together.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() == 5 && logs.getAdapter().getItemCount() == 1;
            }
        });
        // The tab at position 1 must be the contacts tab, which the tab selection below depends
        // on.
        DetailTabView contactsTab = (DetailTabView) tabs.getTabAt(1).getCustomView();
        assertEquals("联系人", contactsTab.getType());

        // follow, then unfollow
        CheckBox follow = (CheckBox) hub.findViewById(R.id.show_right_button);
        assertEquals("关注", follow.getText().toString());
        // Following adds role "2" to the customer's focus array, and the button text changes to
        // "已关注".
        follow.performClick();
        waitForText(hub, "已关注");
        assertTrue(Store.array(c, "focus").contains(Json.el("2")));
        follow.performClick();
        // After unfollowing, the row is read back from the store and its focus array must be
        // empty.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Store.array(stored("customers", "customer_id", id), "focus").size() == 0;
            }
        });
        waitForText(hub, "关注");

        // the contacts tab opens the customer's contacts
        tabs.getTabAt(1).select();
        Intent contacts = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(CustomerContactsActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals("contact", contacts.getStringExtra("from_detail"));

        // the floating menu's visit entry opens the visit screen for this customer
        hub.onRFACItemLabelClick(1, new RFACLabelItem<Integer>().setLabel("客户拜访"));
        Intent visit = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(VisitCustom.class.getName(), visit.getComponent().getClassName());
        assertEquals(id, visit.getStringExtra("customer_id"));

        // the title opens the record, whose menu deletes it
        click(hub, R.id.d_title);
        NativeDetailActivity record = open(Shadows.shadowOf(hub).getNextStartedActivity());
        waitForText(record, "C4客户");
        waitFor(visible(record.findViewById(R.id.native_detail_alter_iv)));
        click(record, R.id.native_detail_alter_ll);
        clickText(popup(), "删除客户");
        // Deleting needs a second confirmation in an action sheet; only after it is the customer
        // removed.
        clickText(actionSheet(record), "确定删除");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stored("customers", "customer_id", id) == null;
            }
        });
        // The record view closes once the delete has succeeded.
        waitForFinish(record);
    }
}

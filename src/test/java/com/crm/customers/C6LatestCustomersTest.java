package com.crm.customers;

import android.content.Intent;
import android.widget.ListView;

import com.crm.entity.CurrentBean;
import com.crm.main.LatestCustomerActivity;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import cc.jianxin.crm.R;
import crmstub.Json;
import crmstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * C6: the newest customers (the dashboard's customer tile opens it; that dashboard is the old feed,
 * which the main screen no longer shows, so the test starts it by its intent).
 */
public class C6LatestCustomersTest extends CustomersTest {
    @Test
    public void listsTheWeeksNewCustomers() throws Exception {
        JsonObject fresh = customer("C6新客户", "2", "IT");
        JsonObject old = customer("C6老客户", "2", "IT");
        old.addProperty("create_time", String.valueOf(Store.now() - 30 * 24 * 3600));
        main("zhangsan");
        LatestCustomerActivity screen = start(LatestCustomerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LatestCustomerActivity.class));
        ListView lv = (ListView) screen.findViewById(R.id.lastest_customer_ListView);
        waitForItem(C1CustomerListTest.names(lv), "C6新客户");
        List<String> names = C1CustomerListTest.names(lv).call();
        assertFalse(names.contains("C6老客户"));
        tapRow(lv, names.indexOf("C6新客户"));
        Intent detail = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        CurrentBean bean = (CurrentBean) detail.getSerializableExtra("b");
        assertEquals(Json.s(fresh, "customer_id"), bean.getId());
        // the customer id is set too, for the screens the hub opens
        assertEquals(Json.s(fresh, "customer_id"), bean.getCustomer_id());
        assertTrue(detail.getIntExtra("is_resource", 0) == 1);
    }
}

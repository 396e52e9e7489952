/*
 * Tests the customer pool opened from the main screen's menu and claiming a customer from it. Two
 * customers are stored: one with an empty owner, which the pool lists, and one owned by role "3",
 * which it must not list. Tapping the pool row starts the detail hub with is_resource 0, and the
 * hub's checkbox then reads "领取". Claiming sets the owner to "2", finishes the hub with RESULT_OK,
 * and once that result is handed back to the main screen the pool reloads without the customer.
 */
package com.crm.customers;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.crm.entity.CustomGsonBean;
import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C5: the customer pool from the CRM tab, claiming a customer from it. */
public class C5CustomerPoolTest extends CustomersTest {
    @Test
    public void claimsACustomerFromThePool() throws Exception {
        final JsonObject c = customer("C5公海客户", "", "制造");
        customer("C5有主客户", "3", "制造");
        MainIndexActivity main = main("zhangsan");
        menu(main, R.id.crm_ll, "客户池");
        // The pool is shown inside the main screen's content area rather than in its own activity,
        // so its list is searched for there.
        final RecyclerView pool = find(main.findViewById(R.id.content111), RecyclerView.class);
        Callable<List<String>> rows = names(pool);
        waitForItem(rows, "C5公海客户");
        assertTrue(!rows.call().contains("C5有主客户"));
        tapRecyclerRow(pool, rows.call().indexOf("C5公海客户"));
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        // The default of 1 means a missing extra fails this check; 0 is what makes the hub show
        // "领取".
        assertEquals(0, opened.getIntExtra("is_resource", 1));
        // The hub is started by hand from the captured intent, since the test only records started
        // activities.
        DetailInfoActivity hub = start(DetailInfoActivity.class, opened);
        final CheckBox claim = (CheckBox) hub.findViewById(R.id.show_right_button);
        waitForText(hub, "领取");
        claim.performClick();
        waitForFinish(hub);
        assertEquals("2", Json.s(c, "owner_role_id"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(hub).getResultCode());
        // the pool reloads without it
        Shadows.shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
        waitFor(C1CustomerListTest.gone(rows, "C5公海客户"));
    }

    /**
     * Reads the names again on each call, so waitForItem and gone poll the current adapter; each
     * item is a CustomGsonBean.CustomerList.
     */
    static Callable<List<String>> names(final RecyclerView rv) {
        return new Callable<List<String>>() {
            public List<String> call() {
                RecyclerArrayAdapter<?> a = (RecyclerArrayAdapter<?>) rv.getAdapter();
                List<String> out = new ArrayList<String>();
                for (int i = 0; i < a.getCount(); i++) {
                    out.add(((CustomGsonBean.CustomerList) a.getItem(i)).getName());
                }
                return out;
            }
        };
    }
}

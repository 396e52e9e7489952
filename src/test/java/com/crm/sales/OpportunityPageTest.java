/*
 * Checks that an opportunity's page counts and lists only its own logs, contracts and products.
 * The store is seeded with one customer and two opportunities, each with one contract. Only the
 * first opportunity also gets a product link and a follow-up log, so anything that leaked from the
 * second opportunity would show up as an extra row. The page is then started directly with a
 * CurrentBean for the first opportunity. The test waits for its tabs and log list, then opens the
 * contracts tab and the products tab in turn.
 */
package com.crm.sales;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.crm.entity.CurrentBean;
import com.crm.main.newactivitys.CompactActivity;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.main.newactivitys.ProductDetailsActivity;
import com.crm.main.newactivitys.ProductsActivity1;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class OpportunityPageTest extends SalesTest {
    /** An opportunity's page: its follow-up logs, and tabs counting and listing only its own contracts and products. */
    @Test
    public void listsItsLogsContractsAndProducts() throws Exception {
        JsonObject c = customer("白石化工", null);
        JsonObject b = business("白石扩产", c, "500000");
        JsonObject other = business("白石旧线", c, "1000");
        String id = Json.s(b, "business_id");
        // Whole seconds since the epoch, in the same string form the seeded rows use for
        // create_time and update_time.
        String now = "" + (System.currentTimeMillis() / 1000);
        for (JsonObject k : new JsonObject[]{b, other}) {
            // Contract numbers embed their opportunity's id, for example "BS-7" for business 7, so
            // the contracts list can be checked for this opportunity's own number.
            server.store.insert("contracts", "contract_id", Json.obj("org", ORG, "number", "BS-" + Json.s(k, "business_id"),
                    "business_id", Json.s(k, "business_id"), "customer_id", Json.s(c, "customer_id"), "type", "1",
                    "price", "1", "owner_role_id", "2", "creator_role_id", "2", "create_time", now, "update_time", now));
        }
        // Only product 3 is linked, and only to the first opportunity, so the products tab should
        // list that product alone.
        server.store.insert("business_products", "id", Json.obj("org", ORG, "business_id", id, "product_id", "3"));
        server.store.insert("logs", "log_id", Json.obj("org", ORG, "module", "business", "module_id", id,
                "category_id", "1", "role_id", "2", "subject", "电话沟通", "content", "确认了扩产规模",
                "create_time", now, "update_time", now, "creator_role_id", "2"));
        // Starts the main screen for zhangsan before the page is opened; the returned activity is
        // not needed.
        main("zhangsan");
        CurrentBean bean = new CurrentBean();
        bean.setType(4);
        bean.setId(id);
        bean.setAname("白石扩产");
        // The page gets the bean under the extra key "b" instead of being reached through the
        // opportunities list.
        DetailInfoActivity page = start(DetailInfoActivity.class, new Intent().putExtra("b", bean));
        final TabLayout tabs = (TabLayout) page.findViewById(R.id.tabs);
        // The tabs are added once the page's data loads, so the test waits until there are four of
        // them.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() == 4;
            }
        });
        final RecyclerView logs = (RecyclerView) page.findViewById(R.id.rcl);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one log row: the single log seeded for this opportunity's module_id.
                return logs.getAdapter().getItemCount() == 1;
            }
        });
        // Tab 2's badge reads "(1)" because only one of the two seeded contracts belongs to this
        // opportunity.
        assertEquals("(1)", ((android.widget.TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tab_num)).getText().toString());
        tabs.getTabAt(2).select();
        // Selecting the tab starts a separate CompactActivity instead of swapping content inside
        // the page.
        CompactActivity contracts = next(page, CompactActivity.class);
        ListView kl = (ListView) contracts.findViewById(R.id.compact_listview);
        rows(kl, 1);
        assertEquals(1, kl.getAdapter().getCount());
        waitText(kl, "BS-" + id);
        tabs.getTabAt(3).select();
        ProductsActivity1 products = next(page, ProductsActivity1.class);
        ListView pl = (ListView) products.findViewById(R.id.product_ListView);
        rows(pl, 1);
        // The catalogue's other product must not appear, which shows the list is scoped to the
        // opportunity's linked products.
        assertFalse(contains(pl, "简信CRM标准版"));
        tapRow(pl, "考勤打卡机");
        next(products, ProductDetailsActivity.class);
    }
}

/*
 * Exercises the customer list reached from the CRM tab. Customers are seeded with three different
 * owner roles, and the test checks that the list shows only the logged-in user's own customers and
 * those of a subordinate. It then loads a second page, narrows to one scope, applies an industry
 * filter, and searches by name. Each step is checked by polling the list's names through names()
 * and gone(). gone() is also reused by C10 for the leads list.
 */
package com.crm.customers;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.crm.entity.CustomGsonBean;
import com.crm.fragment.MainIndexActivity;
import com.crm.listview.PullToRefreshLayout;
import com.crm.main.newactivitys.CustomerActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C1: the customer list from the CRM tab, its scopes, field filter and search. */
public class C1CustomerListTest extends CustomersTest {
    @Test
    public void listsFiltersAndSearchesCustomers() throws Exception {
        // Ten filler customers make the list long enough that C1客户0 appears only after a second
        // page is loaded.
        for (int i = 0; i < 10; i++) {
            customer("C1客户" + i, "2", "IT");
        }
        // Owner roles "2", "3" and "1" correspond to zhangsan, his subordinate and his boss, as
        // the assertions below expect.
        customer("C1甲公司", "2", "IT");
        customer("C1乙公司", "3", "金融");
        customer("C1丙公司", "1", "IT");
        MainIndexActivity main = main("zhangsan");
        menu(main, R.id.crm_ll, "客户");
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), next.getComponent().getClassName());
        CustomerActivity screen = open(next);
        final ListView lv = (ListView) screen.findViewById(R.id.custom_ListView);
        Callable<List<String>> rows = names(lv);
        waitForItem(rows, "C1甲公司");
        // zhangsan sees his own and his subordinate's customers, not his boss's
        assertTrue(rows.call().contains("C1乙公司"));
        assertFalse(rows.call().contains("C1丙公司"));
        // pulled up, the second page is appended
        PullToRefreshLayout pull = (PullToRefreshLayout) screen.findViewById(R.id.refreshLayout);
        // Reads the layout's mListener by reflection and calls onLoadMore directly, which is what
        // a pull-up gesture would trigger.
        Field listener = PullToRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((PullToRefreshLayout.OnRefreshListener) listener.get(pull)).onLoadMore(pull);
        waitForItem(rows, "C1客户0");

        // title scope "我的客户" starts again from its first page
        click(screen, R.id.customer_title_ll);
        // Scope row 1 limits the list to the user's own customers, so the subordinate's C1乙公司 must
        // disappear.
        tapRow((ListView) popup().findViewById(R.id.custom_pop_listview), 1);
        waitFor(gone(rows, "C1乙公司"));
        assertTrue(rows.call().contains("C1甲公司"));

        // field filter: 客户行业 = 金融 (the scope goes back to all customers)
        click(screen, R.id.customer_select_conditions_ll);
        ListView fieldsList = (ListView) popup().findViewById(R.id.listView);
        // Four filter fields come from the reply; option 1 of field 1 must be the industry 金融.
        assertEquals(4, fieldsList.getAdapter().getCount());
        tapRow(fieldsList, 1);
        ListView options = (ListView) popup().findViewById(R.id.subListView);
        assertEquals("金融", options.getAdapter().getItem(1));
        tapRow(options, 1);
        waitFor(gone(rows, "C1甲公司"));
        assertTrue(rows.call().contains("C1乙公司"));
        // the filter's fields are those of the last reply, not piled up
        click(screen, R.id.customer_select_conditions_ll);
        // Reopening the filter must still show four fields, so each reply replaces the field list
        // instead of adding to it.
        assertEquals(4, ((ListView) popup().findViewById(R.id.listView)).getAdapter().getCount());

        // search by name
        click(screen, R.id.customer_search_iv);
        idle();
        // This screen's search dialog is looked up under the tag "CustomerActivity", after idle()
        // has run the transaction.
        DialogFragment search = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CustomerActivity");
        ShadowToast.reset();
        type(search.getDialog().findViewById(R.id.search_pop_edit), "C1丙");
        search.getDialog().findViewById(R.id.search_pop_bt).performClick();
        // The boss's customer is outside what zhangsan can see, so searching for it finds nothing.
        waitForToast("未找到搜索内容");
        ListView found = (ListView) search.getDialog().findViewById(R.id.refreshlistview);
        type(search.getDialog().findViewById(R.id.search_pop_edit), "C1乙");
        search.getDialog().findViewById(R.id.search_pop_bt).performClick();
        waitForItem(names(found), "C1乙公司");
    }

    /**
     * Casts each item to CustomGsonBean.CustomerList; it works only on this screen's adapter.
     */
    static Callable<List<String>> names(final ListView lv) {
        return new Callable<List<String>>() {
            public List<String> call() {
                List<String> out = new ArrayList<String>();
                for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                    out.add(((CustomGsonBean.CustomerList) lv.getAdapter().getItem(i)).getName());
                }
                return out;
            }
        };
    }

    /**
     * Re-reads the rows on each call and is true once the name is absent, including when the list
     * is empty.
     */
    static Callable<Boolean> gone(final Callable<List<String>> rows, final String name) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !rows.call().contains(name);
            }
        };
    }
}

/*
 * Exercises the products screen opened from the CRM tab: it narrows the list through the category
 * popup, opens one product's detail, then searches through the search dialog and opens the match.
 * Every step waits for asynchronously loaded rows or text before acting on them.
 */
package com.crm.sales;

import android.widget.ListView;

import com.crm.dialog.ProductS_Dialog;
import com.crm.fragment.CrmIndexFragment;
import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.ProductDetailsActivity;
import com.crm.main.newactivitys.ProductsActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import cc.jianxin.crm.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ProductTest extends SalesTest {
    /** B4: the CRM menu's products, filtered by category, searched, and a product's detail. */
    @Test
    public void browsesFiltersSearchesAndOpensAProduct() throws Exception {
        MainIndexActivity main = main("zhangsan");
        menu(main, R.id.crm_ll, CrmIndexFragment.class, "产品");
        ProductsActivity products = next(main, ProductsActivity.class);
        final ListView list = (ListView) products.findViewById(R.id.product_ListView);
        // At least four products must load before filtering, so the "硬件" category can visibly
        // narrow the list.
        rows(list, 4);
        click(products, R.id.product_title_ll);
        tapRow((ListView) popup(products).findViewById(R.id.custom_pop_listview), "硬件");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The category reload is asynchronous, so this polls until the adapter holds
                // exactly one row.
                return list.getAdapter().getCount() == 1;
            }
        });
        assertFalse(contains(list, "简信CRM标准版"));
        tapRow(list, "考勤打卡机");
        ProductDetailsActivity detail = next(products, ProductDetailsActivity.class);
        // The detail list is polled for the price text rather than read once, because its data
        // arrives after the screen starts.
        waitText(detail.findViewById(R.id.product_detail_lv), "1280");
        // The search button belongs to the products screen, which is still the activity that
        // started the detail screen, so the click goes there.
        click(products, R.id.product_ssearch_ll);
        ListView found = search(products.getSupportFragmentManager(), ProductS_Dialog.class, "培训");
        rows(found, 1);
        assertEquals(1, found.getAdapter().getCount());
        tapRow(found, "实施培训服务");
        ProductDetailsActivity other = next(products, ProductDetailsActivity.class);
        waitText(other.findViewById(R.id.product_detail_lv), "上门部署与培训");
    }

}

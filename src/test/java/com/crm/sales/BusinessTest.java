/*
 * Robolectric tests for opportunities, each checking the test server's store after the app acts.
 * One test adds an opportunity through the eight-row field form, whose rows open sub-screens that
 * return values. Another narrows the list by scope, time, stage and search, using records built to
 * match exactly one filter each. The third shows that a form without a name is refused and nothing
 * stored. The last shows that the latest-opportunities screen is hidden from a user without
 * permission and is otherwise sorted newest first. shows waits for a list to contain one name and
 * not another.
 */
package com.crm.sales;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.crm.dialog.BusinessS_Dialog;
import com.crm.fragment.CrmIndexFragment;
import com.crm.entity.BusinessGsonBean;
import com.crm.entity.CurrentBean;
import com.crm.fragment.MainIndexActivity;
import com.crm.main.LastestBusinessActivity;
import com.crm.main.newactivitys.BusinessFragmentNew2;
import com.crm.main.newactivitys.CusotmerContactAddContentEditText;
import com.crm.main.newactivitys.CustomerContactAddActivity_newBusiness;
import com.crm.main.newactivitys.CustomerContactAddChoseCustomerActivity;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Calendar;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BusinessTest extends SalesTest {
    /** B1: the CRM menu's opportunities list, adding one through the field form, finding it by search. */
    @Test
    public void addsAnOpportunityFromTheList() throws Exception {
        JsonObject c = customer("星河科技", "赵经理");
        MainIndexActivity main = main("zhangsan");
        // menu opens the CRM tab and taps its 商机 entry, which shows the list fragment inside main.
        menu(main, R.id.crm_ll, CrmIndexFragment.class, "商机");
        BusinessFragmentNew2 list = fragment(main, BusinessFragmentNew2.class);
        click(main, R.id.business_content_insert_btn);
        CustomerContactAddActivity_newBusiness form = next(main, CustomerContactAddActivity_newBusiness.class);
        ListView rows = (ListView) form.findViewById(R.id.listView1);
        // The form lists eight fields before any of them is tapped.
        rows(rows, 8);
        tapRow(rows, "商机名称");
        CusotmerContactAddContentEditText text = next(form, CusotmerContactAddContentEditText.class);
        setText(text, R.id.input_info_et, "星河二期");
        click(text, R.id.ccontact_add_save_ll);
        // Returns from the text editor to the form, which then holds the name.
        returnTo(form, text);
        tapRow(rows, "客户");
        CustomerContactAddChoseCustomerActivity pick = next(form, CustomerContactAddChoseCustomerActivity.class);
        tapRecycler(pick, "星河科技");
        returnTo(form, pick);
        // the picked time shows in its row
        tapRow(rows, "下次联系时间");
        Calendar next = Calendar.getInstance();
        // Calendar months are zero-based: MAY is 4, yet the row shows month 05, so a pick of 2030,
        // MAY, 6, 10:30 reads 2030-05-06 10:30.
        next.set(2030, Calendar.MAY, 6, 10, 30);
        pickDateTime(next);
        assertTrue(contains(rows, "2030-05-06 10:30"));
        click(form, R.id.ccontact_add_save_ll);
        waitForFinish(form);
        JsonObject b = row("business", "name", "星河二期");
        assertEquals(Json.s(c, "customer_id"), Json.s(b, "customer_id"));
        // The owner defaults to the signed-in user's role, 2.
        assertEquals("2", Json.s(b, "owner_role_id"));
        // The list refreshes after the save and shows the new opportunity.
        waitText(list.getView().findViewById(R.id.refreshlistview), "星河二期");
    }

    /** The list's scope, time and stage filters and its search each ask for their own rows. */
    @Test
    public void filtersAndSearchesOpportunities() throws Exception {
        JsonObject c = customer("远山集团", null);
        // Times in the store are Unix seconds, so milliseconds are divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        business("远山甲项目", c, "1");
        JsonObject sub = business("远山乙项目", c, "2");
        // Owner role 3 makes this the only record in the subordinates' scope.
        sub.addProperty("owner_role_id", "3");
        JsonObject due = business("远山丙项目", c, "3");
        // A next-step time of now places this record under 今日需联系, and status 3 is the stage 方案报价.
        due.addProperty("nextstep_time", "" + now);
        due.addProperty("status_id", "3");
        // Twenty days back is 20 * 24 * 3600 = 1,728,000 seconds, which is older than the 15-day
        // cutoff, so only this record passes 15天未联系.
        business("远山丁项目", c, "4").addProperty("update_time", "" + (now - 20 * 24 * 3600));
        MainIndexActivity main = main("zhangsan");
        menu(main, R.id.crm_ll, CrmIndexFragment.class, "商机");
        BusinessFragmentNew2 f = fragment(main, BusinessFragmentNew2.class);
        ListView list = (ListView) f.getView().findViewById(R.id.refreshlistview);
        waitText(list, "远山甲项目");
        click(main, R.id.business_titletv_lay);
        tapRow((ListView) popup(main).findViewById(R.id.custom_pop_listview), "下属负责的");
        // The subordinates' scope shows the role-3 record and drops the user's own.
        shows(list, "远山乙项目", "远山甲项目");
        click(main, R.id.select_tab3_ll);
        tapRow((ListView) popup(main).findViewById(R.id.custom_pop_listview), "今日需联系");
        shows(list, "远山丙项目", "远山甲项目");
        click(main, R.id.select_tab3_ll);
        tapRow((ListView) popup(main).findViewById(R.id.custom_pop_listview), "15天未联系");
        shows(list, "远山丁项目", "远山丙项目");
        click(main, R.id.select_tab1_ll);
        tapRow((ListView) popup(main).findViewById(R.id.custom_pop_listview), "最近创建");
        // The sort filter restores the unfiltered rows.
        waitText(list, "远山甲项目");
        click(main, R.id.select_tab2_ll);
        View pop = popup(main);
        ListView fieldList = (ListView) pop.findViewById(R.id.listView);
        // The stage filter offers two fields; index 1 opens the sub-list holding 方案报价.
        assertEquals(2, fieldList.getAdapter().getCount());
        fieldList.performItemClick(null, 1, 1);
        tapRow((ListView) pop.findViewById(R.id.subListView), "方案报价");
        // Only the status-3 record passes the stage filter.
        shows(list, "远山丙项目", "远山甲项目");
        click(main, R.id.business_search_iv);
        // This search dialog is shown in the fragment's child fragment manager, not the
        // activity's.
        ListView found = search(f.getChildFragmentManager(), BusinessS_Dialog.class, "远山乙");
        rows(found, 1);
        assertEquals(1, found.getAdapter().getCount());
    }

    /** Waits for the list to show the one name and not the other. */
    static void shows(ListView list, String shown, String gone) throws Exception {
        // The list fills asynchronously, so the condition is polled until both checks hold
        // together.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return contains(list, shown) && !contains(list, gone);
            }
        });
    }

    /** The field form refuses an opportunity without its required name: the server's message, nothing stored. */
    @Test
    public void refusesAnOpportunityWithoutAName() throws Exception {
        customer("无名客户", null);
        main("zhangsan");
        // The form is started directly with a type-4 CurrentBean under "b", the same type the
        // detail screen receives at the end of this file.
        CurrentBean bean = new CurrentBean();
        bean.setType(4);
        CustomerContactAddActivity_newBusiness form = start(CustomerContactAddActivity_newBusiness.class,
                new Intent().putExtra("b", bean));
        ListView rows = (ListView) form.findViewById(R.id.listView1);
        rows(rows, 8);
        tapRow(rows, "客户");
        CustomerContactAddChoseCustomerActivity pick = next(form, CustomerContactAddChoseCustomerActivity.class);
        tapRecycler(pick, "无名客户");
        returnTo(form, pick);
        // The size is recorded only after a customer is picked, so any later change would come
        // from the save alone.
        int before = server.store.table("business").size();
        click(form, R.id.ccontact_add_save_ll);
        waitForToast("商机名称不能为空");
        // The form stays open after the refusal.
        assertFalse(form.isFinishing());
        assertEquals(before, server.store.table("business").size());
    }

    /** The newest opportunities (the home feed's tile): behind the business permission, newest first. */
    @Test
    public void listsTheLatestOpportunities() throws Exception {
        JsonObject c = customer("晨光文具", null);
        // A fixed past create_time puts this record second in the newest-first list.
        business("晨光旧单", c, "1").addProperty("create_time", "1600000000");
        business("晨光新单", c, "2");
        main("lisi");
        LastestBusinessActivity denied = start(LastestBusinessActivity.class, null);
        // The subordinate lacks the business permission, so the no-permission panel is shown.
        assertEquals(View.VISIBLE, denied.findViewById(R.id.no_permission_ll).getVisibility());
        main("zhangsan");
        LastestBusinessActivity latest = start(LastestBusinessActivity.class, null);
        ListView list = (ListView) latest.findViewById(R.id.lastest_business_ListView);
        rows(list, 2);
        assertEquals("晨光新单", ((BusinessGsonBean.BusinessList) list.getAdapter().getItem(0)).getName());
        tapRow(list, "晨光新单");
        // Opening a row passes a CurrentBean of type 4 under "b" to the detail screen.
        CurrentBean open = (CurrentBean) next(latest, DetailInfoActivity.class).getIntent().getSerializableExtra("b");
        assertEquals(4, open.getType());
    }
}

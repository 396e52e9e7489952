/*
 * Robolectric tests of the main screen: its five tabs and quick-add popup, the home feed's paged
 * tabs, the CRM and Office menus, and one person's feed reached from the Me tab. Tests that count
 * feed rows first build a fresh organisation with newOrg and fill it with records, and only then
 * log in and start the screen, because the screens load what the store holds when they open. Tabs
 * are reached with tab(), and rows are read by binding adapter views through rows() and texts().
 * feed() turns the pager to a tag's page and keeps binding its footer until the no-more layout
 * appears, so assertions see every page.
 */
package com.crm.messages;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.crm.entity.CurrentBean;
import com.crm.fragment.CrmIndexFragment;
import com.crm.fragment.DragTopFragment;
import com.crm.fragment.DynamicIndexFragment;
import com.crm.fragment.DynamicItem_All2;
import com.crm.fragment.MainIndexActivity;
import com.crm.fragment.MessageFragmentNew;
import com.crm.fragment.MyIndexFragment;
import com.crm.fragment.OfficeIndexFragment2;
import com.crm.main.newactivitys.CustomerActivity;
import com.crm.main.newactivitys.CustomerContactAddActivity;
import com.crm.main.newactivitys.InvitateFriendActivity;
import com.crm.main.newactivitys.LogActivityNew;
import com.crm.main.newactivitys.MyDynamicActivity;
import com.crm.util.OpenSourceTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;
import crmstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** H1, H2, H4, H5: the main screen's tabs and quick menu, the home feed, the CRM and Office menus, a person's feed. */
public class HomeTest extends MessagesAppTest {

    /** A team's records of every feed type, one a second from an hour ago; customers first. */
    private static void records(String org, int customers) {
        // Each record is stamped with its own second, starting an hour back. With 10 customers the
        // stamps run: customers t..t+9, business t+10, log t+11, sign t+12, contract t+13, leads
        // t+14. Newest first, that gives the feed order the tests check: leads, contract, sign,
        // log, business, then customer 10 down to customer 1.
        String boss = role(org, "boss"), wang = role(org, "wang"), zhao = role(org, "zhao");
        long t = Store.now() - 3600;
        String first = null;
        for (int i = 1; i <= customers; i++) {
            String id = Json.s(record("customers", "customer_id", wang, "org", org, "name", org + " 客户" + i,
                    "industry", "制造业", "origin", "展会", "owner_role_id", wang, "create_time", "" + (t++)), "customer_id");
            // Only the first customer's id is kept. The business, sign and contract all point at
            // customer 1.
            first = first == null ? id : first;
        }
        record("business", "business_id", zhao, "org", org, "name", org + " 服务器采购", "customer_id", first,
                "status_name", "需求确认", "owner_role_id", zhao, "create_time", "" + (t++));
        record("logs", "log_id", wang, "org", org, "subject", org + " 周报", "content", "本周拜访三家", "category_id", "3",
                "create_time", "" + (t++));
        record("signs", "sign_id", zhao, "org", org, "address", "上海市浦东新区", "title", org + " 张江园区",
                "customer_id", first, "sign_type", "1", "log", "拜访顺利", "create_time", "" + (t++));
        record("contracts", "contract_id", wang, "org", org, "number", "HT-" + org, "customer_id", first,
                "price", "50000", "create_time", "" + (t++));
        // The leads record takes t without incrementing it, so it is the last and newest of the
        // set.
        record("leads", "leads_id", boss, "org", org, "name", org + " 线索公司", "source", "电话", "create_time", "" + t);
    }

    /** The rows of the feed page of a tab tag ("all", "kehu" ...), scrolled to the end: all pages loaded. */
    private static List<String> feed(MainIndexActivity main, String tag) throws Exception {
        // The tab tags are a private array, read by reflection. A page's index in that array is
        // its position in the ViewPager.
        DragTopFragment top = fragment(main, DragTopFragment.class);
        String[] tags = (String[]) field(top, "tags");
        // If no tag matches, the pager stays on its current page and the search below will not
        // find the page.
        for (int i = 0; i < tags.length; i++) {
            if (tags[i].equals(tag)) {
                ((ViewPager) top.getView().findViewById(R.id.view_pager)).setCurrentItem(i);
            }
        }
        // Lets the pager create and attach the page's fragment before its child fragments are
        // searched.
        idle();
        for (Fragment f : top.getChildFragmentManager().getFragments()) {
            // Several DynamicItem_All2 pages can exist at once, so the one whose private tag field
            // equals the asked tag is chosen.
            if (f instanceof DynamicItem_All2 && tag.equals(field(f, "tag"))) {
                final RecyclerView list = find(f.getView(), RecyclerView.class);
                waitFor(new Callable<Boolean>() {
                    @SuppressWarnings("unchecked")
                    public Boolean call() {
                        // binding the last row, the footer, is what asks for the next page
                        RecyclerView.Adapter a = list.getAdapter();
                        int last = a.getItemCount() - 1;
                        // An adapter with no rows yet has no footer to bind, so the wait
                        // continues.
                        if (last < 0) {
                            return false;
                        }
                        RecyclerView.ViewHolder footer = a.createViewHolder(list, a.getItemViewType(last));
                        a.bindViewHolder(footer, last);
                        // Loading is finished once the last row's view type is the view_nomore
                        // layout, meaning no further page exists.
                        return a.getItemViewType(last) == R.layout.view_nomore;
                    }
                });
                List<String> rows = rows(list);
                // The final row is the footer and is dropped. With 15 records the adapter holds 16
                // rows and 15 are returned.
                return rows.subList(0, rows.size() - 1);
            }
        }
        // Reached when no page fragment carries the tag.
        throw new AssertionError("no page " + tag);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses. A field
        // declared higher up throws NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void h1TabsAndQuickMenu() throws Exception {
        MainIndexActivity main = main("zhangsan");
        // Each tab click must bring its own fragment into view.
        assertTrue(tab(main, R.id.message_ll, MessageFragmentNew.class).isVisible());
        assertTrue(tab(main, R.id.crm_ll, CrmIndexFragment.class).isVisible());
        assertTrue(tab(main, R.id.office_ll, OfficeIndexFragment2.class).isVisible());
        assertTrue(tab(main, R.id.my_ll, MyIndexFragment.class).isVisible());
        DragTopFragment home = tab(main, R.id.dynamic_ll, DragTopFragment.class);
        assertTrue(home.isVisible());
        // After the home tab is clicked, the Me tab's fragment, shown just before, must be hidden
        // again.
        assertFalse(fragment(main, MyIndexFragment.class).isVisible());

        quick(home, "外勤签到");
        // The check-in item opens an alert dialog instead of a screen. The latest shadowed alert
        // dialog holds its message.
        assertEquals("该功能仅在商业版中提供，开源版暂不支持。",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        quick(home, "新建客户");
        Intent add = nextStarted(main);
        assertEquals(CustomerContactAddActivity.class.getName(), add.getComponent().getClassName());
        // The add screen gets a CurrentBean under extra "b", and its type must be 3.
        assertEquals(3, ((CurrentBean) add.getSerializableExtra("b")).getType());
        quick(home, "邀请好友");
        assertEquals(InvitateFriendActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** The main screen rebuilt by the system shows one tab, not the restored tabs under new copies. */
    @Test
    public void h1RebuiltMainScreenShowsOneTab() throws Exception {
        ActivityController<MainIndexActivity> main = Robolectric.buildActivity(MainIndexActivity.class,
                login(ORG, "zhangsan", "123456")).setup();
        // recreate() rebuilds the activity the way the system would. The fragment manager then
        // holds the restored tab fragments as well as any the new instance adds.
        main.recreate();
        idle();
        int shown = 0;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            // Only visible fragments are counted. Hidden restored copies are allowed, but just one
            // tab may be on screen.
            shown += f.isVisible() ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    /** Opens the quick-add menu with the home tab's button and taps an item. */
    private static void quick(DragTopFragment home, String item) {
        home.getView().findViewById(R.id.fab_popu).performClick();
        // The popup is taken from the shadow application's latest popup window, so it must be the
        // one the button just opened.
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        clickText(pop.getContentView(), item);
        // Choosing an item must dismiss the popup.
        assertFalse(pop.isShowing());
    }

    /**
     * Depth-first search of the children. A child matches only when its whole joined text equals
     * the item and it has a click listener. Otherwise the search descends into it. Only the first
     * match is clicked.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (texts(g.getChildAt(i)).equals(text) && g.getChildAt(i).hasOnClickListeners()) {
                    g.getChildAt(i).performClick();
                    return true;
                }
                if (clickText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // No descendant matched.
        return false;
    }

    @Test
    public void h2HomeFeedShowsTheTeamsRecordsByTabAndPage() throws Exception {
        String org = newOrg("h2org");
        // A new organisation keeps this test's 15 records apart from everyone else's, so the
        // counts are exact.
        records(org, 10);
        MainIndexActivity main = start(MainIndexActivity.class, login(org, "boss", "123456"));
        // 15 条：第一页 10 条，末页在滚到底时载入
        List<String> rows = feed(main, "all");
        assertEquals(15, rows.size());
        String all = joined(rows);
        // The newest row is the boss's leads record. It shows the creator's name and role, a
        // minute-precision timestamp, then the label and value pairs.
        assertTrue(all, rows.get(0).matches("老板\\|总经理\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|公司名称：\\|h2org 线索公司\\|来源：\\|电话.*"));
        assertTrue(all, rows.get(1).contains("合同编号：|HT-h2org|客户名称：|h2org 客户1|合同金额：|50000"));
        assertTrue(all, rows.get(2).contains("h2org 张江园区|上海市浦东新区|签到客户：h2org 客户1"));
        assertTrue(all, rows.get(3).contains("周报|h2org 周报|本周拜访三家"));
        assertTrue(all, rows.get(4).contains("商机名称：|h2org 服务器采购|状态：|需求确认"));
        // Row 5 is the newest customer, number 10, created by wang; only customers 10 down to 1
        // follow the business row.
        assertTrue(all, rows.get(5).startsWith("小王|销售") && rows.get(5).contains("h2org 客户10|客户行业：|制造业|客户来源|展会|新建了客户"));

        String customers = joined(feed(main, "kehu"));
        // The customers tab shows customers and leaves out the contract.
        assertTrue(customers, customers.contains("h2org 客户1|") && !customers.contains("HT-h2org"));
    }

    @Test
    public void h2OldFeedListsRecordsWithTheUsersCounts() throws Exception {
        String org = newOrg("h2old");
        records(org, 2);
        // The log-in has to come before the fragment is attached, since the fragment loads its
        // data as soon as its view is created.
        login(org, "wang", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DynamicIndexFragment old = new DynamicIndexFragment();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, old).commitNow();
        final ListView list = (ListView) old.getView().findViewById(R.id.dynamic_ListView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Customer 2 is the newest customer, so its presence shows the list has loaded.
                return joined(rows(list)).contains("h2old 客户2");
            }
        });
        String shown = joined(rows(list));
        assertTrue(shown, shown.contains("小王") && shown.contains("h2old 周报") && shown.contains("HT-h2old"));
        // With 2 customers, the contract gets stamp t+5 and customer 2 gets t+1. The list runs
        // newest first, so the contract must come earlier in the text.
        assertTrue(shown, shown.indexOf("HT-h2old") < shown.indexOf("h2old 客户2"));
    }

    @Test
    public void h4CrmAndOfficeMenusFollowAdminAndPermissions() throws Exception {
        MainIndexActivity zhang = main("zhangsan");
        ExpandableListView crm = (ExpandableListView) tab(zhang, R.id.crm_ll, CrmIndexFragment.class).getView().findViewById(R.id.expand_listView);
        // menu() lists every child title of every group in adapter order, so this string also
        // checks the order of the entries.
        assertEquals("[线索, 客户, 客户池, 联系人, 商机, 合同, 外勤签到, 产品]", menu(crm).toString());
        clickMenu(crm, "客户");
        // clickMenu performs an item click at the entry's flat position, which must start the
        // customers screen.
        assertEquals(CustomerActivity.class.getName(), nextStarted(zhang).getComponent().getClassName());
        ExpandableListView office = (ExpandableListView) tab(zhang, R.id.office_ll, OfficeIndexFragment2.class).getView().findViewById(R.id.expand_listView);
        assertEquals("[通讯录, 工作日志, 任务, 审批, 知识库]", menu(office).toString());
        clickMenu(office, "工作日志");
        assertEquals(LogActivityNew.class.getName(), nextStarted(zhang).getComponent().getClassName());

        // 李四只有客户和联系人权限；开源版里审批总在
        MainIndexActivity li = main("lisi");
        crm = (ExpandableListView) tab(li, R.id.crm_ll, CrmIndexFragment.class).getView().findViewById(R.id.expand_listView);
        // lisi sees only part of the CRM menu: leads, business, contract and product are missing.
        assertEquals("[客户, 客户池, 联系人, 外勤签到]", menu(crm).toString());
        office = (ExpandableListView) tab(li, R.id.office_ll, OfficeIndexFragment2.class).getView().findViewById(R.id.expand_listView);
        assertEquals("[通讯录, 工作日志, 审批]", menu(office).toString());
        // In this build the permission check returns true whatever the user, which is why the
        // approval entry stays in lisi's Office menu.
        assertTrue(new OpenSourceTools().checkPermission());
    }

    @Test
    public void h5PersonsFeedFromTheMeTab() throws Exception {
        String org = newOrg("h5org");
        // The two customers, the log and the contract belong to wang. The business and the sign
        // belong to zhao.
        records(org, 2);
        MainIndexActivity main = start(MainIndexActivity.class, login(org, "zhao", "123456"));
        final MyIndexFragment me = tab(main, R.id.my_ll, MyIndexFragment.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The Me tab fills in the user's name once it has loaded. "小赵" is the name newOrg
                // gives the zhao login.
                return "小赵".equals(((android.widget.TextView) me.getView().findViewById(R.id.textView2)).getText().toString());
            }
        });
        me.getView().findViewById(R.id.mydynamic_ll).performClick();
        Intent open = nextStarted(main);
        // The person's feed is opened for the signed-in user's own role id.
        assertEquals(role(org, "zhao"), open.getStringExtra("role_id"));
        MyDynamicActivity feed = start(MyDynamicActivity.class, open);
        final ListView list = (ListView) feed.findViewById(R.id.mydynamic_listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The sign is the newest of zhao's records, so its presence shows the list has
                // loaded.
                return joined(rows(list)).contains("h5org 张江园区");
            }
        });
        String shown = joined(rows(list));
        assertTrue(shown, shown.contains("h5org 服务器采购"));
        // Records created by wang, the customers and the weekly log, must not appear in zhao's
        // feed.
        assertFalse(shown, shown.contains("新建了客户") || shown.contains("h5org 周报"));
    }
}

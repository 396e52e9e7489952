/*
 * Covers the record views of an opportunity in three ways: the list-based record view, the older
 * expandable edit screen and the sectioned record screen. recordView reaches the first through the
 * CRM menu, the opportunities list and the page title. The edit tests go from that view's menu
 * popup into a field form, change one field through the text-entry screen and hand its result back
 * with returnTo. They then read the stored business row to confirm the changed field and that the
 * untouched fields kept their values.
 */
package com.crm.sales;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.fragment.CrmIndexFragment;
import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.ADEL_Detail_Act;
import com.crm.main.newactivitys.BusinessFragmentNew2;
import com.crm.main.newactivitys.CusotmerContactAddContentEditText;
import com.crm.main.newactivitys.CustomerContactAddActivity;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.versionupdateactivitys.NativeDetailActivity;
import com.crm.versionupdateactivitys.NativeDetailAlterActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RecordFormTest extends SalesTest {
    /** Opens an opportunity's record view from its page (the list's row, then the title). */
    static NativeDetailActivity recordView(String name) throws Exception {
        MainIndexActivity main = main("zhangsan");
        menu(main, R.id.crm_ll, CrmIndexFragment.class, "商机");
        // The opportunities list lives in a fragment of the main screen, and fragment() waits
        // until that fragment has a view.
        ListView list = (ListView) fragment(main, BusinessFragmentNew2.class).getView().findViewById(R.id.refreshlistview);
        rows(list, 1);
        tapRow(list, name);
        DetailInfoActivity detail = next(main, DetailInfoActivity.class);
        // Tapping the page title, not a tab, is what opens the record view.
        click(detail, R.id.d_title);
        NativeDetailActivity view = next(detail, NativeDetailActivity.class);
        waitText(view.findViewById(R.id.native_detail_listview), name);
        return view;
    }

    /** B7: an opportunity's record view, then editing a field in the field form; the other fields keep their values. */
    @Test
    public void viewsAndEditsARecord() throws Exception {
        JsonObject c = customer("西岭能源", null);
        JsonObject b = business("西岭监控平台", c, "60000");
        // Sets a next-step time on the seeded opportunity, so the save can be checked to keep a
        // field the form never touched.
        b.addProperty("nextstep_time", "1900000000");
        NativeDetailActivity view = recordView("西岭监控平台");
        ListView fields = (ListView) view.findViewById(R.id.native_detail_listview);
        waitText(fields, "西岭能源");
        waitText(fields, "初步接洽");
        waitText(fields, "张三");
        click(view, R.id.native_detail_alter_ll);
        popup(view).findViewById(R.id.common_pop_edit_lay).performClick();
        CustomerContactAddActivity form = next(view, CustomerContactAddActivity.class);
        ListView rows = (ListView) form.findViewById(R.id.listView1);
        // The field form must list all eight editable fields before the price row can be found by
        // its label.
        rows(rows, 8);
        waitText(rows, "60000");
        tapRow(rows, "预计金额(元)");
        CusotmerContactAddContentEditText text = next(form, CusotmerContactAddContentEditText.class);
        setText(text, R.id.input_info_et, "66000");
        click(text, R.id.ccontact_add_save_ll);
        // Robolectric does not deliver activity results on its own, so the text screen's result is
        // handed back to the form here.
        returnTo(form, text);
        click(form, R.id.ccontact_add_save_ll);
        // The form finishes only once the save completes, so the store is read after that point.
        waitForFinish(form);
        assertEquals("66000", Json.s(b, "total_price"));
        assertEquals(Json.s(c, "customer_id"), Json.s(b, "customer_id"));
        assertEquals("1", Json.s(b, "status_id"));
        assertEquals("2", Json.s(b, "owner_role_id"));
        assertEquals("1900000000", Json.s(b, "nextstep_time"));
    }

    /** An opportunity deleted from its record view is gone from the server. */
    @Test
    public void deletesARecordFromItsView() throws Exception {
        JsonObject b = business("北湖临时单", customer("北湖商贸", null), "100");
        NativeDetailActivity view = recordView("北湖临时单");
        click(view, R.id.native_detail_alter_ll);
        popup(view).findViewById(R.id.common_pop_delete_lay).performClick();
        // Confirms the delete through the action sheet button; the view finishes only after the
        // delete succeeds.
        sheet(view, "确定删除");
        waitForFinish(view);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.first("business", "business_id", Json.s(b, "business_id")));
    }

    /** B7: the older edit screen (started by its intent: the record "b" and its values "b1"). */
    @Test
    public void editsARecordInTheOlderForm() throws Exception {
        JsonObject c = customer("东湖水务", null);
        JsonObject b = business("东湖管网", c, "30000");
        b.addProperty("nextstep_time", "1900000000");
        NativeDetailActivity view = recordView("东湖管网");
        click(view, R.id.native_detail_alter_ll);
        popup(view).findViewById(R.id.common_pop_edit_lay).performClick();
        // The popup's edit action starts the older screen by intent. Robolectric only records that
        // intent, so the screen is built here from a copy of its extras.
        Intent values = nextStarted(view);
        NativeDetailAlterActivity alter = Robolectric.buildActivity(NativeDetailAlterActivity.class,
                new Intent(view, NativeDetailAlterActivity.class).putExtras(values.getExtras())).setup().get();
        ExpandableListView rows = (ExpandableListView) alter.findViewById(R.id.aore_lsitview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The expandable adapter is set only after the screen's data loads, and tapChild
                // and waitText need it.
                return rows.getExpandableListAdapter() != null;
            }
        });
        waitText(rows, "东湖水务");
        tapChild(rows, "商机名称");
        CusotmerContactAddContentEditText text = next(alter, CusotmerContactAddContentEditText.class);
        setText(text, R.id.input_info_et, "东湖管网二期");
        click(text, R.id.ccontact_add_save_ll);
        returnTo(alter, text);
        waitText(rows, "东湖管网二期");
        // a picked time shows in its row and is sent in seconds
        tapChild(rows, "下次联系时间");
        Calendar next = Calendar.getInstance();
        // Only the minute is set, so seconds and milliseconds keep the current clock's values.
        next.set(2030, Calendar.MAY, 6, 10, 30);
        pickDateTime(next);
        // The picked time shows to the minute, as "yyyy-MM-dd HH:mm".
        waitText(rows, "2030-05-06 10:30");
        click(alter, R.id.ndetail_aore_save_ll);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Saving is asynchronous, so this polls the stored row until the new name arrives.
                return "东湖管网二期".equals(Json.s(b, "name"));
            }
        });
        assertEquals(Json.s(c, "customer_id"), Json.s(b, "customer_id"));
        assertEquals("1", Json.s(b, "status_id"));
        assertEquals("2", Json.s(b, "owner_role_id"));
        // Compares in whole minutes. For a picked 10:30:42, the calendar's millis divided by 60000
        // and the stored seconds (10:30:00) divided by 60 give the same minute.
        assertEquals(next.getTimeInMillis() / 60000, Long.parseLong(Json.s(b, "nextstep_time")) / 60);
        assertEquals("30000", Json.s(b, "total_price"));
        // After saving, the older screen starts another screen whose "b" extra carries the same
        // opportunity id.
        assertEquals(Json.s(b, "business_id"), ((com.crm.entity.CurrentBean) nextStarted(alter).getSerializableExtra("b")).getId());
    }

    /** B7: the sectioned record screen: viewing, then its edit mode lists each section's own fields. */
    @Test
    public void showsTheSectionedRecordScreen() throws Exception {
        JsonObject b = business("南湖园区", customer("南湖置业", null), "20000");
        main("zhangsan");
        com.crm.entity.CurrentBean bean = new com.crm.entity.CurrentBean();
        bean.setType(4);
        bean.setId(Json.s(b, "business_id"));
        // type "look" opens the screen in viewing mode, with the bean naming the opportunity.
        ADEL_Detail_Act act = start(ADEL_Detail_Act.class, new Intent().putExtra("type", "look").putExtra("b", bean));
        final RecyclerView rv = (RecyclerView) act.findViewById(R.id.recycleview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Eight items in viewing mode; after switching to edit mode below, the count rises
                // to ten.
                return rv.getAdapter().getItemCount() == 8;
            }
        });
        assertEquals("商机详情", ((TextView) act.findViewById(R.id.title_tv)).getText().toString());
        click(act, R.id.menu_rel);
        popup(act).findViewById(R.id.common_pop_edit_lay).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 10;
            }
        });
        // section 0 (additional: 3 fields) then section 1 (basic: 5 fields), each under its header
        assertEquals("下次联系时间", title(rv, 1));
        assertEquals("备注", title(rv, 3));
        assertEquals("商机名称", title(rv, 5));
        assertEquals("负责人", title(rv, 9));
    }

    /**
     * Searches every group's children, building each child view fresh through the adapter. The
     * first child whose text contains text is clicked by its flat position, which
     * getFlatListPosition derives from the packed group and child. If no child matches, the test
     * fails.
     */
    static void tapChild(ExpandableListView elv, String text) {
        android.widget.ExpandableListAdapter a = elv.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (contains(a.getChildView(g, c, false, null, elv), text)) {
                    elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    return;
                }
            }
        }
        org.junit.Assert.fail("no row " + text);
    }

    /**
     * Creates and binds a fresh holder for the position instead of reading a laid-out child. That
     * gives the title of any position, on screen or not, taken from the row's add_name text.
     */
    static String title(RecyclerView rv, int position) {
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return ((TextView) h.itemView.findViewById(R.id.add_name)).getText().toString();
    }
}

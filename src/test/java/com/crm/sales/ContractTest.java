/*
 * Robolectric tests for contracts, checked against the test server's store. Rows fetched from the
 * store are JsonObjects that later assertions read again, so those assertions rely on edits
 * updating the same objects. One test adds a sales contract by picking a business, customer and
 * amount. Another searches for a contract, edits its amount and confirms the other fields survive,
 * then deletes it. The third shows that a sale is refused without a customer, that switching the
 * type to purchase swaps the customer row for a supplier row, and that editing changes the
 * supplier.
 */
package com.crm.sales;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.dialog.CompactS_Dialog;
import com.crm.fragment.CrmIndexFragment;
import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.CompactActivity;
import com.crm.main.newactivitys.CompactAddActivity;
import com.crm.main.newactivitys.CompactAddChoseBusinessActivity;
import com.crm.main.newactivitys.CompactAddChoseBusinessCustomerActivity;
import com.crm.main.newactivitys.CompactAddChoseSupplierActivity;
import com.crm.main.newactivitys.CompactAddContentBoxActivity;
import com.crm.main.newactivitys.CompactAddContentEditText;
import com.crm.main.newactivitys.CompactDetailActivity;
import com.crm.main.newactivitys.CompactInfoEditActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ContractTest extends SalesTest {
    /** B3: the CRM menu's contracts, adding a sales contract with the business, customer and text pickers. */
    @Test
    public void addsASalesContract() throws Exception {
        JsonObject c = customer("东方制造", "钱经理");
        JsonObject b = business("东方ERP", c, "150000");
        MainIndexActivity main = main("zhangsan");
        menu(main, R.id.crm_ll, CrmIndexFragment.class, "合同");
        CompactActivity list = next(main, CompactActivity.class);
        // Waits for the list's loading dialog to close before tapping add.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        click(list, R.id.compact_add_iv);
        CompactAddActivity add = next(list, CompactAddActivity.class);
        ListView rows = (ListView) add.findViewById(R.id.compact_add_listview);
        // the generated contract number opens no picker and shows no arrow
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.tel_call_iv).getVisibility());
        assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.tel_call_iv).getVisibility());
        tapRow(rows, "商机");
        CompactAddChoseBusinessActivity pickB = next(add, CompactAddChoseBusinessActivity.class);
        rows((ListView) pickB.findViewById(R.id.compactlist_ListView), 1);
        tapRow((ListView) pickB.findViewById(R.id.compactlist_ListView), "东方ERP");
        returnTo(add, pickB);
        tapRow(rows, "客户");
        CompactAddChoseBusinessCustomerActivity pickC = next(add, CompactAddChoseBusinessCustomerActivity.class);
        rows((ListView) pickC.findViewById(R.id.customerlist_ListView), 1);
        tapRow((ListView) pickC.findViewById(R.id.customerlist_ListView), "东方制造");
        returnTo(add, pickC);
        // The amount is entered in its own text editor and handed back to the form.
        tapRow(rows, "合同金额(元)");
        CompactAddContentEditText price = next(add, CompactAddContentEditText.class);
        setText(price, R.id.input_info_et, "120000");
        click(price, R.id.ccontact_add_save_ll);
        returnTo(add, price);
        click(add, R.id.compact_add_save_ll);
        waitForToast("提交成功");
        // The new contract is found by the business picked above.
        JsonObject k = row("contracts", "business_id", Json.s(b, "business_id"));
        assertEquals(Json.s(c, "customer_id"), Json.s(k, "customer_id"));
        assertEquals("120000", Json.s(k, "price"));
        // The contact name comes from the picked customer's contact person.
        assertEquals("钱经理", Json.s(k, "contacts_name"));
        // Type 1 is a sales contract; type 2 (a purchase) appears in the last test.
        assertEquals("1", Json.s(k, "type"));
        assertTrue(Json.s(k, "number").startsWith("JIANXIN-"));
        // Leaving the add screen starts a fresh contract list, taken here from the next started
        // intent.
        click(add, R.id.compact_add_back_ll);
        CompactActivity again = next(add, CompactActivity.class);
        ListView l = (ListView) again.findViewById(R.id.compact_listview);
        rows(l, 1);
        tapRow(l, Json.s(k, "number"));
        CompactDetailActivity view = next(again, CompactDetailActivity.class);
        waitText(view.findViewById(R.id.compact_detail_lv), "东方ERP");
        waitText(view.findViewById(R.id.compact_detail_lv), "东方制造");
    }

    /** B3: view a contract, change its amount (its business and owner stay), then delete it. */
    @Test
    public void editsAndDeletesAContract() throws Exception {
        JsonObject c = customer("南山医疗", null);
        JsonObject b = business("南山HIS", c, "90000");
        String now = "" + (System.currentTimeMillis() / 1000);
        // The contract is inserted straight into the store, owned by role 3 but created by role 2,
        // with due_time set to now in seconds.
        JsonObject k = server.store.insert("contracts", "contract_id", Json.obj("org", ORG, "number", "JIANXIN-HT-77",
                "business_id", Json.s(b, "business_id"), "customer_id", Json.s(c, "customer_id"), "type", "1",
                "price", "90000", "owner_role_id", "3", "creator_role_id", "2", "due_time", now,
                "create_time", now, "update_time", now));
        MainIndexActivity main = main("zhangsan");
        menu(main, R.id.crm_ll, CrmIndexFragment.class, "合同");
        CompactActivity list = next(main, CompactActivity.class);
        ListView l = (ListView) list.findViewById(R.id.compact_listview);
        rows(l, 1);
        click(list, R.id.compact_search_iv);
        // Searching by part of the number, HT-77, finds exactly one contract.
        ListView found = search(list.getSupportFragmentManager(), CompactS_Dialog.class, "HT-77");
        rows(found, 1);
        assertEquals(1, found.getAdapter().getCount());
        // The row is tapped in the original list, which is still available after the search.
        tapRow(l, "JIANXIN-HT-77");
        CompactDetailActivity view = next(list, CompactDetailActivity.class);
        // The detail shows the owner's name, which belongs to role 3.
        waitText(view.findViewById(R.id.compact_detail_lv), "李四");
        click(view, R.id.compact_detail_alter_ll);
        popup(view).findViewById(R.id.common_pop_edit_lay).performClick();
        CompactInfoEditActivity edit = next(view, CompactInfoEditActivity.class);
        ListView rows = (ListView) edit.findViewById(R.id.compact_edit_listview);
        tapRow(rows, "合同金额(元)");
        CompactAddContentEditText price = next(edit, CompactAddContentEditText.class);
        setText(price, R.id.input_info_et, "95000");
        click(price, R.id.ccontact_add_save_ll);
        returnTo(edit, price);
        click(edit, R.id.compact_edit_save_ll);
        waitForToast("信息修改成功");
        // k is read again here and must show the new amount while business, owner and due time
        // keep their values.
        assertEquals("95000", Json.s(k, "price"));
        assertEquals(Json.s(b, "business_id"), Json.s(k, "business_id"));
        assertEquals("3", Json.s(k, "owner_role_id"));
        assertEquals(now, Json.s(k, "due_time"));
        // The detail is reopened with the same intent so it loads the saved data.
        CompactDetailActivity again = start(CompactDetailActivity.class, view.getIntent());
        waitText(again.findViewById(R.id.compact_detail_lv), "95000");
        click(again, R.id.compact_detail_alter_ll);
        popup(again).findViewById(R.id.common_pop_delete_lay).performClick();
        // No confirmation is asked; the delete reply arrives asynchronously, so the test waits
        // until the row is gone.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store.first("contracts", "contract_id", Json.s(k, "contract_id")) == null;
            }
        });
        assertNull(server.store.first("contracts", "number", "JIANXIN-HT-77"));
    }

    /**
     * A sale needs its customer (refused with the app's message, nothing sent); a purchase contract is sent with
     * its supplier, and editing it changes the supplier to the one picked.
     */
    @Test
    public void addsAPurchaseContractAndChangesItsSupplier() throws Exception {
        main("zhangsan");
        CompactAddActivity add = start(CompactAddActivity.class, null);
        int before = server.store.table("contracts").size();
        // With no customer picked, the save only shows the toast, and the count recorded above is
        // used to prove it at the end.
        click(add, R.id.compact_add_save_ll);
        assertEquals("你还没有选择客户", ShadowToast.getTextOfLatestToast());
        ListView rows = (ListView) add.findViewById(R.id.compact_add_listview);
        tapRow(rows, "合同类型");
        CompactAddContentBoxActivity type = next(add, CompactAddContentBoxActivity.class);
        // tapIn taps the checkbox image inside the 采购 row.
        tapIn((ListView) type.findViewById(R.id.listView1), "采购", R.id.box_img);
        click(type, R.id.ccontact_add_save_ll);
        returnTo(add, type);
        // Choosing purchase removes the customer row, and a supplier row takes its place.
        assertFalse(contains(rows, "客户"));
        tapRow(rows, "供应商");
        CompactAddChoseSupplierActivity pick = next(add, CompactAddChoseSupplierActivity.class);
        // Two suppliers are listed before any search.
        rows((ListView) pick.findViewById(R.id.supplier_ListView), 2);
        // the search button finds a supplier by part of its name
        click(pick, R.id.supplier_search_ll);
        // The supplier search is a plain dialog, read through its layout view rather than a
        // fragment.
        View search = ShadowDialog.getLatestDialog().findViewById(R.id.layout_myview);
        ((TextView) search.findViewById(R.id.search_pop_edit)).setText("华东");
        search.findViewById(R.id.search_pop_bt).performClick();
        ListView found = (ListView) search.findViewById(R.id.lvNews);
        rows(found, 1);
        tapRow(found, "华东电子元件有限公司");
        returnTo(add, pick);
        click(add, R.id.compact_add_save_ll);
        waitForToast("提交成功");
        assertEquals(before + 1, server.store.table("contracts").size());
        // The contract is found by the id of the supplier picked through search.
        JsonObject k = row("contracts", "supplier_id", Json.s(row("suppliers", "name", "华东电子元件有限公司"), "supplier_id"));
        assertEquals("2", Json.s(k, "type"));
        // The contact name comes from the picked supplier's record.
        assertEquals("陈经理", Json.s(k, "contacts_name"));
        CompactDetailActivity view = start(CompactDetailActivity.class, new Intent().putExtra("contract_id", Json.s(k, "contract_id")));
        waitText(view.findViewById(R.id.compact_detail_lv), "华东电子元件有限公司");
        click(view, R.id.compact_detail_alter_ll);
        popup(view).findViewById(R.id.common_pop_edit_lay).performClick();
        CompactInfoEditActivity edit = next(view, CompactInfoEditActivity.class);
        ListView erows = (ListView) edit.findViewById(R.id.compact_edit_listview);
        tapRow(erows, "供应商");
        CompactAddChoseSupplierActivity repick = next(edit, CompactAddChoseSupplierActivity.class);
        rows((ListView) repick.findViewById(R.id.supplier_ListView), 2);
        tapRow((ListView) repick.findViewById(R.id.supplier_ListView), "北京云端服务有限公司");
        returnTo(edit, repick);
        // The edit form shows the newly picked supplier before saving.
        waitText(erows, "北京云端服务有限公司");
        click(edit, R.id.compact_edit_save_ll);
        waitForToast("信息修改成功");
        // After the save, the stored supplier_id is that of the supplier picked while editing.
        assertEquals(Json.s(row("suppliers", "name", "北京云端服务有限公司"), "supplier_id"), Json.s(k, "supplier_id"));
    }
}

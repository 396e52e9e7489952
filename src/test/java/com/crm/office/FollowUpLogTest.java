/*
 * Opens the log form the way a customer's detail does, with a CurrentBean of type 3 holding the
 * customer id. It fills three rows through the text editor screen each row opens, then checks the
 * logs row saved for that customer. It then reopens the form in edit mode for that log, changes
 * the content and checks that the same log row is updated.
 */
package com.crm.office;

import android.content.Intent;
import android.os.Bundle;

import com.crm.entity.CurrentBean;
import com.crm.main.newactivitys.AddLogActivity;
import com.crm.main.newactivitys.CusotmerContactAddContentEditText;
import com.google.gson.JsonObject;

import org.junit.Test;

import cc.jianxin.crm.R;
import crmstub.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** O2: a follow-up log on a customer, added and then edited (the customer detail's log actions). */
public class FollowUpLogTest extends OfficeBase {

    @Test
    public void addsAndEditsAFollowUpLogOnACustomer() throws Exception {
        JsonObject customer = record("customers", "customer_id", "name", "华北机电", "owner_role_id", "2");
        main("zhangsan");
        // as the customer detail's "沟通日志" action opens it
        CurrentBean b = new CurrentBean();
        // With type 3 and the customer id, the log is saved under module customer and that
        // customer's id.
        b.setType(3);
        b.setId(Json.s(customer, "customer_id"));
        AddLogActivity add = open(forRecord(b).putExtra("type", "add"));
        type(add, R.id.item_r1, "电话回访");
        type(add, R.id.item_r2, "客户要报价单");
        type(add, R.id.item_r4, "发报价单");
        click(add, R.id.title_right_layout);
        waitForFinish(add);
        JsonObject log = server.store.first("logs", "module", "customer", "module_id", Json.s(customer, "customer_id"));
        assertEquals("电话回访", Json.s(log, "subject"));
        assertEquals("客户要报价单", Json.s(log, "content"));
        assertEquals("发报价单", Json.s(log, "nextstep"));
        // category_id and nextstep_time are never typed here, so the form fills them in: category
        // 1 and a positive time.
        assertEquals("1", Json.s(log, "category_id"));
        assertTrue(Json.i(log, "nextstep_time") > 0);

        // the edit action of a log row
        AddLogActivity edit = open(forRecord(b).putExtra("type", "edit").putExtra("logid", Json.s(log, "log_id"))
                .putExtra("logtitle", "电话回访").putExtra("logcontent", "客户要报价单"));
        type(edit, R.id.item_r2, "客户要两份报价单");
        click(edit, R.id.title_right_layout);
        waitForFinish(edit);
        assertEquals("客户要两份报价单", Json.s(server.store.first("logs", "log_id", Json.s(log, "log_id")), "content"));
    }

    /**
     * The bean goes in under the key b as a Serializable extra.
     */
    private static Intent forRecord(CurrentBean b) {
        Bundle extras = new Bundle();
        extras.putSerializable("b", b);
        return new Intent(app(), AddLogActivity.class).putExtras(extras);
    }

    /** Taps a row of the form and types its text on the text screen it opens. */
    private static void type(AddLogActivity form, int row, String text) throws Exception {
        // Each row opens the editor, and the saved text is handed back through answer with the
        // form's request.
        click(form, row);
        Intent request = nextStarted(form);
        CusotmerContactAddContentEditText editor = open(request);
        setText(editor, R.id.input_info_et, text);
        click(editor, R.id.ccontact_add_save_ll);
        answer(form, request, editor);
    }
}

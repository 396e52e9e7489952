/*
 * Robolectric tests that drive the work-log screens one after another and then check the test
 * server's store after each write. Each screen is taken from the intent its predecessor started,
 * so the tests follow the app's own navigation rather than opening screens at will. The first test
 * writes, lists, filters, reads, edits and deletes a log. The second checks the empty-form refusal
 * and the search dialog. The third checks that only the author may delete and how the editor sets
 * its type label. The private show helper switches the list's scope and waits, because list
 * replies arrive asynchronously.
 */
package com.crm.office;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.entity.CurrentBean;
import com.crm.fragment.MainIndexActivity;
import com.crm.main.DiaryActivity;
import com.crm.main.LogEditActivity;
import com.crm.main.LogTypeChooseActivity;
import com.crm.main.NewLogActivity;
import com.crm.main.newactivitys.LogActivityNew;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** O1: work logs written, browsed (all / mine / subordinates'), read, edited and deleted. */
public class WorkLogTest extends OfficeBase {

    @Test
    public void writesBrowsesEditsAndDeletesWorkLogs() throws Exception {
        // a subordinate writes one from the quick menu
        MainIndexActivity main = main("lisi");
        // The subordinate writes a log before the role-2 user signs in, so the later list holds
        // logs from two authors.
        quickMenu(main, "写日志");
        NewLogActivity write = open(nextStarted(main));
        setText(write, R.id.newlog_content_et, "李四的日报");
        click(write, R.id.newlog_tijiao_btn);
        // Waits for the writer to close, so this log is stored before the next user signs in.
        waitForFinish(write);

        // This user's logs are stored with creator_role_id 2, as the assertion below confirms.
        main = main("zhangsan");
        final LogActivityNew list = open(menuEntry(main, R.id.office_ll, "worklog"));
        click(list, R.id.log_content_right);
        write = open(nextStarted(list));
        setText(write, R.id.newlog_title_edit, "周一日报");
        setText(write, R.id.newlog_content_et, "拜访三家客户");
        click(write, R.id.newlog_tijiao_btn);
        // After submitting, the writer starts a fresh log list instead of returning to the old
        // one, so the test opens that new intent.
        LogActivityNew logs = open(nextStarted(write));
        JsonObject log = server.store.first("logs", "subject", "周一日报");
        // A log submitted without picking a type is stored with category 4.
        assertEquals("4", Json.s(log, "category_id"));
        assertEquals("2", Json.s(log, "creator_role_id"));

        // find digs the RecyclerView out of the wrapper view that holds it.
        RecyclerView rv = find(logs.findViewById(R.id.recyclerView), RecyclerView.class);
        // Newest first: the log just written is row 0, and the subordinate's earlier log is row 1.
        assertEquals("周一日报", text(row(rv, 0), R.id.log_item_title));
        assertEquals("李四的日报", text(row(rv, 1), R.id.log_item_content));
        // Scope 2 (subordinates') leaves only the subordinate's log, so the count is 1.
        show(logs, 2, "李四");
        assertEquals(1, ((RecyclerArrayAdapter) rv.getAdapter()).getCount());
        // Scope 1 (mine) likewise leaves a single log, the one written above.
        show(logs, 1, "张三");
        assertEquals(1, ((RecyclerArrayAdapter) rv.getAdapter()).getCount());

        // read it, then edit it from the reading screen
        row(rv, 0).findViewById(R.id.log_items_detail_ll).performClick();
        DiaryActivity diary = open(nextStarted(logs));
        click(diary, R.id.log_view_right_btn);
        // The reading screen's right button opens a popup, and its edit entry starts the editor.
        popup().findViewById(R.id.common_pop_edit_lay).performClick();
        final LogEditActivity edit = open(nextStarted(diary));
        // The editor loads the log asynchronously, so the test waits until the loaded title shows;
        // otherwise the load could replace the content typed next.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) edit.findViewById(R.id.newlog_title_edit)).getText().toString().equals("周一日报");
            }
        });
        setText(edit, R.id.newlog_content_et, "拜访四家客户");
        click(edit, R.id.newlog_tijiao_btn);
        logs = open(nextStarted(edit));
        // The edit updates the record with the same log_id rather than adding a new one.
        assertEquals("拜访四家客户", Json.s(server.store.first("logs", "log_id", Json.s(log, "log_id")), "content"));

        // delete it
        rv = find(logs.findViewById(R.id.recyclerView), RecyclerView.class);
        row(rv, 0).findViewById(R.id.log_items_detail_ll).performClick();
        diary = open(nextStarted(logs));
        click(diary, R.id.log_view_right_btn);
        popup().findViewById(R.id.common_pop_delete_lay).performClick();
        // Deletion goes ahead only after the action sheet's confirm button is tapped.
        sheetButton("确定删除");
        waitForFinish(diary);
        assertNull(server.store.first("logs", "log_id", Json.s(log, "log_id")));
    }

    @Test
    public void refusesAnEmptyLogAndFindsLogsBySearch() throws Exception {
        // record fills in a log_id; both logs belong to role 2, one in category 3 and one in
        // category 4.
        record("logs", "log_id", "subject", "华北项目周报", "content", "投标准备", "category_id", "3", "creator_role_id", "2");
        record("logs", "log_id", "subject", "拜访日报", "content", "见了两家", "category_id", "4", "creator_role_id", "2");
        MainIndexActivity main = main("zhangsan");
        LogActivityNew logs = open(menuEntry(main, R.id.office_ll, "worklog"));
        click(logs, R.id.log_content_right);
        NewLogActivity write = open(nextStarted(logs));
        // Submitting with an empty title and content only shows the toast, so the table still
        // holds 2 rows.
        click(write, R.id.newlog_tijiao_btn);
        assertEquals("标题和内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store.table("logs").size());

        // The search is driven from the list, which stays alive while the writer is open.
        click(logs, R.id.log_search_lay);
        // Lets the dialog finish showing before getLatestDialog reads it.
        idle();
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) search.findViewById(R.id.search_pop_edit)).setText("华北");
        search.findViewById(R.id.search_pop_bt).performClick();
        // Search results render in their own RecyclerView inside the dialog's window.
        RecyclerView found = find(search.findViewById(R.id.recyclerView), RecyclerView.class);
        row(found, 0).findViewById(R.id.log_items_detail_ll).performClick();
        // The reading screen receives ids in the "log_ids" list; one match gives exactly one id,
        // the matching log's.
        Intent read = nextStarted(logs);
        assertEquals(1, read.getStringArrayListExtra("log_ids").size());
        assertEquals(Json.s(server.store.first("logs", "subject", "华北项目周报"), "log_id"),
                read.getStringArrayListExtra("log_ids").get(0));
    }

    @Test
    public void onlyTheAuthorChangesALogAndItsTypeStaysUnlessChosen() throws Exception {
        // Role 3 wrote theirs and role 2 (the signed-in user) wrote mine, so the delete below
        // targets another author's log.
        JsonObject theirs = record("logs", "log_id", "subject", "李四日报", "content", "扫楼", "category_id", "4",
                "creator_role_id", "3");
        JsonObject mine = record("logs", "log_id", "subject", "张三周报", "content", "写方案", "category_id", "3",
                "creator_role_id", "2");
        main("zhangsan");
        // Opens the reading screen directly, with a single-element id list.
        DiaryActivity diary = open(new Intent(app(), DiaryActivity.class)
                .putStringArrayListExtra("log_ids", new java.util.ArrayList<String>(java.util.Arrays.asList(Json.s(theirs, "log_id")))));
        click(diary, R.id.log_view_right_btn);
        popup().findViewById(R.id.common_pop_delete_lay).performClick();
        sheetButton("确定删除");
        // The server refuses the delete, and the content below proves the record is untouched.
        waitForToast("您没有权限删除此日志");
        assertEquals("扫楼", Json.s(server.store.first("logs", "log_id", Json.s(theirs, "log_id")), "content"));

        // my week report: the type picker confirmed untouched keeps 周报; the type screen's choice is taken
        final LogEditActivity edit = open(new Intent(app(), LogEditActivity.class).putExtra("log_id", Json.s(mine, "log_id")));
        // The type label is filled only after the log loads; category 3 is expected to read 周报.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) edit.findViewById(R.id.newlog_type_tv)).getText().toString().equals("周报");
            }
        });
        click(edit, R.id.newlog_type_ll);
        // Confirming the wheel without moving it must leave the label as it was.
        popup().findViewById(R.id.wheelsure_ll).performClick();
        assertEquals("周报", ((TextView) edit.findViewById(R.id.newlog_type_tv)).getText().toString());
        // The type screen is started on its own; choosing 月报 and confirming sets its result
        // intent.
        LogTypeChooseActivity types = open(new Intent(app(), LogTypeChooseActivity.class));
        click(types, R.id.yuebao_lay);
        click(types, R.id.log_type_sure_layout);
        // nothing in the app starts the type screen; its result is what the editor's code 11 takes
        Shadows.shadowOf(edit).callOnActivityResult(0, 11, Shadows.shadowOf(types).getResultIntent());
        // Result code 11 carrying 月报 replaces the label.
        assertEquals("月报", ((TextView) edit.findViewById(R.id.newlog_type_tv)).getText().toString());
    }

    /** Picks all (0), mine (1) or subordinates' (2) logs from the title's drop-down; waits for the first author. */
    private static void show(LogActivityNew logs, int which, final String firstAuthor) throws Exception {
        // the list asks for its next page once its end shows; that reply must not land on the new list
        settle();
        // The title's drop-down lists the scopes; the row at index which is clicked.
        click(logs, R.id.log_content_menu);
        clickRow((ListView) popup().findViewById(R.id.custom_pop_listview), which);
        final RecyclerArrayAdapter<CurrentBean> adapter = (RecyclerArrayAdapter<CurrentBean>)
                find(logs.findViewById(R.id.recyclerView), RecyclerView.class).getAdapter();
        // The count check guards getItem(0); the author check proves the reply for the new scope,
        // not an older one, has landed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getCount() > 0 && adapter.getItem(0).getUser_name().equals(firstAuthor);
            }
        });
    }

    /**
     * Reads a TextView's text from a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

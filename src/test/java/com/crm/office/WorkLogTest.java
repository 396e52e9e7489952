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
import com.crm.main.NewLogActivity;
import com.crm.main.newactivitys.LogActivityNew;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;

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
        MainIndexActivity main = home("lisi");
        quickMenu(main, "写日志");
        NewLogActivity write = open(nextStarted(main));
        setText(write, R.id.newlog_content_et, "李四的日报");
        click(write, R.id.newlog_tijiao_btn);
        waitForFinish(write);

        main = home("zhangsan");
        final LogActivityNew list = open(menuEntry(main, R.id.office_ll, "worklog"));
        click(list, R.id.log_content_right);
        write = open(nextStarted(list));
        setText(write, R.id.newlog_title_edit, "周一日报");
        setText(write, R.id.newlog_content_et, "拜访三家客户");
        click(write, R.id.newlog_tijiao_btn);
        LogActivityNew logs = open(nextStarted(write));
        JsonObject log = server.store.first("logs", "subject", "周一日报");
        assertEquals("4", Json.s(log, "category_id"));
        assertEquals("2", Json.s(log, "creator_role_id"));

        RecyclerView rv = find(logs.findViewById(R.id.recyclerView), RecyclerView.class);
        assertEquals("周一日报", text(row(rv, 0), R.id.log_item_title));
        assertEquals("李四的日报", text(row(rv, 1), R.id.log_item_content));
        show(logs, 2, "李四");
        assertEquals(1, ((RecyclerArrayAdapter) rv.getAdapter()).getCount());
        show(logs, 1, "张三");
        assertEquals(1, ((RecyclerArrayAdapter) rv.getAdapter()).getCount());

        // read it, then edit it from the reading screen
        row(rv, 0).findViewById(R.id.log_items_detail_ll).performClick();
        DiaryActivity diary = open(nextStarted(logs));
        click(diary, R.id.log_view_right_btn);
        popup().getContentView().findViewById(R.id.common_pop_edit_lay).performClick();
        final LogEditActivity edit = open(nextStarted(diary));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) edit.findViewById(R.id.newlog_title_edit)).getText().toString().equals("周一日报");
            }
        });
        setText(edit, R.id.newlog_content_et, "拜访四家客户");
        click(edit, R.id.newlog_tijiao_btn);
        logs = open(nextStarted(edit));
        assertEquals("拜访四家客户", Json.s(server.store.first("logs", "log_id", Json.s(log, "log_id")), "content"));

        // delete it
        rv = find(logs.findViewById(R.id.recyclerView), RecyclerView.class);
        row(rv, 0).findViewById(R.id.log_items_detail_ll).performClick();
        diary = open(nextStarted(logs));
        click(diary, R.id.log_view_right_btn);
        popup().getContentView().findViewById(R.id.common_pop_delete_lay).performClick();
        sheetButton("确定删除");
        waitForFinish(diary);
        assertNull(server.store.first("logs", "log_id", Json.s(log, "log_id")));
    }

    /** Picks all (0), mine (1) or subordinates' (2) logs from the title's drop-down; waits for the first author. */
    private static void show(LogActivityNew logs, int which, final String firstAuthor) throws Exception {
        click(logs, R.id.log_content_menu);
        clickRow((ListView) popup().getContentView().findViewById(R.id.custom_pop_listview), which);
        final RecyclerArrayAdapter<CurrentBean> adapter = (RecyclerArrayAdapter<CurrentBean>)
                find(logs.findViewById(R.id.recyclerView), RecyclerView.class).getAdapter();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getCount() > 0 && adapter.getItem(0).getUser_name().equals(firstAuthor);
            }
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

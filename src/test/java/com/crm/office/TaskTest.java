package com.crm.office;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.fragment.MainIndexActivity;
import com.crm.versionupdateactivitys.BusinessTravelChoseTravelerActivity;
import com.crm.versionupdateactivitys.MissionListActivity;
import com.crm.versionupdateactivitys.TaskAddActivity;
import com.crm.versionupdateactivitys.TaskDetailNewActivity;
import com.crm.versionupdateactivitys.TaskKindListActivity;
import com.google.gson.JsonObject;

import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;

import org.junit.Test;

import java.util.Calendar;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** O5: a task created, found among the tasks in progress, moved on, edited and deleted. */
public class TaskTest extends OfficeBase {

    @Test
    public void createsProgressesEditsAndDeletesATask() throws Exception {
        addressBookStandIn();
        MainIndexActivity main = home("zhangsan");
        paidEdition();
        final MissionListActivity missions = open(menuEntry(main, R.id.office_ll, "task"));

        click(missions, R.id.title_right_layout);
        TaskAddActivity add = open(nextStarted(missions));
        type(add, 0, "准备投标文件");
        type(add, 1, "周五前交");
        pickPeople(add, 2, 1, 2);
        choose(add, 6, 2);
        choose(add, 7, 0);
        clickRow(list(add), 5);
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 3);
        pickDateTime(due);
        click(add, R.id.task_add_ll);
        waitForFinish(add);
        JsonObject task = server.store.first("tasks", "subject", "准备投标文件");
        assertEquals(",2,3,", Json.s(task, "owner_role_id"));
        assertEquals("进行中", Json.s(task, "status"));
        assertEquals("高", Json.s(task, "priority"));

        // my tasks in progress
        final View mine = ((ModelPagerAdapter) ((ViewPager) missions.findViewById(R.id.view_pager)).getAdapter())
                .getItem(0).getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) mine.findViewById(R.id.tv_number_02)).getText().toString().equals("共 1 项");
            }
        });
        mine.findViewById(R.id.task_doing_ll).performClick();
        TaskKindListActivity doing = open(nextStarted(missions));
        RecyclerView rows = find(doing.findViewById(R.id.recyclerView), RecyclerView.class);
        assertEquals("准备投标文件", ((TextView) row(rows, 0).findViewById(R.id.add_name)).getText().toString());
        row(rows, 0).performClick();
        TaskDetailNewActivity detail = open(nextStarted(doing));
        waitForText(detail, R.id.task_detail_description, "周五前交");
        assertEquals("进行中", ((TextView) detail.findViewById(R.id.task_detail_status)).getText().toString());

        // progress, which finishes it
        click(detail, R.id.task_add_progress_log);
        View pop = popup().getContentView();
        ((EditText) pop.findViewById(R.id.task_detail_progress_content_pop)).setText("已交给王总");
        pop.findViewById(R.id.radioButton3).performClick();
        pop.findViewById(R.id.task_detail_progress_confer_rl).performClick();
        waitForText(detail, R.id.task_detail_status, "完成");
        assertEquals("已交给王总", Json.s(server.store.first("task_logs", "task_id", Json.s(task, "task_id")), "content"));

        // edit, then delete
        click(detail, R.id.taskdetail_alter_ll);
        popup().getContentView().findViewById(R.id.common_pop_edit_lay).performClick();
        TaskAddActivity edit = open(nextStarted(detail));
        type(edit, 0, "准备投标文件（终稿）");
        click(edit, R.id.task_add_ll);
        waitForFinish(edit);
        assertEquals("准备投标文件（终稿）", Json.s(server.store.first("tasks", "task_id", Json.s(task, "task_id")), "subject"));
        assertEquals(",2,3,", Json.s(server.store.first("tasks", "task_id", Json.s(task, "task_id")), "owner_role_id"));

        waitForFinish(detail);
        detail = open(detail.getIntent());
        waitForText(detail, R.id.doing_progress, "准备投标文件（终稿）");
        click(detail, R.id.taskdetail_alter_ll);
        popup().getContentView().findViewById(R.id.common_pop_delete_lay).performClick();
        sheetButton("确定删除吗？");
        waitForFinish(detail);
        assertNull(server.store.first("tasks", "task_id", Json.s(task, "task_id")));
    }

    private static ListView list(TaskAddActivity add) {
        return (ListView) add.findViewById(R.id.task_add_listview);
    }

    /** Types into a text row of the task form. */
    private static void type(TaskAddActivity add, int row, String text) {
        ListView lv = list(add);
        ((EditText) lv.getAdapter().getView(row, null, lv).findViewById(R.id.review_data_et)).setText(text);
    }

    /** Picks an option of a row's bottom list (status or priority). */
    private static void choose(TaskAddActivity add, int row, int option) {
        clickRow(list(add), row);
        clickRow((ListView) popup().getContentView().findViewById(R.id.bottom_pop_listview), option);
    }

    /** Picks people from the address book for a row (owners or related people). */
    private static void pickPeople(TaskAddActivity add, int row, int... people) throws Exception {
        clickRow(list(add), row);
        Intent request = nextStarted(add);
        BusinessTravelChoseTravelerActivity picker = open(request);
        RecyclerView rv = (RecyclerView) picker.findViewById(R.id.chose_reviewer_listview);
        for (int p : people) {
            row(rv, p).findViewById(R.id.box_img).performClick();
        }
        click(picker, R.id.chose_reviewer_sure_ll);
        answer(add, request, picker);
    }

    private static void waitForText(final android.app.Activity a, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        });
    }
}

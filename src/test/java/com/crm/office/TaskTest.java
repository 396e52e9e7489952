/*
 * Tests the task screens opened from the office tab's "task" menu entry with the paid edition
 * recorded. The first test fills the add form row by row, checks the stored fields, and finds the
 * task under the tasks in progress. It then logs progress that completes it, edits the subject
 * (the owners are kept), and deletes it. The second test checks the form's refusals, then filters
 * TaskActivityNew by a customer and searches it. It also checks that the older detail screen
 * refuses a user the task does not concern. The helpers address the form's ListView rows by
 * position, so they depend on the form's row order.
 */
package com.crm.office;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.entity.CurrentBean;
import com.crm.entity.TaskEntity;
import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.TaskActivityNew;
import com.crm.main.newactivitys.TaskDetailActivity;
import com.crm.versionupdateactivitys.BusinessTravelChoseTravelerActivity;
import com.crm.versionupdateactivitys.MissionListActivity;
import com.crm.versionupdateactivitys.TaskAddActivity;
import com.crm.versionupdateactivitys.TaskDetailNewActivity;
import com.crm.versionupdateactivitys.TaskKindListActivity;
import com.google.gson.JsonObject;

import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        MainIndexActivity main = main("zhangsan");
        paidEdition();
        final MissionListActivity missions = open(menuEntry(main, R.id.office_ll, "task"));

        click(missions, R.id.title_right_layout);
        TaskAddActivity add = open(nextStarted(missions));
        // Form rows 0 and 1 take the subject and the description as text.
        type(add, 0, "准备投标文件");
        type(add, 1, "周五前交");
        // Row 2 opens the people picker, and picker rows 1 and 2 are ticked. The store later shows
        // roles 2 and 3 as owners.
        pickPeople(add, 2, 1, 2);
        // Status option 2 and priority option 0 are stored as "进行中" and "高", per the assertions
        // below.
        choose(add, 6, 2);
        choose(add, 7, 0);
        // Row 5 opens the date and time pickers, and the due date is set three days ahead.
        clickRow(list(add), 5);
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 3);
        pickDateTime(due);
        click(add, R.id.task_add_ll);
        waitForFinish(add);
        JsonObject task = server.store.first("tasks", "subject", "准备投标文件");
        // Owners are stored as role ids wrapped in and joined by commas. Roles 2 and 3 give
        // ",2,3,".
        assertEquals(",2,3,", Json.s(task, "owner_role_id"));
        assertEquals("进行中", Json.s(task, "status"));
        assertEquals("高", Json.s(task, "priority"));

        // my tasks in progress
        final View mine = ((ModelPagerAdapter) ((ViewPager) missions.findViewById(R.id.view_pager)).getAdapter())
                .getItem(0).getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The in-progress count is polled until it reads "共 1 项". That is the new task
                // arriving on the first page of the pager.
                return ((TextView) mine.findViewById(R.id.tv_number_02)).getText().toString().equals("共 1 项");
            }
        });
        mine.findViewById(R.id.task_doing_ll).performClick();
        TaskKindListActivity doing = open(nextStarted(missions));
        RecyclerView rows = find(doing.findViewById(R.id.recyclerView), RecyclerView.class);
        assertEquals("准备投标文件", ((TextView) row(rows, 0).findViewById(R.id.add_name)).getText().toString());
        // Opening the row starts TaskDetailNewActivity for the task.
        row(rows, 0).performClick();
        TaskDetailNewActivity detail = open(nextStarted(doing));
        waitForText(detail, R.id.task_detail_description, "周五前交");
        assertEquals("进行中", ((TextView) detail.findViewById(R.id.task_detail_status)).getText().toString());

        // progress, which finishes it
        click(detail, R.id.task_add_progress_log);
        View pop = popup();
        ((EditText) pop.findViewById(R.id.task_detail_progress_content_pop)).setText("已交给王总");
        // With radioButton3 chosen and confirmed, the progress log turns the status to "完成".
        pop.findViewById(R.id.radioButton3).performClick();
        pop.findViewById(R.id.task_detail_progress_confer_rl).performClick();
        waitForText(detail, R.id.task_detail_status, "完成");
        // The progress text is stored as a task_logs row that carries the task's id.
        assertEquals("已交给王总", Json.s(server.store.first("task_logs", "task_id", Json.s(task, "task_id")), "content"));

        // edit, then delete
        click(detail, R.id.taskdetail_alter_ll);
        // The edit entry opens the add form again for the same task, and only the subject is
        // retyped.
        popup().findViewById(R.id.common_pop_edit_lay).performClick();
        TaskAddActivity edit = open(nextStarted(detail));
        type(edit, 0, "准备投标文件（终稿）");
        click(edit, R.id.task_add_ll);
        waitForFinish(edit);
        assertEquals("准备投标文件（终稿）", Json.s(server.store.first("tasks", "task_id", Json.s(task, "task_id")), "subject"));
        // Saving the edit keeps both owners, even though the people row was not touched.
        assertEquals(",2,3,", Json.s(server.store.first("tasks", "task_id", Json.s(task, "task_id")), "owner_role_id"));

        // The detail screen finishes after the edit. It is reopened from its own intent to see the
        // new subject.
        waitForFinish(detail);
        detail = open(detail.getIntent());
        waitForText(detail, R.id.doing_progress, "准备投标文件（终稿）");
        click(detail, R.id.taskdetail_alter_ll);
        popup().findViewById(R.id.common_pop_delete_lay).performClick();
        sheetButton("确定删除吗？");
        // Confirming the sheet closes the detail screen, and the task's row is removed from the
        // store.
        waitForFinish(detail);
        assertNull(server.store.first("tasks", "task_id", Json.s(task, "task_id")));
    }

    @Test
    public void refusesIncompleteTasksAndShowsARecordsTasksToThoseConcerned() throws Exception {
        JsonObject customer = record("customers", "customer_id", "name", "华北机电", "owner_role_id", "2");
        // This task points at the customer through module "customer" and its module_id. The other
        // task has no module.
        record("tasks", "task_id", "subject", "回访华北机电", "owner_role_id", ",2,", "about_roles", "", "module", "customer",
                "module_id", Json.s(customer, "customer_id"), "status", "进行中", "priority", "普通", "due_date", "0",
                "description", "", "creator_role_id", "2");
        JsonObject other = record("tasks", "task_id", "subject", "整理投标资料", "owner_role_id", ",2,", "about_roles", "",
                "module", "", "module_id", "", "status", "未启动", "priority", "低", "due_date", "0", "description", "",
                "creator_role_id", "2");
        MainIndexActivity main = main("zhangsan");
        paidEdition();
        MissionListActivity missions = open(menuEntry(main, R.id.office_ll, "task"));
        click(missions, R.id.title_right_layout);
        TaskAddActivity add = open(nextStarted(missions));
        click(add, R.id.task_add_ll);
        assertEquals("请填写主题", ShadowToast.getTextOfLatestToast());
        type(add, 0, "没有负责人的任务");
        click(add, R.id.task_add_ll);
        assertEquals("请选择负责人", ShadowToast.getTextOfLatestToast());
        // Neither refused save added a row, so the store still holds the two seeded tasks.
        assertEquals(2, server.store.table("tasks").size());

        // the customer detail's task list holds only the customer's tasks
        CurrentBean b = new CurrentBean();
        // A CurrentBean of type 3 with the customer's id is passed as the serializable extra "b".
        // The list it opens holds only that customer's task.
        b.setType(3);
        b.setId(Json.s(customer, "customer_id"));
        Bundle extras = new Bundle();
        extras.putSerializable("b", b);
        TaskActivityNew related = open(new Intent(app(), TaskActivityNew.class).putExtras(extras));
        ListView rows = (ListView) related.findViewById(R.id.log_content_ListView);
        waitForRows(rows, 1);
        assertEquals("回访华北机电", ((TaskEntity) rows.getAdapter().getItem(0)).getSubject());

        // searching all tasks; a result opens the older detail screen
        TaskActivityNew all = open(new Intent(app(), TaskActivityNew.class));
        click(all, R.id.log_search_lay);
        idle();
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) search.findViewById(R.id.search_pop_edit)).setText("投标");
        search.findViewById(R.id.search_pop_bt).performClick();
        ListView found = (ListView) search.findViewById(R.id.refreshlistview);
        waitForRows(found, 1);
        clickRow(found, 0);
        TaskDetailActivity old = open(nextStarted(all));
        ListView fields = (ListView) old.findViewById(R.id.detail_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The detail list loads after a reply, so its joined row texts are polled until
                // the subject appears.
                return fields(fields).contains("整理投标资料");
            }
        });

        // someone the task does not concern is refused it
        main("lisi");
        // lisi opens the same task through a copy of the old screen's extras. That task's only
        // owner is ",2,", so lisi is not among those it concerns.
        Intent theirs = new Intent(app(), TaskDetailActivity.class).putExtras(old.getIntent().getExtras());
        final TaskDetailActivity refused = open(theirs);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return refused.findViewById(R.id.nopermission_view).getVisibility() == View.VISIBLE;
            }
        });
        // Confirms the copied extras carry the second task, so the refusal is for that task.
        assertEquals(Json.s(other, "task_id"), ((TaskEntity) theirs.getSerializableExtra("TaskEntity")).getTask_id());
    }

    /** The texts of a detail list's rows. */
    private static String fields(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView t = (TextView) v.findViewById(R.id.business_item_autor);
            // Rows without the text view add an empty entry, so every row adds exactly one
            // '|'-terminated piece.
            sb.append(t == null ? "" : t.getText()).append('|');
        }
        return sb.toString();
    }

    private static ListView list(TaskAddActivity add) {
        return (ListView) add.findViewById(R.id.task_add_listview);
    }

    /** Types into a text row of the task form. */
    private static void type(TaskAddActivity add, int row, String text) {
        // The row's view comes from the adapter with no recycled view, and its EditText is set
        // directly.
        ListView lv = list(add);
        ((EditText) lv.getAdapter().getView(row, null, lv).findViewById(R.id.review_data_et)).setText(text);
    }

    /** Picks an option of a row's bottom list (status or priority). */
    private static void choose(TaskAddActivity add, int row, int option) {
        clickRow(list(add), row);
        // The row opens a bottom pop-up, and the option is picked by its position in that pop-up's
        // list.
        clickRow((ListView) popup().findViewById(R.id.bottom_pop_listview), option);
    }

    /** Picks people from the address book for a row (owners or related people). */
    private static void pickPeople(TaskAddActivity add, int row, int... people) throws Exception {
        clickRow(list(add), row);
        Intent request = nextStarted(add);
        BusinessTravelChoseTravelerActivity picker = open(request);
        RecyclerView rv = (RecyclerView) picker.findViewById(R.id.chose_reviewer_listview);
        for (int p : people) {
            // The people are picker positions, not role ids. row lays the picker out so each
            // holder exists before its box is clicked.
            row(rv, p).findViewById(R.id.box_img).performClick();
        }
        click(picker, R.id.chose_reviewer_sure_ll);
        // The picker's result goes back to the form that started it, as the system would deliver
        // it.
        answer(add, request, picker);
    }
}

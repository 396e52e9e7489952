/*
 * Runs the approval flows end to end as different users. Requests are filled in from the approvals
 * hub, each with a reviewer chosen through pickReviewer, and the reviewer then answers them
 * through answer. After each stage the examines rows in the server store are checked. The stored
 * type follows the form, not the hub row: general is 1, leave 2, expense 3, travel 4 and loan 5,
 * while hub rows 0 to 4 open general, expense, travel, leave and loan. The asserts show
 * examine_status as 1 once agreed and passed on, 2 when agreed last and 3 when refused; the seeded
 * pending rows carry 0.
 */
package com.crm.office;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.fragment.MainIndexActivity;
import com.crm.versionupdateactivitys.AchiveReviewerListActivity;
import com.crm.versionupdateactivitys.ApproveActivity;
import com.crm.versionupdateactivitys.ApproveDetailActivity;
import com.crm.versionupdateactivitys.ApproveMyActivity;
import com.crm.versionupdateactivitys.ApproveMyselfActivity;
import com.crm.versionupdateactivitys.ApproveResultActivity;
import com.crm.versionupdateactivitys.BorrowMoneyListActivity;
import com.crm.versionupdateactivitys.BusinessTravelListActivity;
import com.crm.versionupdateactivitys.ChoseOwnerListActivity;
import com.crm.versionupdateactivitys.CommonReviewListActivity;
import com.crm.versionupdateactivitys.DispatchListActivity;
import com.crm.versionupdateactivitys.LeaveListActivity;
import com.google.gson.JsonObject;

import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;

import static org.junit.Assert.assertEquals;

/** O6: requests sent from the approvals hub, listed, then approved and refused by the approver. */
public class ApprovalTest extends OfficeBase {

    @Test
    public void sendsRequestsAndTheApproverAgreesOrRefuses() throws Exception {
        // zhangsan sends all three requests; paidEdition comes before the hub opens, unlike
        // EditionGateTest, where these screens show the edition dialog.
        MainIndexActivity main = main("zhangsan");
        paidEdition();
        quickMenu(main, "发审批");
        ApproveActivity hub = open(nextStarted(main));
        RecyclerView kinds = (RecyclerView) hub.findViewById(R.id.rv_approve);

        // a general request
        row(kinds, 0).performClick();
        // Hub row 0 opens the general form, and the second text field of its first list row takes
        // the request text.
        CommonReviewListActivity general = open(nextStarted(hub));
        ListView rows = (ListView) general.findViewById(R.id.common_review_listview);
        ((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.review_data_et2)).setText("买一台打印机");
        // Reviewer index 0 in the picker ends up as examine_role_id 1, as the expense claim check
        // below shows.
        pickReviewer(general, R.id.round_add_img, 0);
        click(general, R.id.review_confer_ll);
        waitForFinish(general);

        // an expense claim
        row(kinds, 1).performClick();
        // Hub row 1 opens the expense form, whose first line item gets a title, an amount of 120.5
        // and today's date from the picker.
        DispatchListActivity expense = open(nextStarted(hub));
        View line = row((RecyclerView) expense.findViewById(R.id.recycleview), 0);
        ((EditText) line.findViewById(R.id.title)).setText("交通费");
        ((EditText) line.findViewById(R.id.price)).setText("120.5");
        line.findViewById(R.id.date_str).performClick();
        pickDateTime(Calendar.getInstance());
        setText(expense, R.id.content, "去天津见客户");
        pickReviewer(expense, R.id.round_head_img, 0);
        click(expense, R.id.review_confer_ll);
        waitForFinish(expense);
        // The form has closed, but its reply may still be on the way, as with answer; settle lets
        // it arrive before the next form opens.
        settle();

        // a leave request
        row(kinds, 3).performClick();
        // Hub row 3 opens the leave form: row 0 is the start (tomorrow), row 1 the end (the day
        // after), row 2 the length and row 3 the reason.
        LeaveListActivity leave = open(nextStarted(hub));
        rows = (ListView) leave.findViewById(R.id.common_review_listview);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 1);
        clickRow(rows, 0);
        pickDateTime(from);
        from.add(Calendar.DAY_OF_MONTH, 1);
        clickRow(rows, 1);
        pickDateTime(from);
        ((EditText) rows.getAdapter().getView(2, null, rows).findViewById(R.id.review_data_et)).setText("1天");
        ((EditText) rows.getAdapter().getView(3, null, rows).findViewById(R.id.review_data_et2)).setText("家里有事");
        pickReviewer(leave, R.id.round_add_img, 0);
        click(leave, R.id.review_confer_ll);
        waitForFinish(leave);

        // The expense claim is type 3; its money_sum keeps the item amount as typed, and its
        // examine_role_id is the reviewer picked at index 0.
        JsonObject claim = server.store.first("examines", "type", "3");
        assertEquals("120.5", Json.s(claim, "money_sum"));
        assertEquals("1", Json.s(claim, "examine_role_id"));
        // All three requests count as sent by zhangsan; row 2 of the sent list is fetched before
        // its item count is asserted to be exactly 3.
        waitForText(hub, R.id.tv_approve_myself_count, "3");
        click(hub, R.id.ll_myself_approve);
        ApproveMyselfActivity sent = open(nextStarted(hub));
        RecyclerView mine = (RecyclerView) sent.findViewById(R.id.erv_approve_pre);
        row(mine, 2);
        assertEquals(3, mine.getAdapter().getItemCount());

        // the approver agrees to the general request and refuses the leave
        main = main("admin");
        // admin is the reviewer picked at index 0, so all three requests wait for admin.
        paidEdition();
        hub = open(menuEntry(main, R.id.office_ll, "approve"));
        waitForText(hub, R.id.tv_approve_my_count, "3");
        click(hub, R.id.ll_my_approve);
        ApproveMyActivity forMe = open(nextStarted(hub));
        // answer matches rows by the end of their type label. Agreeing to the general request with
        // no next reviewer sets status 2, and refusing the leave sets status 3. Only the expense
        // claim is left, so the count drops from 3 to 1.
        answer(forMe, "的普通审批", "同意", "可以");
        answer(forMe, "的请假审批", "不同意", "这周人手紧");
        assertEquals("2", Json.s(server.store.first("examines", "type", "1"), "examine_status"));
        assertEquals("3", Json.s(server.store.first("examines", "type", "2"), "examine_status"));
        waitForText(hub, R.id.tv_approve_my_count, "1");
    }

    @Test
    public void formsRefuseGapsAndTravelAndLoanRequestsAreSent() throws Exception {
        MainIndexActivity main = main("zhangsan");
        paidEdition();
        ApproveActivity hub = open(menuEntry(main, R.id.office_ll, "approve"));
        RecyclerView kinds = (RecyclerView) hub.findViewById(R.id.rv_approve);

        // Hub row 2 opens the travel form; submitting it before any field is filled is refused
        // with the empty-matter toast.
        row(kinds, 2).performClick();
        BusinessTravelListActivity travel = open(nextStarted(hub));
        ListView rows = (ListView) travel.findViewById(R.id.common_review_listview);
        click(travel, R.id.review_confer_ll);
        assertEquals("出差事项不能为空", ShadowToast.getTextOfLatestToast());
        // Rows 0 to 2 take the matter, the start place and the destination, and the destination is
        // stored as end_address.
        type(rows, 0, R.id.review_data_et, "参加展会");
        type(rows, 1, R.id.review_data_et, "北京");
        type(rows, 2, R.id.review_data_et, "上海");
        // The dates run as follows: start today+2 and end today+1 is refused as ending before it
        // starts; the end then moves by +2 to today+3 and is accepted.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        clickRow(rows, 3);
        pickDateTime(day);
        day.add(Calendar.DAY_OF_MONTH, -1);
        clickRow(rows, 4);
        pickDateTime(day);
        // Rows 5 and 6 take two amounts, and the value from row 6 is the one stored as advance.
        type(rows, 5, R.id.review_data_et, "3000");
        type(rows, 6, R.id.review_data_et, "1000");
        type(rows, 7, R.id.review_data_et2, "上海国际展");
        click(travel, R.id.review_confer_ll);
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        day.add(Calendar.DAY_OF_MONTH, 2);
        clickRow(rows, 4);
        pickDateTime(day);
        // With valid dates, the missing reviewer is the next refusal; the form closes only after
        // one is picked.
        click(travel, R.id.review_confer_ll);
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
        pickReviewer(travel, R.id.round_add_img, 0);
        click(travel, R.id.review_confer_ll);
        waitForFinish(travel);
        JsonObject trip = server.store.first("examines", "type", "4");
        assertEquals("上海", Json.s(trip, "end_address"));
        assertEquals("1000", Json.s(trip, "advance"));

        // Hub row 4 opens the loan form: rows 0 and 2 take text, and row 1 takes the amount that
        // is stored as money.
        row(kinds, 4).performClick();
        BorrowMoneyListActivity loan = open(nextStarted(hub));
        rows = (ListView) loan.findViewById(R.id.common_review_listview);
        type(rows, 0, R.id.review_data_et, "备用金");
        type(rows, 1, R.id.review_data_et, "5000");
        type(rows, 2, R.id.review_data_et2, "展会押金");
        pickReviewer(loan, R.id.round_add_img, 0);
        click(loan, R.id.review_confer_ll);
        waitForFinish(loan);
        assertEquals("5000", Json.s(server.store.first("examines", "type", "5"), "money"));
    }

    @Test
    public void theCreatorEditsAPendingRequestAndApproversPassItOn() throws Exception {
        // zhangsan first sends a loan of 5000 to reviewer index 0.
        MainIndexActivity main = main("zhangsan");
        paidEdition();
        ApproveActivity hub = open(menuEntry(main, R.id.office_ll, "approve"));
        row((RecyclerView) hub.findViewById(R.id.rv_approve), 4).performClick();
        BorrowMoneyListActivity loan = open(nextStarted(hub));
        ListView rows = (ListView) loan.findViewById(R.id.common_review_listview);
        type(rows, 0, R.id.review_data_et, "备用金");
        type(rows, 1, R.id.review_data_et, "5000");
        type(rows, 2, R.id.review_data_et2, "展会押金");
        pickReviewer(loan, R.id.round_add_img, 0);
        click(loan, R.id.review_confer_ll);
        waitForFinish(loan);

        // still unanswered, the creator changes it from its detail
        click(hub, R.id.ll_myself_approve);
        // Row 0 of the sent list is this loan. While it is unanswered, its detail shows
        // review_confer_ll, which reopens the loan form for editing.
        ApproveMyselfActivity sent = open(nextStarted(hub));
        row((RecyclerView) sent.findViewById(R.id.erv_approve_pre), 0).performClick();
        ApproveDetailActivity detail = open(nextStarted(sent));
        waitFor(visible(detail, R.id.review_confer_ll));
        click(detail, R.id.review_confer_ll);
        BorrowMoneyListActivity change = open(nextStarted(detail));
        rows = (ListView) change.findViewById(R.id.common_review_listview);
        // Only the amount row changes. After saving, the first type 5 row holds 3000, so the edit
        // updates the request rather than adding another.
        type(rows, 1, R.id.review_data_et, "3000");
        click(change, R.id.review_confer_ll);
        waitForFinish(change);
        assertEquals("3000", Json.s(server.store.first("examines", "type", "5"), "money"));

        // 王总 agrees and passes it on to 李四, who agrees last
        main = main("admin");
        // The second stage starts as admin, with the edition set again before the hub opens.
        paidEdition();
        hub = open(menuEntry(main, R.id.office_ll, "approve"));
        click(hub, R.id.ll_my_approve);
        ApproveMyActivity forMe = open(nextStarted(hub));
        // next is 1, so admin agrees and picks reviewer index 1 as the next one; the request stays
        // open as status 1 with examine_role_id 3.
        answer(forMe, "的借款审批", "同意", "同意，转李四", 1);
        JsonObject request = server.store.first("examines", "type", "5");
        assertEquals("1", Json.s(request, "examine_status"));
        assertEquals("3", Json.s(request, "examine_role_id"));
        // lisi, now the reviewer, agrees with no next reviewer, which closes the request as status
        // 2.
        main = main("lisi");
        paidEdition();
        hub = open(menuEntry(main, R.id.office_ll, "approve"));
        click(hub, R.id.ll_my_approve);
        answer((ApproveMyActivity) open(nextStarted(hub)), "的借款审批", "同意", "好", -1);
        assertEquals("2", Json.s(server.store.first("examines", "type", "5"), "examine_status"));
    }

    @Test
    public void theOwnerPickerAndTheKindFilterGiveWhatWasChosen() throws Exception {
        // Two pending requests with status 0 are seeded directly, one general and one leave, from
        // creator role 2 to role 1.
        record("examines", "examine_id", "type", "1", "content", "买打印机", "creator_role_id", "2",
                "examine_role_id", "1", "examine_status", "0");
        record("examines", "examine_id", "type", "2", "content", "请假", "creator_role_id", "2",
                "examine_role_id", "1", "examine_status", "0");
        MainIndexActivity main = main("zhangsan");
        paidEdition();
        ApproveActivity hub = open(menuEntry(main, R.id.office_ll, "approve"));
        click(hub, R.id.ll_myself_approve);
        ApproveMyselfActivity sent = open(nextStarted(hub));
        final RecyclerView list = (RecyclerView) sent.findViewById(R.id.erv_approve_pre);
        // Row 1 is fetched before the filter is used; choosing popup row 2 must narrow the list to
        // the single leave request.
        row(list, 1);
        click(sent, R.id.ll_approve_type);
        clickRow((ListView) popup().findViewById(R.id.custom_pop_listview), 2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        assertEquals("请假审批", ((TextView) row(list, 0).findViewById(R.id.tv_approve_list_type)).getText().toString());

        // nothing in the app starts the owner list; it returns the colleague tapped
        ChoseOwnerListActivity owners = open(new Intent(app(), ChoseOwnerListActivity.class));
        ListView people = (ListView) owners.findViewById(R.id.refreshlistview);
        waitForRows(people, 3);
        clickRow(people, 2);
        // With three colleagues listed, tapping row 2 returns 李四 under ownername and role id 3
        // under ownerid.
        assertEquals("李四", Shadows.shadowOf(owners).getResultIntent().getStringExtra("ownername"));
        assertEquals("3", Shadows.shadowOf(owners).getResultIntent().getStringExtra("ownerid"));
    }

    /** Types into a text row of an approval form. */
    private static void type(ListView rows, int row, int id, String text) {
        ((EditText) rows.getAdapter().getView(row, null, rows).findViewById(id)).setText(text);
    }

    /** Opens the approval of that kind from the "waiting for me" tab and answers it. */
    private static void answer(ApproveMyActivity forMe, String kind, String verdict, String opinion) throws Exception {
        answer(forMe, kind, verdict, opinion, -1);
    }

    /** As above, naming the approver at that place of the approver list as the next one (-1 for none). */
    private static void answer(ApproveMyActivity forMe, String kind, String verdict, String opinion, int next)
            throws Exception {
        // The waiting list lives on the first page of the view pager and is reached through the
        // pager adapter's fragment view.
        final RecyclerView waiting = (RecyclerView) ((ModelPagerAdapter) ((ViewPager) forMe.findViewById(R.id.view_pager))
                .getAdapter()).getItem(0).getView().findViewById(R.id.erv_approve_pre);
        // row(waiting, 0) is fetched before the loop. The loop re-reads the adapter count on each
        // turn and clicks the first row whose type label ends with kind, then stops.
        row(waiting, 0);
        for (int i = 0; i < waiting.getAdapter().getItemCount(); i++) {
            View r = row(waiting, i);
            if (((TextView) r.findViewById(R.id.tv_approve_list_type)).getText().toString().endsWith(kind)) {
                r.performClick();
                break;
            }
        }
        ApproveDetailActivity detail = open(nextStarted(forMe));
        waitFor(visible(detail, R.id.approve_detail_bottom_ll));
        // Any verdict other than 同意 taps refuse.
        click(detail, verdict.equals("同意") ? R.id.approve_detail_agree_tv : R.id.approve_detail_refuse_tv);
        ApproveResultActivity result = open(nextStarted(detail));
        setText(result, R.id.review_content_et, opinion);
        // A negative next skips the picker, so the answer ends the chain; 0 or more names the
        // reviewer at that index as the next one.
        if (next >= 0) {
            pickReviewer(result, R.id.round_add_img, next);
        }
        // Both the result screen and the detail under it must finish.
        click(result, R.id.review_confer_ll);
        waitForFinish(result);
        waitForFinish(detail);
        // the screens close as the answer is sent; its reply comes after
        settle();
    }

    /** Picks a reviewer on the approver list a form opens. */
    private static void pickReviewer(Activity form, int trigger, int index) throws Exception {
        // The picker is opened from the intent the form started, and its row box is ticked and
        // confirmed. The three-argument answer then gets the form, its request and the finished
        // picker, so the form sees the picked reviewer.
        click(form, trigger);
        Intent request = nextStarted(form);
        AchiveReviewerListActivity picker = open(request);
        RecyclerView people = (RecyclerView) picker.findViewById(R.id.chose_reviewer_listview);
        row(people, index).findViewById(R.id.box_img).performClick();
        click(picker, R.id.chose_reviewer_sure_ll);
        answer(form, request, picker);
    }
}

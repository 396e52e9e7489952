// Own class, missing from the tree: the form for creating (action "add") or editing (extra "ad") a
// leave request, approval type 2 (ReviewFormActivity does the rest).
package com.crm.versionupdateactivitys;

import com.crm.entity.ApproveCommonListEnity;
import com.crm.entity.ReviewListEnity;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假单：开始和结束时间、请假时长、请假内容。
 */
public class LeaveListActivity extends ReviewFormActivity {

    @Override
    protected String formName() {
        return "请假单";
    }

    @Override
    protected String category() {
        return "LeaveList";
    }

    @Override
    protected int type() {
        return 2;
    }

    @Override
    protected List<ReviewListEnity> rows(ApproveCommonListEnity ad) {
        boolean edit = ad != null;
        List<ReviewListEnity> rows = new ArrayList<>();
        rows.add(timeRow("开始时间", "start_time", edit ? ad.getStart_time() : null));
        rows.add(timeRow("结束时间", "end_time", edit ? ad.getEnd_time() : null));
        rows.add(row("请假时长", "duration", edit ? ad.getDuration() : null));
        rows.add(row("请假内容", "content", edit ? ad.getContent() : null));
        return rows;
    }
}

// Own class, missing from the tree: the form for creating (action "add") or editing (extra "ad") a
// travel request, approval type 4 (ReviewFormActivity does the rest).
package com.crm.versionupdateactivitys;

import com.crm.entity.ApproveCommonListEnity;
import com.crm.entity.ReviewListEnity;

import java.util.ArrayList;
import java.util.List;

/**
 * 差旅单：出差事项、出发地、目的地、开始和结束时间、预算金额、预支金额、差旅内容。
 */
public class BusinessTravelListActivity extends ReviewFormActivity {

    @Override
    protected String formName() {
        return "差旅单";
    }

    @Override
    protected String category() {
        return "BusinssTravelList";
    }

    @Override
    protected int type() {
        // Type 4 matches ApproveDetailActivity, which opens this form for approvals of type "4".
        return 4;
    }

    @Override
    protected List<ReviewListEnity> rows(ApproveCommonListEnity ad) {
        // A null ad means a new request, so every row starts with no value.
        boolean edit = ad != null;
        List<ReviewListEnity> rows = new ArrayList<>();
        // Rows appear in the order added. The second argument names the detail's field, as
        // "start_address" matches getStart_address.
        rows.add(row("出差事项", "cate", edit ? ad.getCate() : null));
        rows.add(row("出发地", "start_address", edit ? ad.getStart_address() : null));
        rows.add(row("目的地", "end_address", edit ? ad.getEnd_address() : null));
        // The two time fields use timeRow rather than row, unlike the text and amount fields.
        rows.add(timeRow("开始时间", "start_time", edit ? ad.getStart_time() : null));
        rows.add(timeRow("结束时间", "end_time", edit ? ad.getEnd_time() : null));
        rows.add(row("预算金额", "budget", edit ? ad.getBudget() : null));
        rows.add(row("预支金额", "advance", edit ? ad.getAdvance() : null));
        rows.add(row("差旅内容", "content", edit ? ad.getContent() : null));
        return rows;
    }
}

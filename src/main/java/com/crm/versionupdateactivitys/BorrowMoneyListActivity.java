// Own class, missing from the tree: the form for creating (action "add") or editing (extra "ad") a
// loan request, approval type 5 (ReviewFormActivity does the rest).
package com.crm.versionupdateactivitys;

import com.crm.entity.ApproveCommonListEnity;
import com.crm.entity.ReviewListEnity;

import java.util.ArrayList;
import java.util.List;

/**
 * 借款单：借款事项、借款金额、借款内容。
 */
public class BorrowMoneyListActivity extends ReviewFormActivity {

    @Override
    protected String formName() {
        return "借款单";
    }

    @Override
    protected String category() {
        return "BorrowMoneyList";
    }

    @Override
    protected int type() {
        return 5;
    }

    @Override
    protected List<ReviewListEnity> rows(ApproveCommonListEnity ad) {
        boolean edit = ad != null;
        List<ReviewListEnity> rows = new ArrayList<>();
        rows.add(row("借款事项", "cate", edit ? ad.getCate() : null));
        rows.add(row("借款金额", "money", edit ? ad.getMoney() : null));
        rows.add(row("借款内容", "content", edit ? ad.getContent() : null));
        return rows;
    }
}

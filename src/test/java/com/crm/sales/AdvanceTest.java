/*
 * A single Robolectric test takes an existing opportunity from the CRM list to its detail page and
 * advances its stage on the push screen. The stage comes from a stage picker and the note from a
 * text editor, each opened with next and left with returnTo. Afterwards the test checks the stored
 * status, then opens the history tab and waits for the new entry's description, stage and author.
 */
package com.crm.sales;

import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.crm.fragment.CrmIndexFragment;
import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.AdvanceHistoryActivity;
import com.crm.main.newactivitys.BusinessFragmentNew2;
import com.crm.main.newactivitys.CusotmerContactAddContentEditText;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.main.newactivitys.PushHistoryActivity;
import com.crm.main.newactivitys.PushHistoryProgressActivity;
import com.google.gson.JsonObject;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;

import org.junit.Test;

import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;

import static org.junit.Assert.assertEquals;

public class AdvanceTest extends SalesTest {
    /** B2: from an opportunity's page, advance its stage with a description, then read the history. */
    @Test
    public void advancesAStageAndShowsTheHistory() throws Exception {
        // The opportunity starts at the first stage, which the push screen shows as 初步接洽.
        JsonObject b = business("云端迁移", customer("北辰物流", null), "80000");
        MainIndexActivity main = main("zhangsan");
        menu(main, R.id.crm_ll, CrmIndexFragment.class, "商机");
        ListView list = (ListView) fragment(main, BusinessFragmentNew2.class).getView().findViewById(R.id.refreshlistview);
        rows(list, 1);
        tapRow(list, "云端迁移");
        final DetailInfoActivity detail = next(main, DetailInfoActivity.class);
        final TabLayout tabs = (TabLayout) detail.findViewById(R.id.tabs);
        // The tabs appear only once the detail has loaded, so the floating menu is used after
        // that.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() > 0;
            }
        });
        // Calls the floating action button's label callback directly, with index 1 and the label
        // text.
        detail.onRFACItemLabelClick(1, new RFACLabelItem().setLabel("商机推进"));
        PushHistoryActivity push = next(detail, PushHistoryActivity.class);
        assertEquals("初步接洽", ((android.widget.TextView) push.findViewById(R.id.item_tv2)).getText().toString());
        click(push, R.id.item_r1);
        PushHistoryProgressActivity stages = next(push, PushHistoryProgressActivity.class);
        ListView stageList = (ListView) stages.findViewById(R.id.refreshlistview);
        // The stage picker lists six stages.
        rows(stageList, 6);
        tapRow(stageList, "方案报价");
        returnTo(push, stages);
        click(push, R.id.item_r2);
        CusotmerContactAddContentEditText text = next(push, CusotmerContactAddContentEditText.class);
        setText(text, R.id.input_info_et, "已发报价单");
        click(text, R.id.ccontact_add_save_ll);
        returnTo(push, text);
        click(push, R.id.title_right_layout);
        waitForFinish(push);
        // b is the object that business() returned, so this assertion relies on the store updating
        // that same object; 方案报价 is stored as status 3.
        assertEquals("3", Json.s(b, "status_id"));
        returnTo(detail, push);
        // The history tab is found by its label rather than its position, so tab order does not
        // matter.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (contains(tabs.getTabAt(i).getCustomView(), "推进历史")) {
                tabs.getTabAt(i).select();
            }
        }
        AdvanceHistoryActivity history = next(detail, AdvanceHistoryActivity.class);
        ListView h = (ListView) history.findViewById(R.id.refreshlistview);
        // Exactly one history entry is expected, carrying the note, the new stage and the author's
        // name.
        rows(h, 1);
        waitText(h, "已发报价单");
        waitText(h, "方案报价");
        waitText(h, "张三");
    }
}

/*
 * A single Robolectric test opens the announcements list from the Messages tab, which shows two
 * entries. It filters them through the search dialog to a single match and reads it, then opens
 * the other entry from the original list. Each detail screen fills in asynchronously, so the test
 * waits for a loaded field before asserting.
 */
package com.crm.sales;

import android.widget.ListView;
import android.widget.TextView;

import com.crm.dialog.AnnounceS_Dialog;
import com.crm.fragment.MainIndexActivity;
import com.crm.fragment.MessageFragmentNew;
import com.crm.main.AnnounceDetailsActivity;
import com.crm.main.newactivitys.AnnouncementActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import cc.jianxin.crm.R;

import static org.junit.Assert.assertEquals;

public class AnnouncementTest extends SalesTest {
    /** B6: the Messages tab's announcements, searched and read. */
    @Test
    public void searchesAndReadsAnAnnouncement() throws Exception {
        MainIndexActivity main = main("lisi");
        click(main, R.id.message_ll);
        fragment(main, MessageFragmentNew.class).getView().findViewById(R.id.msgf_announce_ll).performClick();
        AnnouncementActivity list = next(main, AnnouncementActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.announcement_ListView);
        rows(rows, 2);
        click(list, R.id.announcement_content_search_iv);
        // The search dialog lives in the activity's own fragment manager; the query 会议 matches one
        // title.
        ListView found = search(list.getSupportFragmentManager(), AnnounceS_Dialog.class, "会议");
        rows(found, 1);
        assertEquals(1, found.getAdapter().getCount());
        tapRow(found, "销售部月度会议");
        AnnounceDetailsActivity read = next(list, AnnounceDetailsActivity.class);
        final TextView author = (TextView) read.findViewById(R.id.announce_creator_tv);
        // The author line is filled only after the detail loads.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return author.getText().toString().equals("作者：王总");
            }
        });
        assertEquals("销售部月度会议", ((TextView) read.findViewById(R.id.announce_detail_timu)).getText().toString());
        // The original list is still usable after a detail screen has opened, so a second row can
        // be tapped.
        tapRow(rows, "国庆放假通知");
        AnnounceDetailsActivity other = next(list, AnnounceDetailsActivity.class);
        final TextView title = (TextView) other.findViewById(R.id.announce_detail_timu);
        // A non-empty creation time shows that this detail has loaded, so the title read next is
        // the final one.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) other.findViewById(R.id.announce_createtime_tv)).getText().length() > 0;
            }
        });
        assertEquals("国庆放假通知", title.getText().toString());
    }
}

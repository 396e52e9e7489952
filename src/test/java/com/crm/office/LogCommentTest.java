/*
 * Drives the work-log screens against the server's store, with every wait polling the store or a
 * view until the asynchronous replies land. The first test inserts a log by role 3 directly. It
 * opens the log the way a feed row does, praises and comments on it as zhangsan, then finds the
 * comment in zhangsan's own list and in lisi's list of comments on his logs. That last row leads
 * back to the same log. The second test seeds a comment on zhangsan's log and checks that
 * WorkLogCommentActivity's menu switches away from it.
 */
package com.crm.office;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.fragment.MainIndexActivity;
import com.crm.main.DiaryActivity;
import com.crm.main.newactivitys.CommentMeActivity;
import com.crm.main.newactivitys.MyReplayCommentActivity;
import com.crm.main.newactivitys.WorkLogCommentActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** H3: a log read from the feed, praised and commented on; O3: the comment lists lead back to it. */
public class LogCommentTest extends OfficeBase {

    @Test
    public void praisesAndCommentsALogThenFindsTheCommentInBothLists() throws Exception {
        // record assigns a fresh log_id under the key named second, so the id is read back from
        // the returned row. creator_role_id 3 is the author the comment must later be addressed
        // to.
        JsonObject log = record("logs", "log_id", "subject", "李四周报", "content", "本周签了两单",
                "category_id", "3", "creator_role_id", "3");
        String id = Json.s(log, "log_id");

        main("zhangsan");
        // as a feed row opens it: every id of the feed and the tapped position
        Intent feedRow = new Intent(app(), DiaryActivity.class);
        // The screen takes the whole id list plus an index into it. Here there is one id, so
        // position 0 opens this log.
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(id);
        feedRow.putStringArrayListExtra("log_ids", ids);
        feedRow.putExtra("intoPosition", 0);
        DiaryActivity diary = open(feedRow);
        // Position 0 of this list is the log's header and later positions are comments, which is
        // why the comment is looked for at position 1.
        final RecyclerView comments = find(diary.findViewById(R.id.pager), RecyclerView.class);
        // row blocks until the adapter has more than this many items, then lays the list out at
        // 1080x1920 so a view holder exists for the position.
        View header = row(comments, 0);
        waitForText(header, R.id.log_spage_title, "李四周报");
        // The category_id "3" given above is expected to appear as this type label.
        assertEquals("周报", ((TextView) header.findViewById(R.id.log_spage_type)).getText().toString());

        header.findViewById(R.id.log_spage_praise_ll).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The praise shows up in the store under role 2, the role zhangsan's actions are
                // recorded with in this test.
                return !server.store.where("log_praises", "creator_role_id", "2").isEmpty();
            }
        });

        setText(diary, R.id.log_spage_reply_edit, "干得好");
        click(diary, R.id.log_spage_reply_bt);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The comment is in place once position 1, right after the header, has turned into
                // view type 1.
                return comments.getAdapter().getItemViewType(1) == 1;
            }
        });
        JsonObject comment = server.store.first("log_comments", "log_id", id);
        assertEquals("干得好", Json.s(comment, "content"));
        // The comment is addressed to the log's creator, role 3 from the record above, and not to
        // the commenter.
        assertEquals("3", Json.s(comment, "to_role_id"));
        assertEquals("干得好", ((TextView) row(comments, 1).findViewById(R.id.pinglun_content)).getText().toString());

        // the comments I made (Messages tab)
        MainIndexActivity main = main("zhangsan");
        // messagesEntry returns the intent the tapped entry started, and open then builds that
        // screen.
        MyReplayCommentActivity mine = open(messagesEntry(main, R.id.msgf_mycomment_ll));
        ListView list = (ListView) mine.findViewById(R.id.my_replay_ListView);
        waitForRows(list, 1);

        // the author sees it among the comments on his logs, and the row opens the log
        main = main("lisi");
        // Signing in as lisi makes this list the comments on lisi's logs, where zhangsan's comment
        // must appear.
        CommentMeActivity onMine = open(messagesEntry(main, R.id.msgf_commentme_ll));
        list = (ListView) onMine.findViewById(R.id.comment_me_ListView);
        waitForRows(list, 1);
        clickRow(list, 0);
        Intent read = nextStarted(onMine);
        // The row starts the log screen with the same one-element id list the feed row used, so it
        // reopens the same log.
        assertEquals(ids, read.getStringArrayListExtra("log_ids"));
        assertNotNull(open(read));
    }

    @Test
    public void theCommentsScreenSwitchesBetweenCommentsOnMineAndMine() throws Exception {
        // The log belongs to role 2 and the seeded comment goes from role 3 to role 2, so it
        // counts among the comments on zhangsan's logs.
        JsonObject log = record("logs", "log_id", "subject", "张三日报", "content", "写方案", "category_id", "4",
                "creator_role_id", "2");
        record("log_comments", "comment_id", "log_id", Json.s(log, "log_id"), "creator_role_id", "3",
                "to_role_id", "2", "content", "方案发我看看");
        main("zhangsan");
        // nothing in the app starts this screen; it opens on the comments on my logs
        WorkLogCommentActivity comments = open(new Intent(app(), WorkLogCommentActivity.class));
        ListView list = (ListView) comments.findViewById(R.id.comment_ListView);
        waitForRows(list, 1);
        assertEquals("方案发我看看", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.comment_content_tv)).getText().toString());
        click(comments, R.id.work_log_menu);
        // The second entry of the pop-up list switches the screen to my comments. zhangsan wrote
        // none, so the list must empty.
        clickRow((ListView) popup().findViewById(R.id.custom_pop_listview), 1);
        list = (ListView) comments.findViewById(R.id.comment_ListView);
        waitForRows(list, 0);
        assertEquals(View.VISIBLE, comments.findViewById(R.id.comment_ll).getVisibility());
    }

    /** Opens the Messages tab and taps an entry of its header. */
    private static Intent messagesEntry(MainIndexActivity main, int entry) throws Exception {
        // After switching tabs, the whole window is measured and laid out at a fixed 1080x1920, so
        // the tab's header entries have a place before one of them is clicked.
        click(main, R.id.message_ll);
        idle();
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        click(main, entry);
        return nextStarted(main);
    }

    private static void waitForText(final View root, final int id, final String text) throws Exception {
        // The TextView is looked up again on every poll, so a view that is replaced while the data
        // loads is still seen.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) root.findViewById(id)).getText().toString());
            }
        });
    }
}

/*
 * Robolectric tests of the Messages tab and the screens it opens: the conversation list, system
 * messages, chat, the message detail with reply and delete, and writing to picked colleagues. Each
 * test writes its messages straight into the stub store with record before opening a screen. It
 * then drives the views, waits for rows, toasts or dialogs, and checks the store for what the app
 * sent, marked as read or deleted. Screens are started with the intents the app itself starts,
 * taken with nextStarted or next, so extras come through just as the app builds them.
 */
package com.crm.messages;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.fragment.MainIndexActivity;
import com.crm.fragment.MessageFragmentNew;
import com.crm.main.ChatActivity;
import com.crm.main.MessageChooseActivity;
import com.crm.main.MessageDetailsActivity;
import com.crm.main.SendMessage1Activity;
import com.crm.main.newactivitys.SystemMessActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;
import crmstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** M1-M5: the Messages tab, system messages, chat, reading and replying, writing to several colleagues. */
public class MessagesTest extends MessagesAppTest {

    private static JsonObject message(String from, String to, String content) {
        String now = String.valueOf(Store.now());
        // Each message is stamped with the current time and a read_time of "0", which is unread.
        return record("messages", "message_id", from, "from_role_id", from, "to_role_id", to,
                "content", content, "send_time", now, "read_time", "0");
    }

    /** Opens the Messages tab and waits for a conversation row holding the text. */
    private static ListView messagesTab(MainIndexActivity main, final String text) throws Exception {
        // The conversation list fills in asynchronously, so the caller's text is awaited before
        // the list is returned.
        final ListView list = (ListView) tab(main, R.id.message_ll, MessageFragmentNew.class).getView().findViewById(R.id.msgf_listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return joined(rows(list)).contains(text);
            }
        });
        return list;
    }

    private static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is made fresh by the adapter, and the first row whose text contains the
            // given text is clicked. Position and id are both the row's index.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        // No row contains the text.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void m1MessagesTabListsConversationsNewestFirst() throws Exception {
        String zs = roleId("zhangsan");
        // The admin's message is written first and lisi's second, so lisi's is expected on top.
        message(roleId("admin"), zs, "M1 周报请今天交");
        message(roleId("lisi"), zs, "M1 明天九点开会");
        MainIndexActivity main = main("zhangsan");
        ListView list = messagesTab(main, "M1 明天九点开会");
        String shown = joined(rows(list));
        // Each row starts with the sender's name, followed by "|" from texts(). The two names
        // confirm both conversations are listed.
        assertTrue(shown, shown.contains("李四|") && shown.contains("王总|"));
        assertTrue(shown, shown.indexOf("M1 明天九点开会") < shown.indexOf("M1 周报请今天交"));

        clickRow(list, "M1 明天九点开会");
        // Clicking a conversation opens a chat with its sender.
        ChatActivity chat = next(main, ChatActivity.class);
        assertEquals("李四", ((TextView) chat.findViewById(R.id.chat_name_tv)).getText().toString());
    }

    @Test
    public void m2SystemMessagesShowNewestAndAreMarkedRead() throws Exception {
        String zs = roleId("zhangsan");
        // This message is sent a minute ago to zhangsan, and its content carries HTML bold tags.
        JsonObject sys = record("system_messages", "message_id", "0", "to_role_id", zs, "from_role_id", "0",
                "content", "M2 您有一个新任务：<b>拜访客户</b>", "send_time", String.valueOf(Store.now() - 60),
                "read_time", "0", "status", "0");
        // This message goes only to lisi and must not show in zhangsan's list.
        record("system_messages", "message_id", "0", "to_role_id", roleId("lisi"), "from_role_id", "0",
                "content", "M2 只发给李四", "send_time", String.valueOf(Store.now()), "read_time", "0", "status", "0");
        MainIndexActivity main = main("zhangsan");
        tab(main, R.id.message_ll, MessageFragmentNew.class).getView().findViewById(R.id.msgf_system_ll).performClick();
        final SystemMessActivity screen = next(main, SystemMessActivity.class);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycleview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The row shows the content with its tags removed.
                return joined(rows(list)).contains("M2 您有一个新任务：拜访客户");
            }
        });
        assertEquals("系统消息", ((TextView) screen.findViewById(R.id.about_title_tv)).getText().toString());
        assertTrue(!joined(rows(list)).contains("M2 只发给李四"));
        // Opening the screen must set a non-zero read_time on zhangsan's message.
        assertTrue(Json.i(sys, "read_time") > 0);
    }

    /** The chat screen opened with the intent, once its history shows the text. */
    private static RecyclerView chat(Intent open, final String text) throws Exception {
        // The chat loads its history asynchronously, so the call returns only once the text is in
        // the list.
        final RecyclerView list = (RecyclerView) start(ChatActivity.class, open).findViewById(R.id.recycleview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return joined(rows(list)).contains(text);
            }
        });
        return list;
    }

    @Test
    public void m3ChatSendsAndDeletesAMessage() throws Exception {
        final String zs = roleId("zhangsan"), ls = roleId("lisi");
        message(ls, zs, "M3 合同发我一下");
        MainIndexActivity main = main("zhangsan");
        clickRow(messagesTab(main, "M3 合同发我一下"), "M3 合同发我一下");
        // The intent is kept so the same chat can be opened a second time after finishing the
        // first.
        Intent open = nextStarted(main);
        RecyclerView list = chat(open, "M3 合同发我一下");
        ChatActivity chat = (ChatActivity) list.getContext();
        setText(chat, R.id.chat_edit, "M3 已发邮箱");
        click(chat, R.id.chat_bt);
        waitForToast("发送成功");
        // The sent message must be stored from zhangsan to lisi with the typed text.
        JsonObject sent = server.store.first("messages", "from_role_id", zs, "to_role_id", ls, "content", "M3 已发邮箱");
        assertNotNull(sent);
        chat.finish();

        // 再进来：长按自己发的那条，确认删除
        list = chat(open, "M3 已发邮箱");
        // The RecyclerView makes child views only after layout. The long-click below needs a real
        // child, not an adapter-bound holder.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("M3 已发邮箱")) {
                // A long press on zhangsan's own message asks to delete it.
                list.getChildAt(i).performLongClick();
            }
        }
        confirm("确定要删除本信息？");
        waitForToast("删除成功");
        // The stored message is looked up by its id and must be gone.
        assertNull(server.store.first("messages", "message_id", Json.s(sent, "message_id")));
    }

    @Test
    public void m4ReadsAMessageAndReplies() throws Exception {
        String zs = roleId("zhangsan"), ls = roleId("lisi");
        JsonObject m = message(ls, zs, "M4 报价单<b>已更新</b>");
        // The detail screen is started directly, so the log-in must happen before it.
        login(ORG, "zhangsan", "123456");
        // send_id names the message to show. send_flag is set to "1".
        Intent intent = new Intent().putExtra("send_id", Json.s(m, "message_id")).putExtra("send_flag", "1");
        final MessageDetailsActivity screen = start(MessageDetailsActivity.class, intent);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "李四".equals(((TextView) screen.findViewById(R.id.sender_text)).getText().toString());
            }
        });
        // The bold tags are not shown; only the text remains.
        assertEquals("M4 报价单已更新", ((TextView) screen.findViewById(R.id.send_content_tv)).getText().toString());
        // Reading the detail must mark the message as read.
        assertTrue(Json.i(m, "read_time") > 0);

        setText(screen, R.id.reply_edit, "M4 收到，谢谢");
        click(screen, R.id.reply_bt);
        waitForToast("回复成功!");
        // The reply must be stored from zhangsan back to lisi.
        assertNotNull(server.store.first("messages", "from_role_id", zs, "to_role_id", ls, "content", "M4 收到，谢谢"));

        click(screen, R.id.message_detail_delete_layout);
        confirm("确定要删除本信息？");
        // Deleting shows two dialogs in a row: the confirmation, then the result, and each needs
        // its button clicked.
        confirm("删除成功");
        assertNull(server.store.first("messages", "content", "M4 报价单<b>已更新</b>"));
        // After the delete, the screen starts the main screen.
        assertEquals(MainIndexActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void m5WritesToSeveralColleagues() throws Exception {
        MainIndexActivity main = main("zhangsan");
        tab(main, R.id.message_ll, MessageFragmentNew.class).getView().findViewById(R.id.msgf_write_ll).performClick();
        Intent write = nextStarted(main);
        // The controller is kept because pick() delivers the chooser's result to the writing
        // screen through it.
        ActivityController<SendMessage1Activity> controller = Robolectric.buildActivity(SendMessage1Activity.class, write).setup();
        SendMessage1Activity screen = controller.get();
        pick(controller, "李四", "王总");
        // The count label shows how many colleagues were picked.
        assertEquals("2人", ((TextView) screen.findViewById(R.id.send_message_count_tv)).getText().toString());

        setText(screen, R.id.send_message_et, "M5 下午三点培训");
        click(screen, R.id.send_message_sure_ll);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // One message per recipient is stored, so two rows with the text must appear.
                return server.store.where("messages", "content", "M5 下午三点培训").size() == 2;
            }
        });
        waitForToast("success");
        assertTrue(screen.isFinishing());
    }

    /** A recipient given at start gives way to the colleagues picked afterwards. */
    @Test
    public void m5SendsToThePickedColleagueRatherThanTheGivenOne() throws Exception {
        main("zhangsan");
        // The screen starts with lisi as a given recipient under role id "3".
        Intent write = new Intent().putExtra("user_name", "李四").putExtra("role_id", "3");
        ActivityController<SendMessage1Activity> controller = Robolectric.buildActivity(SendMessage1Activity.class, write).setup();
        pick(controller, "王总");
        setText(controller.get(), R.id.send_message_et, "M5 改到周四");
        click(controller.get(), R.id.send_message_sure_ll);
        waitForToast("success");
        assertEquals(1, server.store.where("messages", "content", "M5 改到周四").size());
        // Only one message is stored, and its recipient is role "1", not the given "3".
        assertEquals("1", Json.s(server.store.first("messages", "content", "M5 改到周四"), "to_role_id"));
    }

    /** Picks the named colleagues in the chooser and hands them back to the writing screen. */
    private void pick(ActivityController<SendMessage1Activity> controller, String... names) throws Exception {
        // The arrow opens the chooser.
        click(controller.get(), R.id.send_message_arrow);
        MessageChooseActivity choose = next(controller.get(), MessageChooseActivity.class);
        final ListView people = (ListView) choose.findViewById(R.id.message_choose_listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // At least 3 people must be listed before any are picked.
                return people.getAdapter().getCount() >= 3;
            }
        });
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            View row = people.getAdapter().getView(i, null, people);
            for (String name : names) {
                if (texts(row).contains(name)) {
                    // The row passed to the click is the fresh view just made, so its checkbox is
                    // the one the click must tick.
                    people.performItemClick(row, i, i);
                    assertTrue(((CheckBox) row.findViewById(R.id.checkBox_ss)).isChecked());
                }
            }
        }
        click(choose, R.id.message_choose_sure_ll);
        // The chooser's sure button starts an intent carrying the picks. newIntent hands it to the
        // writing screen as a new intent.
        controller.newIntent(nextStarted(choose));
    }
}

/*
 * Drives the trial, registration, message and password screens down their refusal paths, then
 * checks the toast or dialog each one shows and the store state left behind. Codes the app sends
 * are read back from the server's sms_codes rows, so each test can type one that surely differs.
 * The message checks run as zhangsan, and the password checks run as wang in a fresh org.
 */
package com.crm.messages;

import android.content.Intent;

import com.crm.main.ChangePassActivity;
import com.crm.main.ExperienceActivity;
import com.crm.main.MessageDetailsActivity;
import com.crm.main.RegisterActivity;
import com.crm.main.SendMessage1Activity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;
import crmstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The rules and error paths the trial, registration, messages and password jobs rest on. */
public class RulesTest extends MessagesAppTest {

    /**
     * Returns the final element of the sms_codes rows that match both phone and purpose, or null
     * when none match, so a test sees the code listed last for that number.
     */
    private static JsonObject lastCode(String phone, String purpose) {
        List<JsonObject> codes = server.store.where("sms_codes", "phone", phone, "purpose", purpose);
        return codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    /**
     * Opens the trial screen, enters the phone and taps the get-code button; the caller does its
     * own waiting for the result.
     */
    private static ExperienceActivity askTrialCode(String phone) {
        ExperienceActivity trial = start(ExperienceActivity.class, null);
        setText(trial, R.id.yanzheng_phone, phone);
        click(trial, R.id.yanzheng_get);
        return trial;
    }

    @Test
    public void trialRefusesAWrongCode() throws Exception {
        final ExperienceActivity trial = askTrialCode("13912349001");
        // The second part of the trial screen becoming visible is taken as the sign that the code
        // request has gone through.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return trial.findViewById(R.id.experience_body2).isShown();
            }
        });
        // Types a code that cannot match: if the stored code is 000000 it types 111111, otherwise
        // 000000.
        setText(trial, R.id.yanzheng_edt, "000000".equals(Json.s(lastCode("13912349001", "trial"), "code")) ? "111111" : "000000");
        click(trial, R.id.yanzheng_tijiao);
        waitForToast("体验码不正确,请重新输入!");
    }

    @Test
    public void registrationRefusesAWrongCode() throws Exception {
        final RegisterActivity reg = start(RegisterActivity.class, null);
        setText(reg, R.id.register_phone_et, "13912349002");
        click(reg, R.id.register_code_ll);
        // Waits until a register code row exists, which also keeps code from being null when
        // equals is called on it just below.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lastCode("13912349002", "register") != null;
            }
        });
        String code = Json.s(lastCode("13912349002", "register"), "code");
        // Same choice as in the trial test: a stored 482913 gets 000000 typed, and a stored 000000
        // gets 111111.
        setText(reg, R.id.register_code_et, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.register_next_ll);
        waitForToast("验证码不正确");
        // After the refusal, the second step of registration must stay hidden.
        assertFalse(reg.findViewById(R.id.register_ll2).isShown());
    }

    @Test
    public void messagesOfOthersCannotBeDeletedAndEmptyOnesAreNotSent() throws Exception {
        String admin = roleId("admin"), ls = roleId("lisi");
        // The seeded message goes from lisi to admin and is unread, so zhangsan, who logs in next,
        // is neither its sender nor its receiver.
        JsonObject theirs = record("messages", "message_id", ls, "from_role_id", ls, "to_role_id", admin,
                "content", "R 只给王总", "send_time", String.valueOf(Store.now()), "read_time", "0");
        login(ORG, "zhangsan", "123456");
        MessageDetailsActivity detail = start(MessageDetailsActivity.class,
                new Intent().putExtra("send_id", Json.s(theirs, "message_id")).putExtra("send_flag", "1"));
        // Tapping reply with the reply box untouched is refused with the empty-reply toast.
        click(detail, R.id.reply_bt);
        assertEquals("回复信息不能为空！", toast());
        click(detail, R.id.message_detail_delete_layout);
        // Delete asks for confirmation first, and confirming leads to the no-permission dialog;
        // the message row must still be in the store afterwards.
        confirm("确定要删除本信息？");
        confirm("您没有权限进行此操作!");
        assertNotNull(server.store.first("messages", "message_id", Json.s(theirs, "message_id")));
        assertEquals("0", Json.s(theirs, "read_time"));

        // With text typed but no recipient chosen, sending is refused.
        SendMessage1Activity write = start(SendMessage1Activity.class, null);
        setText(write, R.id.send_message_et, "R 没有收件人");
        click(write, R.id.send_message_sure_ll);
        assertEquals("收件人和发送内容不能为空！", toast());
    }

    @Test
    public void passwordChangeChecksTheOldOneAndTheRepeat() throws Exception {
        // A fresh org from newOrg holds the user wang with password 123456, and the final check
        // looks that user up by org and login.
        String org = newOrg("rulespw");
        login(org, "wang", "123456");
        ChangePassActivity change = start(ChangePassActivity.class, null);
        setText(change, R.id.change_pass_old, "123456");
        setText(change, R.id.change_pass_new, "abcdef1");
        setText(change, R.id.change_pass_sure, "abcdef2");
        // The new password and its repeat differ, so the mismatch toast comes first.
        click(change, R.id.change_pass_sure_ll);
        assertEquals("确认密码与密码不相符！", toast());
        // The pair now matches but is five characters long, so it fails the six-character minimum.
        setText(change, R.id.change_pass_new, "12345");
        setText(change, R.id.change_pass_sure, "12345");
        click(change, R.id.change_pass_sure_ll);
        assertEquals("密码长度不能低于6位！", toast());

        // With a valid new pair, only the old password is wrong; this toast is waited for rather
        // than read at once, and the stored password must still be 123456 afterwards.
        setText(change, R.id.change_pass_old, "654321");
        setText(change, R.id.change_pass_new, "abcdef1");
        setText(change, R.id.change_pass_sure, "abcdef1");
        click(change, R.id.change_pass_sure_ll);
        waitForToast("原密码不正确");
        assertEquals("123456", Json.s(server.store.first("users", "org", org, "login", "wang"), "password"));
    }
}

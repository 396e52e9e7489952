/*
 * Drives LoginActivity against the in-process server that AppTest starts, and checks what each
 * outcome leaves behind. A good login must produce an intent for MainIndexActivity and store the
 * host, the auto-login flag and the permission list in preferences. A wrong password or an unknown
 * organisation must produce an exact toast once the reply comes back on the main looper. An empty
 * password must be refused at once, with no waiting at all.
 */
package com.crm;

import android.content.Intent;

import com.crm.fragment.MainIndexActivity;
import com.crm.main.LoginActivity;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {
    @Test
    public void logsInAndOpensTheMainScreen() throws Exception {
        // login() fills the three fields, taps the button and polls until the login screen starts
        // another activity, then returns that intent.
        Intent next = login("jianxin", "zhangsan", "123456");
        assertEquals(MainIndexActivity.class.getName(), next.getComponent().getClassName());
        // AppTest set the crm.vendor property to server.baseUrl before any test ran, so the host
        // the app saved must be that same URL.
        assertEquals(server.baseUrl, MyApplication.getHost());
        assertEquals("1", PreferencesUtils.getString(MyApplication.getInstance(), "autoLogin"));
        // Only a substring is checked, so the test holds however many other modules the seed data
        // grants zhangsan.
        assertTrue(PreferencesUtils.getString(MyApplication.getInstance(), "permission").contains("customer"));
        // the vendor reports the open-source edition: the edition check stays in force
        assertEquals(1, OtherStatic.getOpen_source());
        // The main screen is built from the intent the login produced, so whatever extras the
        // login put on it reach the screen as they would on a device.
        MainIndexActivity main = start(MainIndexActivity.class, next);
        assertNotNull(main.findViewById(cc.jianxin.crm.R.id.content));
    }

    @Test
    public void refusesAWrongPassword() throws Exception {
        final LoginActivity login = start(LoginActivity.class, null);
        setText(login, cc.jianxin.crm.R.id.login_organization_edit, "jianxin");
        setText(login, cc.jianxin.crm.R.id.login_name_edit, "zhangsan");
        setText(login, cc.jianxin.crm.R.id.login_password_edit, "wrong");
        click(login, cc.jianxin.crm.R.id.login_btn);
        // Polls for any toast at all; the exact text is compared only afterwards, so a wrong
        // message fails on the assertion rather than timing out.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("用户名或密码错误，请重新输入！", ShadowToast.getTextOfLatestToast());
        // A refused login must leave the login screen open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void refusesAnUnknownOrganisationAndClosesItsDialog() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        setText(login, cc.jianxin.crm.R.id.login_organization_edit, "nosuchorg");
        setText(login, cc.jianxin.crm.R.id.login_name_edit, "zhangsan");
        setText(login, cc.jianxin.crm.R.id.login_password_edit, "123456");
        click(login, cc.jianxin.crm.R.id.login_btn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("该组织不存在，请检查组织号", ShadowToast.getTextOfLatestToast());
        // The login's dialog must be closed again after the refusal, not left covering the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusesAnEmptyPassword() {
        LoginActivity login = start(LoginActivity.class, null);
        setText(login, cc.jianxin.crm.R.id.login_name_edit, "zhangsan");
        setText(login, cc.jianxin.crm.R.id.login_password_edit, "");
        click(login, cc.jianxin.crm.R.id.login_btn);
        // This is asserted right after the click, with no looper run or wait, so the empty-field
        // check has to answer synchronously. The organisation field is left untouched here.
        assertEquals("登录名和密码不能为空", ShadowToast.getTextOfLatestToast());
    }
}

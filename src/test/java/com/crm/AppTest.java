package com.crm;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.support.v4.content.FileProvider;

import com.crm.main.LoginActivity;
import com.crm.service.MyCrmService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import crmstub.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Base of the app's tests: the stand-in server runs in-process on a free port; the vendor URLs point at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StubServer(0, new File("stubs/server/seed.json"));
            System.setProperty("crm.vendor", server.baseUrl);
        }
    }

    /** The host's part: binding MyCrmService gives its binder, as a device would. */
    @Before
    public void hostServices() throws Exception {
        // each test is a new process on a device: FileProvider's static cache must not keep the last test's paths
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        MyCrmService service = Robolectric.buildService(MyCrmService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MyCrmService.class), service.onBind(null));
    }

    /** Runs the main looper until the condition holds (the app's HTTP replies arrive on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Waits for the activity to start another one and returns its intent. */
    protected static Intent nextStarted(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = Shadows.shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Logs in through the login screen and returns the intent of the screen it opens. */
    protected static Intent login(String org, String user, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        setText(login, cc.jianxin.crm.R.id.login_organization_edit, org);
        setText(login, cc.jianxin.crm.R.id.login_name_edit, user);
        setText(login, cc.jianxin.crm.R.id.login_password_edit, password);
        click(login, cc.jianxin.crm.R.id.login_btn);
        return nextStarted(login);
    }

    protected static void setText(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }
}

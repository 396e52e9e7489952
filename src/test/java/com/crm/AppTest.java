package com.crm;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.content.FileProvider;

import com.crm.fragment.MainIndexActivity;
import com.crm.main.LoginActivity;
import com.crm.service.MyCrmService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

import crmstub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Base of the app's tests: the stand-in server runs in-process on a free port; the vendor URLs point at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The seed data's organisation, which the tests log in to. */
    protected static final String ORG = "jianxin";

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

    /** Runs what the main looper has queued (fragment transactions, posted work, HTTP replies already in). */
    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's HTTP replies arrive on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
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

    /** Logs in to the seed organisation (password 123456) and opens the main screen. */
    protected static MainIndexActivity main(String user) throws Exception {
        return start(MainIndexActivity.class, login(ORG, user, "123456"));
    }

    /** The screen the activity started, checked by class and built from its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> c) throws Exception {
        Intent next = nextStarted(from);
        assertEquals(c.getName(), next.getComponent().getClassName());
        return start(c, next);
    }

    /** Answers the date and then the time dialog of the date-time picker the screen just opened. */
    protected static void pickDateTime(Calendar at) {
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits until the activity is finishing. */
    protected static void waitForFinish(final Activity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** Waits until the latest toast says exactly the text. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The text of the activity's TextView with that id. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the activity's TextView with that id says exactly the text. */
    protected static void waitForText(final Activity a, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    /** The view is visible (for waitFor). */
    protected static Callable<Boolean> visible(final View v) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return v.getVisibility() == View.VISIBLE;
            }
        };
    }

    /** The activity's view with that id is visible, looked up at each call (for waitFor). */
    protected static Callable<Boolean> visible(final Activity a, final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }

    /** The first view of that class under root, root included, depth first (shown or not). */
    protected static <T extends View> T find(View root, Class<T> c) {
        if (c.isInstance(root)) {
            return c.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), c);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The first TextView under root, root included, whose text is exactly the given one (shown or not). */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The content of the popup window shown last (PopupWindow lists: title scopes, filter tabs, edit menus). */
    protected static View popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}

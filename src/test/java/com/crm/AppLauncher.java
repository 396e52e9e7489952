package com.crm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crm.main.newactivitys.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its host would (Robolectric stands in for the device): builds WelcomeActivity against
 * the running stand-in server (-Dcrm.vendor=http://127.0.0.1:8080/), runs its looper and prints what each
 * screen it reaches shows. Run by README's start command, not by the test suite.
 */
public class AppLauncher extends AppTest {
    @BeforeClass
    public static void startServer() {
        // the stand-in server runs on its own (README); -Dcrm.vendor points the app at it
    }

    @Test
    public void launch() throws Exception {
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int i = 0; i < 3 && screen != null; i++) {
            for (int t = 0; t < 100; t++) {
                idle();
                Thread.sleep(20);
            }
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView(), "");
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            screen = null;
            if (next != null) {
                ActivityController<? extends Activity> c = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                screen = c.setup().get();
            }
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}

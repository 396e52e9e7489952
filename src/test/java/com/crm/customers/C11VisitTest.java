/*
 * Covers field sign-in and customer visits. The first test checks that, as logged in, both the
 * quick menu and a customer's visit screen show the edition message. The others set the
 * open_source preference to 0 after logging in and give the app a location fix through here().
 * They then wait until located() sees the shared SignBean filled in, and only after that drive the
 * visit, location and log screens. Each sign-in is checked in the store's signs table: its
 * customer, coordinates, log text and uploaded image.
 */
package com.crm.customers;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.entity.CurrentBean_old;
import com.crm.entity.CustomerChooseBean;
import com.crm.entity.SignBean;
import com.crm.fragment.MainIndexActivity;
import com.crm.main.GouTongActivity;
import com.crm.main.LocationChooseActivity;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.main.newactivitys.VisitCustom;
import com.crm.main.newactivitys.VisitHistoryActivity;
import com.crm.util.PreferencesUtils;
import com.google.gson.JsonObject;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;
import crmstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** C11: field sign-in and customer visits: the edition check from the start, and what lies behind it. */
public class C11VisitTest extends CustomersTest {
    /**
     * The exact message shown by the edition check, compared against the dialogs shown below.
     */
    static final String TIP = "该功能仅在商业版中提供，开源版暂不支持。";

    @Test
    public void theSignInScreensShowTheEditionCheck() throws Exception {
        JsonObject c = customer("C11门禁客户", "2", "IT");
        MainIndexActivity main = main("zhangsan");
        // quick menu "外勤签到": the check's dialog instead of the screen
        click(main, R.id.fab_popu);
        clickText(popup(), "外勤签到");
        // A null here means the quick-menu entry opened no screen; it only showed the alert dialog
        // checked next.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals(TIP, Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // the customer's "客户拜访": the visit screen shows the check over all of it, and closes with it
        DetailInfoActivity hub = C3EditCustomerTest.hub(c);
        hub.onRFACItemLabelClick(1, new RFACLabelItem<Integer>().setLabel("客户拜访"));
        VisitCustom visit = open(Shadows.shadowOf(hub).getNextStartedActivity());
        // The message is searched for anywhere in the dialog's view tree, since this dialog is not
        // necessarily an AlertDialog.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TIP));
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the dialog must also finish the visit screen underneath it.
        waitForFinish(visit);
    }

    @Test
    public void visitsACustomerBehindTheEditionCheck() throws Exception {
        final JsonObject c = customer("C11拜访客户", "2", "IT");
        main("zhangsan");
        Application app = RuntimeEnvironment.getApplication();
        // Set after main() has logged in; with this value the visit screen goes past the edition
        // check, where the first test, which lacks this line, sees the dialog instead.
        PreferencesUtils.putInt(app, "open_source", 0);
        here(app);
        DetailInfoActivity hub = C3EditCustomerTest.hub(c);
        hub.onRFACItemLabelClick(1, new RFACLabelItem<Integer>().setLabel("客户拜访"));
        final VisitCustom visit = open(Shadows.shadowOf(hub).getNextStartedActivity());
        // The screen must have its fix before its text or its sign-in can be checked.
        waitFor(located());
        assertTrue(shows(visit.getWindow().getDecorView(), "C11拜访客户"));

        // a photo from the camera
        GridView photos = (GridView) visit.findViewById(R.id.sign_gv);
        // The photo grid has four columns, and tapping cell 0 starts the camera with an
        // EXTRA_OUTPUT uri.
        assertEquals(4, photos.getNumColumns());
        tapRow(photos, 0);
        Intent camera = Shadows.shadowOf(visit).getNextStartedActivity();
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Writes a small file under files/camera, named by the uri's last segment, so the photo
        // exists where the app expects the camera to have saved it.
        FileOutputStream out = new FileOutputStream(new File(new File(app.getFilesDir(), "camera"), photo.getLastPathSegment()));
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        out.close();
        // Hands RESULT_OK to the visit screen's onActivityResult as the camera would, with no data
        // intent.
        Shadows.shadowOf(visit).receiveResult(camera, Activity.RESULT_OK, null);
        // The counter text reads one photo taken and three still allowed, which is a limit of
        // four.
        waitForText(visit, "已选择1张，还可以添加3张");

        type(visit.findViewById(R.id.log_content_edittext), "C11拜访，谈了续约");
        click(visit, R.id.sign_right_button);
        waitFor(appears("signs", "log", "C11拜访，谈了续约"));
        JsonObject sign = stored("signs", "log", "C11拜访，谈了续约");
        assertEquals(Json.s(c, "customer_id"), Json.s(sign, "customer_id"));
        assertEquals("C11拜访客户", Json.s(sign, "customer_name"));
        // The coordinates are sent as strings holding the latitude and longitude that here() set
        // on the fix.
        assertEquals("39.98", Json.s(sign, "x"));
        assertEquals("116.31", Json.s(sign, "y"));
        assertEquals(1, Store.array(sign, "img").size());
        // The single image name stored with the sign-in must resolve to an uploaded file in the
        // store.
        assertNotNull(server.store.file(Store.array(sign, "img").get(0).getAsString()));
        waitForToast("签到成功！");
        // Checked only after the success toast appears, by which time the screen should already be
        // closing.
        assertTrue(visit.isFinishing());
    }

    @Test
    public void choosesTheLocationOfASignIn() throws Exception {
        main("zhangsan");
        Application app = RuntimeEnvironment.getApplication();
        PreferencesUtils.putInt(app, "open_source", 0);
        here(app);
        VisitCustom visit = start(VisitCustom.class, new Intent(app, VisitCustom.class));
        waitFor(located());
        click(visit, R.id.sign_choose1);
        Intent choose = Shadows.shadowOf(visit).getNextStartedActivity();
        assertEquals(LocationChooseActivity.class.getName(), choose.getComponent().getClassName());
        // Clears any earlier toast, so that waitForToast cannot be satisfied by a message from
        // before this step.
        ShadowToast.reset();
        open(choose);
        // the place search stand-in finds no places near by
        waitForToast("没有搜索结果");
    }

    /** The visit history and the log-with-customer screen read the office area's sign routes. */
    @Test
    public void listsVisitsAndSignsInWithALog() throws Exception {
        customer("C11沟通客户", "2", "IT");
        main("zhangsan");
        Application app = RuntimeEnvironment.getApplication();
        PreferencesUtils.putInt(app, "open_source", 0);
        here(app);
        // The visit screen is started here only to obtain a fix; the log screen below uses that
        // location.
        VisitCustom visit = start(VisitCustom.class, new Intent(app, VisitCustom.class));
        waitFor(located());

        // a sign-in with a customer picked there (the location is the one the visit screen found)
        GouTongActivity log = start(GouTongActivity.class, new Intent(app, GouTongActivity.class));
        click(log, R.id.goutong_choose_lay);
        Activity pick = child(log);
        final ListView customers = (ListView) pick.findViewById(R.id.refreshlistview);
        // Waits for the customer picker's list, reusing C8's condition for plain ListView
        // adapters.
        waitFor(C8PickersTest.hasRows(customers));
        tapRow(customers, 0);
        // Reads the id of the row just tapped, so that the stored sign-in can be matched against
        // it.
        String picked = ((CustomerChooseBean.CustomerChoose) customers.getAdapter().getItem(0)).getCustomer_id();
        click(pick, R.id.customer_choose_right_layout);
        returnTo(log, pick);
        type(log.findViewById(R.id.goutong_content_edittext), "C11电话沟通");
        click(log, R.id.goutong_right_layout);
        waitFor(appears("signs", "log", "C11电话沟通"));
        assertEquals(picked, Json.s(stored("signs", "log", "C11电话沟通"), "customer_id"));

        // the visit history lists it
        Intent history = new Intent(app, VisitHistoryActivity.class);
        // Asks for role "2"'s history, which is zhangsan's own role, the one whose sign-in was
        // just made.
        history.putExtra("role_id", "2");
        VisitHistoryActivity visits = start(VisitHistoryActivity.class, history);
        final ListView rows = (ListView) visits.findViewById(R.id.visithistory_ListView);
        // Polls until some row's log matches, since the history loads asynchronously and may hold
        // older rows too.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                    if ("C11电话沟通".equals(((CurrentBean_old) rows.getAdapter().getItem(i)).getLog())) {
                        return true;
                    }
                }
                return false;
            }
        });
        // newest first, shown with its customer
        TextView customer = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.dongtai_item_customers);
        assertEquals("相关客户：" + Json.s(stored("customers", "customer_id", picked), "name"), customer.getText().toString());
    }

    /** Location permission granted and a network fix in Beijing. */
    static void here(Application app) {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.98);
        fix.setLongitude(116.31);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        SignBean.setSignbean(null);
    }

    /** The screen has a fix (the place it reports is what sign-ins send). */
    static Callable<Boolean> located() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return SignBean.getSignbean() != null;
            }
        };
    }
}

/*
 * Tests the field sign-in screens with rows inserted straight into the store, as the sign-in
 * screen would have made them. The first test opens the CRM tab's "bfjl" entry, where today's list
 * shows only role 2's sign-in. It opens that sign-in's detail and photo viewer, then goes through
 * the subordinates screen to role 3's sign-in. The second test moves a sign-in to the previous day
 * and checks that today's list is empty until the floating button's "昨天" card is chosen.
 */
package com.crm.office;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.fragment.MainIndexActivity;
import com.crm.main.SignDetailsActivity;
import com.crm.main.SignPicActivity;
import com.crm.versionupdateactivitys.LegWorkActivity;
import com.crm.versionupdateactivitys.LegWorkSignRecordActivity;
import com.crm.versionupdateactivitys.SubLegWorkerActivity;
import com.google.gson.JsonArray;

import org.junit.Test;

import crmstub.Store;

import java.util.concurrent.Callable;

import cc.jianxin.crm.R;

import static org.junit.Assert.assertEquals;

/** O4: my field sign-ins of the day, one of them in detail, and a subordinate's by day. */
public class SignInTest extends OfficeBase {

    @Test
    public void showsTheDaysSignInsOneInDetailAndASubordinates() throws Exception {
        // made by the field sign-in screen (the customers area): put straight into the store
        JsonArray photos = new JsonArray();
        photos.add("upload/sign/1_door.jpg");
        // Role 2's sign-in carries one photo path. It is the only row expected in zhangsan's list.
        record("signs", "sign_id", "creator_role_id", "2", "title", "中关村", "address", "海淀区中关村大街1号",
                "customer_id", "", "customer_name", "华北机电", "sign_type", "1", "x", "39.98", "y", "116.31",
                "log", "拜访采购部", "img", photos);
        // Role 3's sign-in, shown later under the subordinate's day record as 李四.
        record("signs", "sign_id", "creator_role_id", "3", "title", "国贸", "address", "朝阳区建国门外大街1号",
                "customer_id", "", "customer_name", "", "sign_type", "0", "x", "39.90", "y", "116.46",
                "log", "扫楼", "img", new JsonArray());

        MainIndexActivity main = main("zhangsan");
        paidEdition();
        LegWorkActivity legwork = open(menuEntry(main, R.id.crm_ll, "bfjl"));
        ListView list = (ListView) legwork.findViewById(R.id.refreshlistview);
        waitForRows(list, 1);
        // The row view itself is clicked, not the list's item click, and that opens the detail.
        list.getAdapter().getView(0, null, list).performClick();
        final SignDetailsActivity detail = open(nextStarted(legwork));
        // The detail fills after a server reply, so its address text is polled until it arrives.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(detail, R.id.sign_details_name).equals("海淀区中关村大街1号");
            }
        });
        assertEquals("拜访采购部", text(detail, R.id.sign_detailslog_edittext));
        assertEquals("华北机电", text(detail, R.id.sign_customer_name));
        GridView grid = (GridView) detail.findViewById(R.id.signdetails_gv);
        // Tapping the first photo starts SignPicActivity with the stored path at the head of its
        // pic_path list.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent pics = nextStarted(detail);
        assertEquals(SignPicActivity.class.getName(), pics.getComponent().getClassName());
        assertEquals("upload/sign/1_door.jpg", pics.getStringArrayListExtra("pic_path").get(0));
        open(pics);

        // a subordinate's sign-ins of the day
        SubLegWorkerActivity subs = open(new Intent(app(), SubLegWorkerActivity.class));
        ListView people = (ListView) subs.findViewById(R.id.country_lvcountry);
        // Exactly one person is expected in the subordinates list, and the record screen names
        // them 李四.
        waitForRows(people, 1);
        clickRow(people, 0);
        LegWorkSignRecordActivity record = open(nextStarted(subs));
        assertEquals("李四", text(record, R.id.legworksign_user_tv));
        list = (ListView) record.findViewById(R.id.refreshlistview);
        waitForRows(list, 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row shows role 3's address, not the signed-in user's.
        assertEquals("朝阳区建国门外大街1号", ((TextView) row.findViewById(R.id.legworksign_address_tv)).getText().toString());
    }

    @Test
    public void theFloatingButtonsDayCardsShowAnotherDay() throws Exception {
        // addProperty replaces the create_time that record gave the row, moving it back by 86400
        // so it falls on the previous day.
        record("signs", "sign_id", "creator_role_id", "2", "title", "国贸", "address", "朝阳区建国门外大街1号",
                "customer_id", "", "customer_name", "", "sign_type", "0", "x", "39.90", "y", "116.46", "log", "扫楼",
                "img", new JsonArray()).addProperty("create_time", String.valueOf(Store.now() - 86400));
        MainIndexActivity main = main("zhangsan");
        paidEdition();
        LegWorkActivity legwork = open(menuEntry(main, R.id.crm_ll, "bfjl"));
        ListView list = (ListView) legwork.findViewById(R.id.refreshlistview);
        // settle waits until no HTTP call is running or queued. Without it, the zero-row check
        // could pass on the list as it stood before its reply arrived.
        settle();
        waitForRows(list, 0);
        assertEquals(View.VISIBLE, legwork.findViewById(R.id.nomessage_view).getVisibility());
        // The floating button opens its menu of day cards, and the "昨天" label's parent is what
        // takes the click.
        click(legwork, R.id.card_list_sample_rfab);
        idle();
        ((View) withText(legwork.findViewById(R.id.card_list_sample_rfal), "昨天").getParent()).performClick();
        waitForRows(list, 1);
        assertEquals("扫楼", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.legworksign_content_tv)).getText().toString());
    }
}

/*
 * Opens each gated office screen without switching edition, checks that the edition dialog
 * appears, and checks that dismissing the dialog closes the screen. The quick-menu approval and
 * reminder items must show the dialog without starting any screen.
 */
package com.crm.office;

import android.app.Activity;
import android.content.Intent;

import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.TaskActivityNew;
import com.crm.versionupdateactivitys.SubLegWorkerActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import cc.jianxin.crm.R;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Run from the start (the open-source edition the vendor reports), the gated office screens show the edition dialog. */
public class EditionGateTest extends OfficeBase {

    @Test
    public void gatedScreensShowTheEditionDialogAndCloseWithIt() throws Exception {
        MainIndexActivity main = main("zhangsan");
        gated(open(menuEntry(main, R.id.office_ll, "approve")));
        gated(open(menuEntry(main, R.id.office_ll, "task")));
        gated(open(menuEntry(main, R.id.crm_ll, "bfjl")));
        gated(open(menuEntry(main, R.id.my_ll, "dstx")));
        // These two screens are opened straight by intent rather than from a menu.
        gated(open(new Intent(app(), SubLegWorkerActivity.class)));
        gated(open(new Intent(app(), TaskActivityNew.class)));

        // the quick menu's approval and reminder items only show the dialog
        click(main, R.id.dynamic_ll);
        quickMenu(main, "发审批");
        assertEditionDialog();
        quickMenu(main, "定时提醒");
        assertEditionDialog();
        // Neither quick-menu item may have started a screen.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    /**
     * The dialog must be up; after it is dismissed and the loop idles, the screen must be
     * finishing.
     */
    private static void gated(Activity screen) {
        assertEditionDialog();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(screen.isFinishing());
    }
}

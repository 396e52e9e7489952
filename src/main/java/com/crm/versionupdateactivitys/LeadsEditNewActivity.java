/*
 * Activity whose onCreate only calls the superclass, so it sets no layout and shows nothing of its
 * own.
 */
package com.crm.versionupdateactivitys;

import android.app.Activity;
import android.os.Bundle;

public class LeadsEditNewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}

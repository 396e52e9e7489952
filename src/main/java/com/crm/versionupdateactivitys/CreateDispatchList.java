/*
 * Activity that sets no content view and adds nothing to the base onCreate.
 */
package com.crm.versionupdateactivitys;

import android.app.Activity;
import android.os.Bundle;

public class CreateDispatchList extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

// Own class, missing from the tree: the CRM menu's "bfjl" entry (外勤签到 records), opened with no
// extras. It is LegWorkSignRecordActivity (day map and list of sign-ins) for the signed-in user.
package com.crm.versionupdateactivitys;

import android.os.Bundle;

import com.crm.sortlistview.SortModel;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;

/**
 * 我的外勤签到：与 LegWorkSignRecordActivity 相同（含版本检查），人员是当前登录用户。
 * 下属的外勤签到从 SubLegWorkerActivity 进入 LegWorkSignRecordActivity。
 */
public class LegWorkActivity extends LegWorkSignRecordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // LegWorkSignRecordActivity reads the person from the extra "b"; the menu passes none, so
        // the signed-in user is put there before the screen is built.
        if (getIntent().getExtras() == null || getIntent().getExtras().getSerializable("b") == null) {
            SortModel me = new SortModel();
            me.setName(OtherStatic.getRole_name());
            me.setRole_id(PreferencesUtils.getString(this, "role_id"));
            Bundle b = new Bundle();
            b.putSerializable("b", me);
            getIntent().putExtras(b);
        }
        super.onCreate(savedInstanceState);
    }
}

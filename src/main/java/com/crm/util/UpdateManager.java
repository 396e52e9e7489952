/*
 * Shows an update prompt whose message is the supplied change log. Choosing 下载 starts
 * UpdateService with the app name and the download URL as extras; 以后再说 records the deferral in
 * MainIndexActivity.update_tip_type. checkUpdateInfo is the entry point and does no version check
 * itself, so the caller decides that an update exists.
 */
package com.crm.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cc.jianxin.crm.R;

import com.crm.fragment.MainIndexActivity;

public class UpdateManager {
    private Context context;
    private String apkUrl;
    private String log;

    public UpdateManager(Context context, String log, String downourl) {
        // The context both builds the dialog and starts the service, so it must be one that can
        // display a dialog, such as an Activity.
        this.context = context;
        this.log = log;
        apkUrl = downourl;
    }

    //主程序调用使用这个检查更新信息
    public void checkUpdateInfo() {
        showNoticeDialog();
    }

    private void showNoticeDialog() {
        // 构造对话框
        android.app.AlertDialog.Builder ab = new android.app.AlertDialog.Builder(context);
        ab.setTitle("温馨提示：软件版本更新");
        ab.setMessage(log);
        // 更新
        ab.setPositiveButton("下载", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //启动服务,更新apk
                // 启动更新服务
                Intent updateIntent = new Intent(context, UpdateService.class);
                updateIntent.putExtra("app_name", context.getResources().getString(R.string.app_name));
                updateIntent.putExtra("downurl", apkUrl);
                context.startService(updateIntent);
            }
        });
        ab.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 在主界面记录暂不更新
                MainIndexActivity.update_tip_type = 1;
            }
        });
        ab.show();
    }

}

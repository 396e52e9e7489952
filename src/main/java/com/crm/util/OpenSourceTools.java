/*
 * Gates features on the "open_source" value stored in preferences. Callers ask checkPermission
 * and, when it returns true, show either a small alert or a full-screen notice. Dismissing the
 * full-screen notice finishes the activity.
 */
package com.crm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

// 版本检查：登录时服务器告知的版本（open_source，1 为开源版）不含的功能，弹出提示
public class OpenSourceTools {
	private static final String TIP = "该功能仅在商业版中提供，开源版暂不支持。";

	// true：当前版本不含此功能，需要弹出提示
	public boolean checkPermission() {
		// A missing key reads as 1, so only a stored 0 returns false.
		return PreferencesUtils.getInt(MyApplication.getInstance(), "open_source", 1) != 0;
	}

	public void showWindowDialog(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(TIP)
				.setPositiveButton("确定", null).show();
	}

	// 整个界面不可用：提示关闭后退出该界面
	public void showFullScreenDialog(final Activity activity) {
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		TextView tip = new TextView(activity);
		tip.setText(TIP);
		tip.setGravity(Gravity.CENTER);
		dialog.setContentView(tip);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				activity.finish();
			}
		});
		dialog.show();
	}
}

// Stands in for the missing ScreenUtils: dp→px conversion and the per-activity theme hook. The theme
// colours are applied view by view through OtherStatic (ACache key "a"), so the hook only tints the
// status bar with the chosen colour.
package com.crm.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class ScreenUtils {

	/**
	 * 在 setContentView 之前调用：状态栏用设置里选的主题色
	 */
	public static void onActivityCreateSetTheme(Activity activity) {
		if (Build.VERSION.SDK_INT >= 21) {
			activity.getWindow().setStatusBarColor(OtherStatic.getThemColor(activity));
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}

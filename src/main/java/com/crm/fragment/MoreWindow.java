package com.crm.fragment;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * Own class missing from the tree: the quick-add pop-up window of MainIndexActivity. The activity
 * only declares a field of this type and never builds it; PopMenu2 now shows the quick-add menu.
 */
public class MoreWindow extends PopupWindow {

	public MoreWindow(Activity context) {
		super(context);
	}
}

// Stands in for the missing SelectPicPopupWindow: bottom popup offering 拍照 / 从相册选择 / 取消;
// the three buttons report to the caller's click listener.
// (Wraps a PopupWindow rather than extending it: android-all also has the hidden
// PopupWindow.showAtLocation(IBinder, ...), which would make the caller's
// showAtLocation(findViewById(..), ...) ambiguous.)
package com.crm.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cc.jianxin.crm.R;

public class SelectPicPopupWindow {

	private PopupWindow window;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View mMenuView = inflater.inflate(R.layout.select_pic_popup, null);
		Button btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		Button btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 按钮的点击都交给调用者处理
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);

		window = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setAnimationStyle(R.style.AnimBottom);
		// 有背景且可获得焦点时，点击弹窗以外的区域会自动关闭
		window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		window.setOutsideTouchable(true);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}
}

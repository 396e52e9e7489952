/*
 * Wraps a platform dialog in a custom layout and offers chainable setters for the title, the
 * message and two buttons. The constructor creates and shows the dialog at once and looks up its
 * views, so each setter changes views already on screen. A click on either button runs the
 * caller's listener, if any, and then dismisses the dialog.
 */
package com.crm.util;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

public class AlertDialog {
	
	TextView dialog_title;
	TextView dialog_message;
	LinearLayout buttonLayout;
	TextView cancel;
	TextView sure;
	View mid;
	android.app.AlertDialog ad;
	Context context;
	public AlertDialog(Context context) {
		this.context = context;
		ad = new android.app.AlertDialog.Builder(context).create();
		// The dialog is shown here, before its content is set, so callers need no separate step to
		// display it.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.mydialog);
		
	
		// Each lookup expects a view of this type under this id in the layout; a missing id leaves
		// the field null, and the setter that uses it then throws.
		dialog_title = (TextView) window.findViewById(R.id.dialog_title);
		dialog_message = (TextView) window.findViewById(R.id.dialog_message);
		buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
		cancel = (TextView) window.findViewById(R.id.cancel);
		sure = (TextView) window.findViewById(R.id.sure);
		mid = (View) window.findViewById(R.id.mid);

	}

	public void Show() {
	}

	public AlertDialog setTitle(int res) {
		dialog_title.setText(res);
		return this;

	}

	public AlertDialog setTitle(String title) {
		dialog_title.setText(title);
		return this;
	}

	public AlertDialog setMessage(int res) {
		dialog_message.setText(res);
		return this;
	}

	public AlertDialog setMessage(String message) {
		dialog_message.setText(message);
		return this;
	}

	public AlertDialog setPositiveButton(String text,
			final View.OnClickListener listener) {
		
		sure.setText(text);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null listener is allowed, and the click still closes the dialog.
				if(listener!=null){
					listener.onClick(v);
				}
				dismiss();
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text,
			final View.OnClickListener listener) {
		// Only this call makes the cancel button and the mid view visible; without it both keep
		// the visibility the layout gives them.
		mid.setVisibility(View.VISIBLE);
		cancel.setVisibility(View.VISIBLE);
		cancel.setText(text);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick(v);
				}
				dismiss();
			}
		});
		return this;
	}

	public void dismiss() {
		ad.dismiss();
	}
}

// Stands in for the missing BigImagePopup: a full-screen DialogFragment showing a picture (a Bitmap,
// or a URL loaded with Glide); a tap anywhere closes it.
package com.crm.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * A full-screen black dialog showing one picture, built in code with no layout file. onCreateView
 * reads its arguments, so it must be created through one of the newInstance methods.
 */
public class BigImagePopup extends DialogFragment {

	private static final String ARG_BITMAP = "bitmap";
	private static final String ARG_TITLE = "title";
	private static final String ARG_URL = "url";

	/**
	 * The bitmap is stored in the arguments as a Parcelable, and onCreateView shows it in
	 * preference to any URL.
	 */
	public static BigImagePopup newInstance(Bitmap bitmap) {
		BigImagePopup popup = new BigImagePopup();
		Bundle args = new Bundle();
		args.putParcelable(ARG_BITMAP, bitmap);
		popup.setArguments(args);
		return popup;
	}

	/**
	 * No bitmap is stored here, so onCreateView loads the URL with Glide and adds the title as a
	 * caption when the title is not empty.
	 */
	public static BigImagePopup newInstance(String title, String url) {
		BigImagePopup popup = new BigImagePopup();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_URL, url);
		popup.setArguments(args);
		return popup;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar and a fullscreen black theme let the image fill the whole screen.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		root.setBackgroundColor(Color.BLACK);
		ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Bundle args = getArguments();
		// If the key is absent this gives null, which picks the Glide branch below.
		Bitmap bitmap = args.getParcelable(ARG_BITMAP);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			// Glide.with(this) ties the load to this fragment's lifecycle.
			Glide.with(this).load(args.getString(ARG_URL)).into(image);
		}
		String title = args.getString(ARG_TITLE);
		// The caption is added after the image so it draws on top of it, centred at the top edge
		// with 20px padding.
		if (!TextUtils.isEmpty(title)) {
			TextView tv = new TextView(getActivity());
			tv.setText(title);
			tv.setTextColor(Color.WHITE);
			tv.setPadding(20, 20, 20, 20);
			root.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		}
		// 点击任意处关闭
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return root;
	}
}

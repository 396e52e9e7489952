// Stands in for the missing image-cache ImageLoader: loads an image URL into an ImageView by handing
// on to Glide (memory + disk cache); the session cookie is carried by the app's OkHttp cookie jar.
package com.crm.imagecache;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

	private Context context;
	private String sessionId;

	public ImageLoader(Context context, String sessionId) {
		this.context = context;
		this.sessionId = sessionId;
	}

	public void DisplayImage(String url, ImageView imageView) {
		Glide.with(context).load(url).into(imageView);
	}
}

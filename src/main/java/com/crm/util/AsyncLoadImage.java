/*
 * Loads bitmaps on a pool of three threads and hands each result to a callback on the thread that
 * built the instance. loadDrawable queues a fetch through FileSave with the stored session and
 * returns null at once, so the bitmap reaches the caller only through ImageCallback.
 */
package com.crm.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncLoadImage {

	private String session;
	private int position;

	public AsyncLoadImage(String session) {
		this.session = session;
	}

	private ExecutorService executorService = Executors.newFixedThreadPool(3);

	/**
	 * Bound to the looper of the constructing thread, so the instance must be built on a thread
	 * that has one, and callbacks run there.
	 */
	private Handler mHandler = new Handler();

	public Bitmap loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		Log.i("AsyncLoadImage", "loadDrawable()" + imageUrl);
		executorService.submit(new Runnable() {
			public void run() {
				try {

					final Bitmap bmp = FileSave
							.returnBitMap(imageUrl, session);

					mHandler.post(new Runnable() {
						public void run() {
							imageCallback.imageLoad(bmp, imageUrl);
						}
					});

				} catch (Exception e) {
					// The cause is logged and kept, and the callback is told of the failure
					// with a null bitmap.
					Log.e("AsyncLoadImage", "loadDrawable() failed " + imageUrl, e);
					mHandler.post(new Runnable() {
						public void run() {
							imageCallback.imageLoad(null, imageUrl);
						}
					});
					throw new RuntimeException(e);
				}
			}
		});
		return null;
	}

	public interface ImageCallback {
		public void imageLoad(Bitmap bitmap, String imageUrl);

	}

}

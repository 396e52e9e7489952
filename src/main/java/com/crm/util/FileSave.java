// Stands in for the missing FileSave: saves a bitmap to the SD card, fetches an image over HTTP with
// the PHPSESSID session cookie, and (ImgTask) shrinks photos to temporary JPEGs before upload.
package com.crm.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.crm.interfaces.FiledecodeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The static helpers are independent of each other. ImgTask additionally needs
 * MyApplication.getInstance() to find the cache directory.
 */
public class FileSave {

	/** 上传前图片的最长边 */
	private static final int MAX_SIDE = 1280;
	/** JPEG 压缩质量 */
	private static final int QUALITY = 80;

	/**
	 * 把图片以 PNG 格式保存到 SD 卡 CRM 目录下，文件名为 name.png
	 */
	public static void saveMyBitmap(String name, Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "CRM");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// An existing name.png in the CRM folder on external storage is overwritten.
		File f = new File(dir, name + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// PNG is lossless, so the quality value has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 带着登录 session（Cookie: PHPSESSID）下载一张图片，失败时返回 null
	 */
	public static Bitmap returnBitMap(String url, String session) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			URL myFileUrl = new URL(url);
			conn = (HttpURLConnection) myFileUrl.openConnection();
			// Sends the login session as a PHPSESSID cookie so the server serves the image to this
			// user.
			conn.addRequestProperty("Cookie", "PHPSESSID=" + session);
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data that is not an image, so the method yields null
			// both on I/O errors and on undecodable responses.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * 上传前把图片缩小并压缩成临时 JPEG 文件。全部成功时回调 onCompressFinish(新路径)，
	 * 否则回调 onCompressFailed(原路径)。
	 */
	public static class ImgTask extends AsyncTask<List<String>, Void, List<String>> {

		private FiledecodeListener listener;
		private List<String> srcPaths;

		public ImgTask(FiledecodeListener listener) {
			this.listener = listener;
		}

		@Override
		protected List<String> doInBackground(List<String>... params) {
			// The source paths are kept so onPostExecute can hand them back when compression
			// fails.
			srcPaths = params[0];
			List<String> result = new ArrayList<String>();
			try {
				// Output paths are added in input order. If any one image fails, the whole batch
				// returns null.
				for (String path : srcPaths) {
					result.add(compress(path));
				}
			} catch (Exception e) {
				Log.e("FileSave", "compress failed: " + e);
				return null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<String> paths) {
			if (paths != null) {
				listener.onCompressFinish(paths);
			} else {
				listener.onCompressFailed(srcPaths);
			}
		}

		private String compress(String path) throws IOException {
			// 先只读尺寸，按最长边算采样率
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			// The sample size doubles until the longest side fits MAX_SIDE. For 4000×3000, 4000 >
			// 1280 gives 2, 2000 > 1280 gives 4, then 1000 passes, so the decode is about
			// 1000×750. An unreadable file leaves the sample at 1, the decode returns null, and an
			// IOException is thrown.
			while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
			if (bitmap == null) {
				throw new IOException("cannot decode " + path);
			}
			// createTempFile gives each output a unique name in the app cache directory.
			File out = File.createTempFile("upload_", ".jpg", MyApplication.getInstance().getCacheDir());
			FileOutputStream fos = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
				fos.flush();
			} finally {
				fos.close();
				// Recycled once written, since the bitmap is no longer needed.
				bitmap.recycle();
			}
			return out.getAbsolutePath();
		}
	}
}

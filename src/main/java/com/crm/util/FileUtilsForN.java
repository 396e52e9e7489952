// Stands in for the missing FileUtilsForN: camera capture and "open file" intents that use the app's
// FileProvider (MyFileProvider, authority cc.jianxin.crm.fileprovider) on Android 7.0+ and plain
// file:// Uris before that.
package com.crm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class FileUtilsForN {

	/**
	 * Must equal the authority the FileProvider is registered under; otherwise
	 * FileProvider.getUriForFile throws.
	 */
	private static final String AUTHORITY = "cc.jianxin.crm.fileprovider";

	private static Uri getUriForFile(Context context, File file) {
		if (Build.VERSION.SDK_INT >= 24) {
			return FileProvider.getUriForFile(context, AUTHORITY, file);
		}
		return Uri.fromFile(file);
	}

	/**
	 * 打开系统相机，照片写到 file，结果回到 activity 的 onActivityResult(requestCode)
	 */
	public static void startActionCapture(Activity activity, File file, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(activity, file));
		if (Build.VERSION.SDK_INT >= 24) {
			// The camera app needs write permission on the content Uri to store the photo in the
			// given file.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 按扩展名得到 MIME 类型，返回用其他应用查看该文件的 Intent
	 */
	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the intent may be started from the application context rather than from
		// an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = getUriForFile(MyApplication.getInstance(), file);
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, getMimeType(file.getName()));
		return intent;
	}

	private static String getMimeType(String name) {
		String type = null;
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			String ext = name.substring(dot + 1).toLowerCase(Locale.US);
			if (ext.equals("apk")) {
				type = "application/vnd.android.package-archive";
			} else {
				type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			}
		}
		return type != null ? type : "*/*";
	}
}

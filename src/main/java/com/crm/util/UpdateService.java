// Stands in for the missing UpdateService: downloads the new apk named by the "downurl" extra (saved
// as "<app_name>.apk" in the app's external files dir) with okhttp3, then opens it for install.
package com.crm.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the download for each start request, and each request stops itself by its own startId once
 * it ends.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Without an intent there is no "downurl" to fetch, so this start request is stopped at
		// once.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		String appName = intent.getStringExtra("app_name");
		String downUrl = intent.getStringExtra("downurl");
		final File apk = new File(getExternalFilesDir(null), appName + ".apk");

		Request request = new Request.Builder().url(downUrl).build();
		// enqueue runs the call on an OkHttp worker thread, so onStartCommand returns at once and
		// both callbacks run off the main thread.
		new OkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e("UpdateService", "download failed: " + e);
				stopSelf(startId);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (!response.isSuccessful()) {
					Log.e("UpdateService", "download failed: HTTP " + response.code());
					response.close();
					stopSelf(startId);
					return;
				}
				InputStream in = response.body().byteStream();
				FileOutputStream out = new FileOutputStream(apk);
				try {
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					out.flush();
				} finally {
					out.close();
					response.close();
				}
				// 下载完成，打开安装界面
				startActivity(FileUtilsForN.openFile(apk.getAbsolutePath()));
				// stopSelf(startId) stops the service only if no newer start has arrived, so a
				// later download keeps running.
				stopSelf(startId);
			}
		});
		// If the process is killed mid-download the service is not restarted, so the download is
		// not retried.
		return START_NOT_STICKY;
	}
}

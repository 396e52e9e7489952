/*
 * Stand-in for the update-check library (com.loveplusplus.update.UpdateChecker): POSTs the update
 * url through okhttp3 and, if the reply names a newer version code, shows a dialog saying so.
 */
package com.loveplusplus.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The reply is {"status":1,"data":{"version_code":N,"version_name":"x","url":"...","info":"..."}}.
 * Network failures and unreadable replies are silent. The dialog only has a cancel button; nothing
 * is downloaded.
 */
public class UpdateChecker {

    public static void checkForDialog(Activity activity, String url) {
        check(activity, url, false);
    }

    /** Like checkForDialog, but also shows a toast when the app is already the newest version. */
    public static void forcecheckForDialog(Activity activity, String url) {
        check(activity, url, true);
    }

    private static void check(final Activity activity, String url, final boolean tellNoUpdate) {
        Request request = new Request.Builder().url(url).post(new FormBody.Builder().build()).build();
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JSONObject json = new JSONObject(body);
                    JSONObject data = json.optJSONObject("data");
                    if (json.optInt("status") == 1 && data != null
                            && data.getInt("version_code") > currentVersionCode(activity)) {
                        showDialog(activity, data.optString("version_name"), data.optString("info"));
                    } else if (tellNoUpdate) {
                        showNoUpdate(activity);
                    }
                } catch (JSONException e) {
                    // unreadable reply: silent
                }
            }
        });
    }

    private static int currentVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static void showDialog(final Activity activity, final String versionName, final String info) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("发现新版本 " + versionName)
                        .setMessage(info)
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    private static void showNoUpdate(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Shows a dialog with a progress bar while it obtains a file, then hands the file to another app
 * through an intent. A local file is opened right away. For a URL, the last path segment names a
 * file under the external storage folder CRM/file. That file is reused if it already exists;
 * otherwise OkHttpUtils downloads it there and moves the bar as it goes. Opening always dismisses
 * the dialog first, then starts an activity only if one resolves the intent.
 */
package com.crm.pdf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.util.FileUtilsForN;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class PdfActivity extends Dialog {
    Context context;
    /**
     * Holds a remote URL or a local absolute path; islocal tells downLoadFile which one it is.
     */
    String url;
    protected View contentView;
    Dialog mSaveDialog;
    ProgressBar pgb;
    boolean islocal = false;

    public PdfActivity(@NonNull Context context, String url) {
        super(context, R.style.my_dialog);
        this.context = context;
        this.url = url;
        islocal = false;
    }


    /**
     * For a file already on disk: no download is made and islocal selects the direct-open branch.
     */
    public PdfActivity(@NonNull Context context, File f) {
        super(context, R.style.my_dialog);
        this.context = context;
        this.url = f.getAbsolutePath();
        islocal = true;
    }

    @Override
    public void show() {
        // The window exists only after super.show(), so its attributes are changed afterwards;
        // zero decor padding lets MATCH_PARENT reach the screen edges.
        super.show();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_donwload_pdf, null);
        setContentView(contentView);
        pgb = (ProgressBar) contentView.findViewById(R.id.progressBar);
        // A max of 100 matches inProgress, which scales the 0..1 fraction: 0.37 becomes 37.
        pgb.setMax(100);
        // The fetch starts as soon as the dialog is created; an exception here is only printed and
        // leaves the dialog open.
        try {
            downLoadFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCanceledOnTouchOutside(true);
    }

    private void downLoadFile() {
        if (islocal) {
            File lf = new File(url);
            openFile(lf);

        } else {
            String[] fname = url.split("/");
            String filename = "";
            if (fname.length > 0) {
                filename = fname[fname.length - 1];
            }
            // The toast appears and the dialog closes, since an empty name would resolve to the
            // CRM/file directory itself.
            if (TextUtils.isEmpty(filename)) {
                Toast.makeText(context, "文件链接不能识别。", Toast.LENGTH_SHORT).show();
                dismiss();
                return;
            }
            // A file with the same name from any earlier download is opened as is, without
            // fetching again.
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CRM/file/" + filename);
            if (f.exists()) {
                openFile(f);
            } else {
                OkHttpUtils
                        .get()
                        .url(url)
                        .build()
                        .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CRM/file", filename) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                dismiss();
                                Toast.makeText(context, "文件下载失败。", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(File response, int id) {
                                openFile(response);
                            }

                            @Override
                            public void inProgress(float progress, long total, int id) {
                                // After the bar is updated, the event is also passed to the base
                                // callback.
                                pgb.setProgress((int) (100 * progress));
                                super.inProgress(progress, total, id);
                            }
                        });
            }
        }
    }

    private void openFile(File response) {
        // Dismissing first closes the dialog even when no app can open the file.
        dismiss();
        Intent it = FileUtilsForN.openFile(response.getAbsolutePath());
        try {
            // Checking first avoids the ActivityNotFoundException that startActivity would throw
            // when no handler exists.
            if (isIntentAvailable(context, it)) {
                context.startActivity(it);
            } else {
                Toast.makeText(context, "没有找到能打开此文件的应用。", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true when at least one activity matches with MATCH_DEFAULT_ONLY; any exception
     * during the query gives false.
     */
    private boolean isIntentAvailable(Context context, Intent intent) {
        boolean result = false;
        try {
            final PackageManager packageManager = context.getPackageManager();
            final List<ResolveInfo> list =
                    packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

/*
 * Full-screen image viewer: the launching Intent supplies an image location under the "bitmaps"
 * extra, which is shown in a pinch-zoomable ImageView. The decoded Bitmap is kept so the save
 * label can write it as a PNG into the public Downloads directory. Glide draws the image first.
 * The xUtils callback then replaces it with its own decoded Bitmap and calls
 * PhotoViewAttacher.update() so zooming matches the new content. The back label, or any touch that
 * reaches the activity, closes it.
 */
package com.crm.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowImagePage extends FragmentActivity {
    private ImageView mBtn;
    /**
     * Set only by the xUtils load callback, so it stays null until that load completes;
     * savePicToSysPhoto reads it.
     */
    private Bitmap bitmap;
    PhotoViewAttacher mAttacher;
    private TextView back;

    String bis = "";
    private TextView savebitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_img);
        MyApplication.initWindow(this);
        mBtn = (ImageView) findViewById(R.id.imageBtn);
        savebitmap = (TextView)findViewById(R.id.save_pic_to_sys);
        savebitmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePicToSysPhoto();
            }
        });
        back = (TextView) findViewById(R.id.back_photo);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The attacher wraps mBtn for pinch and pan. It must exist before the load callback below
        // runs, because that callback calls its update() after swapping in the new bitmap.
        mAttacher = new PhotoViewAttacher(mBtn);
        Intent mIntent = getIntent();
        if (mIntent != null) {
            bis = mIntent.getStringExtra("bitmaps");
            // The same location string feeds both loaders: Glide's center-cropped image is shown
            // until the xUtils callback replaces it.
            Glide.with(this).load(bis).centerCrop().crossFade().into(mBtn);
            XutilBitmapFactory.getBitmapUtils(getApplicationContext()).display(mBtn,
                    bis, new BitmapLoadCallBack<View>() {

                        @Override
                        public void onLoadCompleted(View view, String uri, Bitmap bitmaps,
                                BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
                            // Storing the decoded bitmap is what makes saving possible;
                            // onLoadFailed does nothing, so after a failed load the field is left
                            // as it was.
                            bitmap = bitmaps;
                            mBtn.setImageBitmap(bitmaps);
                            mAttacher.update();
                        }

                        @Override
                        public void onLoadFailed(View arg0, String uri, Drawable arg2) {
                        }
                    });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that the ImageView and its attacher do not consume ends up here and closes the
        // viewer.
        finish();
        return true;
    }

    /**
     * 保存图片至系统下载目录
     */
    private void savePicToSysPhoto(){
        File tmpFile = null;
        try {
            // The timestamp in the prefix plus createTempFile's own suffix gives each save a
            // distinct name in Downloads. If bitmap is still null or the directory cannot be
            // written, the exception is caught and printed, any created file is removed and a
            // failure toast appears.
            tmpFile = File.createTempFile("crm_pic" + System.currentTimeMillis(), ".png",
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            FileOutputStream out = new FileOutputStream(tmpFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            Toast.makeText(this,"保存成功!",Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            if (tmpFile != null) {
                tmpFile.delete();
            }
            Toast.makeText(this,"保存失败!",Toast.LENGTH_SHORT).show();
        }
    }
}

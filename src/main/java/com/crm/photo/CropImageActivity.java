// Stands in for the missing CropImageActivity: shows the picture named by the "path" extra; 确定
// crops its centre square to a JPEG and returns RESULT_OK with "path" = the cropped file.
package com.crm.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageActivity extends Activity {

	/** 载入图片的最长边 */
	private static final int MAX_SIDE = 1024;
	/** 裁剪结果的边长 */
	private static final int OUT_SIZE = 300;

	private ImageView crop_image;
	private Button crop_ok;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		crop_image = (ImageView) findViewById(R.id.crop_image);
		crop_ok = (Button) findViewById(R.id.crop_ok);

		// With no path, or a file that cannot be decoded, decode returns null and the screen
		// closes at once without setting a result.
		String path = getIntent().getStringExtra("path");
		bitmap = decode(path);
		if (bitmap == null) {
			Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		crop_image.setImageBitmap(bitmap);
		crop_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String out = cropAndSave();
				// When saving fails no result is set, so the caller gets RESULT_CANCELED and no
				// path; the screen closes either way.
				if (out != null) {
					Intent data = new Intent();
					data.putExtra("path", out);
					setResult(RESULT_OK, data);
				}
				finish();
			}
		});
	}

	private Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size; for an unreadable file both sides stay negative, the
		// loop ends at 1 and the second decode returns null.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Halves until the longer side is at most MAX_SIDE. Example: 4000 x 3000 needs 4, which
		// decodes to about 1000 x 750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 取图片中央的正方形，缩放后存成 JPEG，返回文件路径；失败返回 null
	 */
	private String cropAndSave() {
		// Example with 1000 x 750: size 750, x 125, y 0, then scaled to 300 x 300; a picture whose
		// shorter side is 300 or less is saved at that size unscaled.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int x = (bitmap.getWidth() - size) / 2;
		int y = (bitmap.getHeight() - size) / 2;
		Bitmap square = Bitmap.createBitmap(bitmap, x, y, size, size);
		Bitmap scaled = size > OUT_SIZE ? Bitmap.createScaledBitmap(square, OUT_SIZE, OUT_SIZE, true) : square;
		// The time in the name gives each crop its own file in the app cache.
		File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
	}
}

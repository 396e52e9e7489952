// Stands in for the missing BitmapHelper: builds a fallback avatar by writing the user's name over a
// stock picture.
package com.crm.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BitmapHelper {

	/**
	 * 在图片中央写上名字（最多取后两个字），返回新的图片，原图不变
	 */
	public static Bitmap createTextBitmap(String text, Bitmap background) {
		Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
		if (text == null || text.length() == 0) {
			return result;
		}
		String shown = text.length() > 2 ? text.substring(text.length() - 2) : text;
		int w = result.getWidth();
		int h = result.getHeight();
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(w, h) / 3f);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baseline = h / 2f - (fm.ascent + fm.descent) / 2f;
		canvas.drawText(shown, w / 2f, baseline, paint);
		return result;
	}
}

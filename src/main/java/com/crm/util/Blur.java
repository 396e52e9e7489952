// Stands in for the missing Blur: a plain box blur (horizontal then vertical pass over the ARGB
// pixels) used for the blurred header backgrounds.
package com.crm.util;

import android.graphics.Bitmap;

public class Blur {

	/**
	 * 模糊图片。canReuseInBitmap 为 true 时直接改写传入的图片（须可修改），否则在副本上处理
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap;
		if (canReuseInBitmap) {
			bitmap = sentBitmap;
		} else {
			bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		if (radius < 1) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// 横向
		for (int y = 0; y < h; y++) {
			boxLine(pix, tmp, y * w, 1, w, radius);
		}
		// 纵向
		for (int x = 0; x < w; x++) {
			boxLine(tmp, pix, x, w, h, radius);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 对一行（或一列）做滑动窗口平均：start 为起点下标，step 为相邻像素的间隔，len 为像素个数
	 */
	private static void boxLine(int[] in, int[] out, int start, int step, int len, int radius) {
		long a = 0, r = 0, g = 0, b = 0;
		int count = 0;
		// 初始窗口 [0, radius]
		for (int i = 0; i <= radius && i < len; i++) {
			int c = in[start + i * step];
			a += (c >>> 24) & 0xff;
			r += (c >> 16) & 0xff;
			g += (c >> 8) & 0xff;
			b += c & 0xff;
			count++;
		}
		for (int i = 0; i < len; i++) {
			out[start + i * step] = (int) ((a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count));
			// 窗口右移：加入 i+radius+1，移出 i-radius
			int add = i + radius + 1;
			if (add < len) {
				int c = in[start + add * step];
				a += (c >>> 24) & 0xff;
				r += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
				count++;
			}
			int remove = i - radius;
			if (remove >= 0) {
				int c = in[start + remove * step];
				a -= (c >>> 24) & 0xff;
				r -= (c >> 16) & 0xff;
				g -= (c >> 8) & 0xff;
				b -= c & 0xff;
				count--;
			}
		}
	}
}

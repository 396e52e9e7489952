// Stands in for the missing RoundImageView: an ImageView that draws its picture (any drawable,
// e.g. a Glide drawable or a plain bitmap) center-cropped into a circle.
package com.crm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Any drawable is turned into a bitmap, which is scaled to cover a circle whose diameter is the
 * shorter padded side. The circle is centered in the padded area.
 */
public class RoundImageView extends ImageView {

	/**
	 * Paint and matrix are reused across draws; only the shader is rebuilt each time.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix shaderMatrix = new Matrix();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int w = getWidth() - left - getPaddingRight();
		int h = getHeight() - top - getPaddingBottom();
		// Draws nothing when there is no drawable or the padded area has no size.
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		Bitmap bitmap = getBitmapFromDrawable(drawable, w, h);
		if (bitmap == null) {
			return;
		}
		// 以短边为直径画圆，图片居中裁剪填满
		float diameter = Math.min(w, h);
		// Uses the larger scale so the image covers the whole circle. For example, a 100×200 area
		// and a 50×80 bitmap give a diameter of 100 and scale max(2, 1.25) = 2, so the image
		// becomes 100×160. It is then shifted down by (200 − 160) / 2 = 20 to center it.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(left + (w - bitmap.getWidth() * scale) / 2f,
				top + (h - bitmap.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
		canvas.drawCircle(left + w / 2f, top + h / 2f, diameter / 2f, paint);
	}

	private Bitmap getBitmapFromDrawable(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable without intrinsic size is drawn at the view's padded size.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		Rect old = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(c);
		// The original bounds are restored so drawing into the temporary bitmap leaves the
		// drawable's layout unchanged.
		drawable.setBounds(old);
		return bitmap;
	}
}

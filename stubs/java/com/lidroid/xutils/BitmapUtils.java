/*
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils), which no registry serves.
 * Loads a bitmap for a view through Glide 3.7.0; Glide keeps the memory and disk caches.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
    private final Context mContext;
    private final BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();
    // The last uri asked for each view, so an older load that ends later does not overwrite it.
    private final Map<View, String> mLastUri = new WeakHashMap<View, String>();
    private int mMaxWidth = Target.SIZE_ORIGINAL;
    private int mMaxHeight = Target.SIZE_ORIGINAL;

    /** The cache path and sizes are not used: Glide keeps its own caches. */
    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
        // The application context, because this object is kept beyond the activity that made it.
        mContext = context.getApplicationContext();
    }

    /** Glide runs its own thread pool; the size is not used. */
    public BitmapUtils configThreadPoolSize(int threadPoolSize) {
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        return this;
    }

    /** Glide's memory cache is always on. */
    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        return this;
    }

    /** Shows the bitmap as the image of an ImageView, or as the background of another view. */
    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        mLastUri.put(container, uri);
        Glide.with(mContext).load(uri).asBitmap().into(new SimpleTarget<Bitmap>(mMaxWidth, mMaxHeight) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                if (!isLast(container, uri)) {
                    return;
                }
                if (callBack != null) {
                    callBack.onLoadCompleted(container, uri, bitmap, mDisplayConfig, BitmapLoadFrom.URI);
                } else if (container instanceof ImageView) {
                    ((ImageView) container).setImageBitmap(bitmap);
                } else {
                    container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (isLast(container, uri) && callBack != null) {
                    callBack.onLoadFailed(container, uri, errorDrawable);
                }
            }
        });
    }

    private boolean isLast(View container, String uri) {
        String last = mLastUri.get(container);
        return last == null ? uri == null : last.equals(uri);
    }
}

/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform): a share target. The system
 * platforms hand on to an Android intent; the listener hears the outcome on the calling thread.
 */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_IMAGE = 2;
    protected static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public abstract void share(ShareParams params);

    /** Starts the intent with the context given to ShareSDK.initSDK and reports the outcome. */
    protected void startShareIntent(Intent intent) {
        Context context = ShareSDK.getContext();
        if (context == null) {
            reportError(new IllegalStateException("ShareSDK.initSDK was not called"));
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            reportError(e);
            return;
        }
        // In this stub the listener is called straight away on the thread that called share, both
        // here and in reportError, unlike ShareSDK, which calls it back from a background thread.
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    protected void reportError(Throwable t) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, t);
        }
    }

    public static class ShareParams {
        private int shareType;
        private String url;
        private Bitmap imageData;
        private String imagePath;
        private String title;
        private String text;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }
}

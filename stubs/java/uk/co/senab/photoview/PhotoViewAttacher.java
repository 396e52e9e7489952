/*
 * Stand-in for PhotoView's PhotoViewAttacher (uk.co.senab.photoview), which no registry serves.
 * A plain stand-in: the image is shown as the ImageView lays it out, with no pinch zoom.
 */
package uk.co.senab.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView mImageView;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
    }

    /** Called after the drawable changed; redraws the view. */
    public void update() {
        mImageView.invalidate();
    }
}

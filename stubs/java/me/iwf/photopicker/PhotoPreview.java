/*
 * Stand-in for PhotoPicker's PhotoPreview (me.iwf.photopicker), which no registry serves. Instead of a
 * swipeable preview it opens the current photo in the system's image viewer (ACTION_VIEW).
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class PhotoPreview {

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private ArrayList<String> photos;
        private int currentItem;

        /** There is no delete button in the system viewer; the flag is not used. */
        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            return this;
        }

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            this.photos = photos;
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        /**
         * A local file is shared through the app's FileProvider (authority: package name plus
         * ".fileprovider"). Nothing happens when there is no such photo or no viewer.
         */
        public void start(Activity activity) {
            if (photos == null || currentItem < 0 || currentItem >= photos.size()) {
                return;
            }
            String photo = photos.get(currentItem);
            try {
                Uri uri;
                if (photo.startsWith("http://") || photo.startsWith("https://") || photo.startsWith("content://")) {
                    uri = Uri.parse(photo);
                } else {
                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(photo));
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            } catch (Exception e) {
                Log.w("PhotoPreview", "cannot show " + photo, e);
            }
        }
    }
}

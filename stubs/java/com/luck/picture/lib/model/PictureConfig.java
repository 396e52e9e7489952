/*
 * Stand-in for PictureSelector 1.x's PictureConfig (com.luck.picture.lib), which no registry serves.
 * startOpenCamera asks the system camera (MediaStore.ACTION_IMAGE_CAPTURE) for a photo and reports it.
 */
package com.luck.picture.lib.model;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.List;

public class PictureConfig {
    private static final PictureConfig INSTANCE = new PictureConfig();
    private static final String TAG = "PictureConfig.camera";

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);

        void onSelectSuccess(LocalMedia media);
    }

    public static PictureConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The photo is written to files/camera/ and shared with the camera through the app's
     * FileProvider, whose authority must be the package name plus ".fileprovider". A taken photo
     * comes back through onSelectSuccess(LocalMedia); a cancelled one is not reported.
     */
    public void startOpenCamera(Activity activity, OnSelectResultCallback callback) {
        CameraFragment fragment = new CameraFragment();
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** A fragment with no view that starts the camera and takes its result. */
    public static class CameraFragment extends Fragment {
        private static final int REQUEST_CAMERA = 909;
        OnSelectResultCallback callback;
        private String photoPath;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                photoPath = savedInstanceState.getString("photoPath");
                return;
            }
            File dir = new File(getActivity().getFilesDir(), "camera");
            dir.mkdirs();
            File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            photoPath = photo.getAbsolutePath();
            Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("photoPath", photoPath);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CAMERA) {
                return;
            }
            if (resultCode == Activity.RESULT_OK && callback != null) {
                callback.onSelectSuccess(new LocalMedia(photoPath));
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

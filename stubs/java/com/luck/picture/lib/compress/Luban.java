/*
 * Stand-in for PictureSelector 1.x's Luban compressor (com.luck.picture.lib), which no registry
 * serves. It does not compress: launch hands the same files straight to the listener.
 */
package com.luck.picture.lib.compress;

import android.content.Context;

import java.io.File;
import java.util.List;

public class Luban {
    private final List<File> mFiles;

    private Luban(List<File> files) {
        mFiles = files;
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(files);
    }

    public void launch(OnMultiCompressListener listener) {
        listener.onStart();
        listener.onSuccess(mFiles);
    }
}

/*
 * Stand-in for PictureSelector 1.x's OnMultiCompressListener (com.luck.picture.lib), which no
 * registry serves. Told when a compression of several files starts, ends, or fails.
 */
package com.luck.picture.lib.compress;

import java.io.File;
import java.util.List;

public interface OnMultiCompressListener {
    void onStart();

    void onSuccess(List<File> fileList);

    void onError(Throwable e);
}

/*
 * Stand-in for uCrop's LocalMedia entity (com.yalantis.ucrop.entity), as PictureSelector 1.x hands it
 * to the app; no registry serves it. One picked or captured image with its cut and compressed paths.
 */
package com.yalantis.ucrop.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String cutPath;
    private String compressPath;
    private boolean isCut;
    private boolean compressed;

    /** An image that was neither cut nor compressed. */
    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCut() {
        return isCut;
    }

    public boolean isCompressed() {
        return compressed;
    }
}

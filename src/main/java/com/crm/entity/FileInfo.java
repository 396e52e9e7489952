/*
 * Pairs a text name with a java.io.File through package-private fields and plain accessors.
 */
package com.crm.entity;

import java.io.File;
import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any field
 * change breaks reading older serialized copies.
 */
public class FileInfo implements Serializable {

    String fileTextName;
    File imgFile;

    public String getFileTextName() {
        return fileTextName;
    }

    public void setFileTextName(String fileTextName) {
        this.fileTextName = fileTextName;
    }

    public File getImgFile() {
        return imgFile;
    }

    public void setImgFile(File imgFile) {
        this.imgFile = imgFile;
    }
}

/*
 * Stand-in for PhotoPicker's PermissionsConstant (me.iwf.photopicker), which no registry serves.
 * The permission groups the app asks for before reading or writing external storage.
 */
package me.iwf.photopicker.utils;

import android.Manifest;

public class PermissionsConstant {
    public static final String[] PERMISSIONS_EXTERNAL_READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] PERMISSIONS_EXTERNAL_WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
}

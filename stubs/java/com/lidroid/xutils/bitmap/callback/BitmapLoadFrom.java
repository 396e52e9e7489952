/*
 * Stand-in for xUtils 2's BitmapLoadFrom (com.lidroid.xutils), which no registry serves.
 * Tells a load callback where the bitmap came from.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}

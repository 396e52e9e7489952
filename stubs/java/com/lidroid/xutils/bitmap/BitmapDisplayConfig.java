/*
 * Stand-in for xUtils 2's BitmapDisplayConfig (com.lidroid.xutils), which no registry serves.
 * Only passed to load callbacks; it carries no settings.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}

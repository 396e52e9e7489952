/*
 * Subclasses the support-library FileProvider without changes, giving the app its own provider
 * class.
 */
package com.crm.util;

import android.support.v4.content.FileProvider;

public class MyFileProvider  extends  FileProvider{
}

// Stands in for the missing Bimp: holds the bitmaps picked for a sign-in; the sign-in screen clears
// it when it opens.
package com.crm.signpic;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Bimp {
	public static List<Bitmap> tempSelectBitmap = new ArrayList<Bitmap>();
}

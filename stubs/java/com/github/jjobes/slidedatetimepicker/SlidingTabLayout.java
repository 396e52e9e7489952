/*
 * Stand-in for SlideDateTimePicker's SlidingTabLayout (com.github.jjobes.slidedatetimepicker), which
 * no registry serves. The app only constructs it, so it is a plain horizontal scroll view.
 */
package com.github.jjobes.slidedatetimepicker;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class SlidingTabLayout extends HorizontalScrollView {

    public SlidingTabLayout(Context context) {
        super(context);
    }
}

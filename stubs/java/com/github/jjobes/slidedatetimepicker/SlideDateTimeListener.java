/*
 * Stand-in for the SlideDateTimePicker listener (com.github.jjobes.slidedatetimepicker), which no
 * registry serves. Told the chosen date and time, or that the choice was cancelled.
 */
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}

/*
 * Stand-in for SlideDateTimePicker (com.github.jjobes.slidedatetimepicker), which no registry serves.
 * Asks for a date with android.app.DatePickerDialog, then for a time with TimePickerDialog.
 */
package com.github.jjobes.slidedatetimepicker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {
    private static final String TAG = "SlideDateTimePicker";

    private final FragmentManager mFragmentManager;
    private final SlideDateTimeListener mListener;
    private final Date mInitialDate;
    private final Boolean mIs24HourTime;

    private SlideDateTimePicker(Builder builder) {
        mFragmentManager = builder.fragmentManager;
        mListener = builder.listener;
        mInitialDate = builder.initialDate;
        mIs24HourTime = builder.is24HourTime;
    }

    /**
     * A null listener is allowed here and is simply never told anything, whereas the library's
     * show throws a NullPointerException when no listener was set.
     */
    public void show() {
        PickerFragment fragment = new PickerFragment();
        fragment.listener = mListener;
        fragment.initialDate = mInitialDate != null ? mInitialDate : new Date();
        fragment.is24HourTime = mIs24HourTime;
        fragment.show(mFragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private Boolean is24HourTime;

        public Builder(FragmentManager fm) {
            fragmentManager = fm;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /**
     * Hosts the date dialog; once a date is set it opens the time dialog on the same activity and
     * reports the combined date and time to the listener. Seconds are kept from the initial date.
     */
    public static class PickerFragment extends DialogFragment {
        SlideDateTimeListener listener;
        Date initialDate = new Date();
        Boolean is24HourTime;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(initialDate);
            return new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    calendar.set(year, month, dayOfMonth);
                    showTime(activity, calendar);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (listener != null) {
                listener.onDateTimeCancel();
            }
        }

        private void showTime(Activity activity, final Calendar calendar) {
            boolean is24 = is24HourTime != null ? is24HourTime : DateFormat.is24HourFormat(activity);
            final SlideDateTimeListener l = listener;
            TimePickerDialog timeDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    if (l != null) {
                        l.onDateTimeSet(calendar.getTime());
                    }
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24);
            timeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (l != null) {
                        l.onDateTimeCancel();
                    }
                }
            });
            // The time dialog is shown straight on the activity, not from a fragment, so it is
            // lost if the activity is recreated; the library keeps both pickers in one dialog
            // fragment.
            timeDialog.show();
        }
    }
}

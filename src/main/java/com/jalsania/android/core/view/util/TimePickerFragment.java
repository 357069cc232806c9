/*
 * Dialog fragment that shows a 12-hour time picker set to a given date's time, or to the current
 * time when none is given. It reports the picked time or a cancel to a listener. newInstance
 * stores the date and listener, onCreateDialog reads the hour and minute, and onTimeSet and
 * onCancel forward the result. The result is tagged with the fragment's tag, so one listener can
 * serve several pickers.
 */
package com.jalsania.android.core.view.util;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    private Date date;

    private TimePickerFragmentListener timePickerListener;

    public TimePickerFragment() {
    }

    public TimePickerFragmentListener getTimePickerListener() {
        return timePickerListener;
    }

    public void setTimePickerListener(TimePickerFragmentListener timePickerListener) {
        this.timePickerListener = timePickerListener;
    }

    protected void notifyTimePickerListener(Date time) {
        if (timePickerListener != null) {
            timePickerListener.onTimeSet(this.getTag(), time);
        }
    }

    protected void notifyCancelListener(DialogInterface dialog) {
        if (timePickerListener != null) {
            timePickerListener.onCancel(dialog);
        }
    }

    private TimePickerFragment(Date date) {
        this.date = date;
    }


    public static TimePickerFragment newInstance(TimePickerFragmentListener listener, Date date) {
        TimePickerFragment fragment = new TimePickerFragment(date);
        fragment.setTimePickerListener(listener);

        return fragment;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int hour;
        int minute;

        // use the date passed to newInstance, or now if none was given
        final Calendar c = Calendar.getInstance();

        // A null date is replaced by now and kept, so a later call of this method starts from that
        // same moment.
        if (this.date == null) {
            this.date = new Date();
        }

        c.setTime(this.date);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute, false);
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only the hour and minute come from the picker; the day and seconds come from the clock.
        // For example, picking 14:30 yields today at 14:30 with the current seconds.
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        notifyTimePickerListener(cal.getTime());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        notifyCancelListener(dialog);
    }

    public interface TimePickerFragmentListener {
        void onTimeSet(String callerTag, Date timePicked);

        void onCancel(DialogInterface dialog);
    }
}

/*
 * Wraps the platform date dialog: newInstance sets the start date and listener on fields,
 * onCreateDialog opens the dialog with this fragment as its callback, and onDateSet and onCancel
 * forward results to the listener, tagged so one listener can serve several pickers.
 */
package com.jalsania.android.core.view.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date counterpart of TimePickerFragment: opens at the given date (or today) and reports the
 * picked day to the listener with the fragment's tag.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private Date date;

    private DatePickerFragmentListener datePickerListener;

    public DatePickerFragment() {
    }

    public static DatePickerFragment newInstance(DatePickerFragmentListener listener, Date date) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.date = date;
        fragment.datePickerListener = listener;
        return fragment;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        // With no date given the dialog opens on today, and the field keeps that value.
        if (this.date == null) {
            this.date = new Date();
        }
        c.setTime(this.date);
        // Calendar months count from 0, as the dialog's do, so March passes as 2 unchanged.
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Only the day changes; the current time of day is kept.
     */
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // Hour, minute, second and millisecond stay those of the moment of picking, e.g. choosing
        // 5 March at 14:30 yields 5 March 14:30.
        cal.set(year, month, dayOfMonth);
        if (datePickerListener != null) {
            datePickerListener.onDateSet(this.getTag(), cal.getTime());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (datePickerListener != null) {
            datePickerListener.onCancel(dialog);
        }
    }

    public interface DatePickerFragmentListener {
        void onDateSet(String callerTag, Date datePicked);

        void onCancel(DialogInterface dialog);
    }
}

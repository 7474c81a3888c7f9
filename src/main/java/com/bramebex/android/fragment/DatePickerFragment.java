/*
 * Date picker dialog that gets its starting date from the fragment tagged "fragment" and reports
 * the picked date back to it; that fragment must implement DateSelector. With no initial date, the
 * picker opens eighteen years before today.
 */
package com.bramebex.android.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int year, month, day;
        Calendar c = Calendar.getInstance();

        Date initialDate = ((DateSelector)getActivity().getSupportFragmentManager().findFragmentByTag("fragment")).getInitialDate();
        if (initialDate != null) {
            c.setTimeInMillis(initialDate.getTime());
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        } else {
            // Default start: today's month and day, eighteen years earlier.
            year = c.get(Calendar.YEAR) - 18;
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day are set, so the time of day stays at the current time.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        ((DateSelector)getActivity().getSupportFragmentManager().findFragmentByTag("fragment")).onDateSelected(c.getTime());
    }

    public interface DateSelector {
        Date getInitialDate();
        void onDateSelected(Date date);
    }
}

/*
 * The framework calls onCreateDialog, the DatePickerDialog reports back to this fragment, and the
 * fragment passes the result to the listener set through setListener.
 */
package com.v2s.v2s_dynamic.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Picks one date, starting at today, and hands it on as two-digit day and month strings.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface OnDateSetListener {
        /**
         * Arguments arrive as year, day, month in that order, unlike the platform's year, month,
         * day.
         */
        void onDateSet(String year, String day, String month);
    }

    private OnDateSetListener listener;

    public void setListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        // Calendar and DatePickerDialog both count months from 0, so the current date can be
        // passed through unchanged.
        return new DatePickerDialog(getActivity(), this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (listener != null) {
            // month is zero-based, so it gets +1: day 7 of month index 2 gives "07" and "03". With
            // no listener set, the chosen date is dropped.
            listener.onDateSet(String.valueOf(year), String.format("%02d", dayOfMonth), String.format("%02d", month + 1));
        }
    }
}

/*
 * Binds three wheels found in the given parent into a year-month-day picker and formats the picked
 * date. initDateTimePicker must run first: it fills each wheel, then sizes the day wheel from the
 * year and month wheels. A shared listener refills the day wheel whenever the user settles the
 * year or the month. Wheel indexes are offsets: the year index counts from START_YEAR, and the
 * month and day indexes are the month and day minus one.
 */
package com.dordedex.luson.breo.widget.wheel;

import android.view.View;

import com.dordedex.luson.breo.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date picker made of the year, month and day WheelViews (ids year, month, day) inside the given
 * parent. Years run from START_YEAR to END_YEAR; the day wheel follows the length of the chosen
 * month. getTime() gives the date as yyyy-MM-dd.
 */
public class DateWheelMain {
    private final WheelView wvYear;
    private final WheelView wvMonth;
    private final WheelView wvDay;
    /**
     * The year wheel is built from START_YEAR and END_YEAR in initDateTimePicker, and updateDays
     * and getTime add START_YEAR to the year index, so set both before that call.
     */
    private int START_YEAR = 1900;
    private int END_YEAR = 2100;

    public DateWheelMain(View parent) {
        wvYear = (WheelView) parent.findViewById(R.id.year);
        wvMonth = (WheelView) parent.findViewById(R.id.month);
        wvDay = (WheelView) parent.findViewById(R.id.day);
    }

    public void setSTART_YEAR(int startYear) {
        START_YEAR = startYear;
    }

    public void setEND_YEAR(int endYear) {
        END_YEAR = endYear;
    }

    /**
     * @param month 0-based, as Calendar.MONTH gives it
     */
    public void initDateTimePicker(int year, int month, int day) {
        wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        wvYear.setCyclic(false);
        // The wheel is made non-cyclic first, so a year outside START_YEAR..END_YEAR is clamped to
        // the nearest end instead of wrapped.
        wvYear.setCurrentItem(year - START_YEAR);
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
        wvMonth.setCyclic(true);
        // On this cyclic wheel an index outside 0..11 wraps, so 12 shows January.
        wvMonth.setCurrentItem(month);
        wvDay.setCyclic(true);
        // The month wheel already holds its item here, and updateDays reads it to size the day
        // wheel; a day past the month's end is clamped, so 31 in April gives day 30 and 0 gives
        // day 1.
        updateDays(day - 1);
        OnItemSelectedListener dateListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, int index) {
                // The day index is read before updateDays swaps the adapter, which on this cyclic
                // wheel would wrap it; choosing February 2023 while day 31 shows then clamps it to
                // 28.
                updateDays(wvDay.getCurrentItem());
            }

            @Override
            public void onWheelScrolled() {
            }
        };
        wvYear.setOnItemSelectedListener(dateListener);
        wvMonth.setOnItemSelectedListener(dateListener);
    }

    /**
     * Gives the day wheel the days of the chosen month, keeping dayIndex where it still exists.
     */
    private void updateDays(int dayIndex) {
        // The month index maps straight to Calendar's 0-based month; year item 124 with START_YEAR
        // 1900 and month item 1 give February 2024, whose actual maximum is 29 days.
        Calendar calendar = new GregorianCalendar(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        wvDay.setAdapter(new NumericWheelAdapter(1, days));
        wvDay.setCurrentItem(Math.max(0, Math.min(days - 1, dayIndex)));
    }

    public String getTime() {
        // Locale.US keeps the digits ASCII whatever the device locale; indexes 124, 1 and 28 with
        // START_YEAR 1900 give 2024-02-29.
        return String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + wvYear.getCurrentItem(),
                wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
    }
}

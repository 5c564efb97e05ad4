// Stand-in for JIDE's combobox library: DefaultDateModel, the range of dates a DateComboBox lets the user pick.
package com.jidesoft.combobox;

import java.util.Calendar;

/** Earliest and latest selectable day; null means unbounded. The calendars are copied. */
public class DefaultDateModel {

    private Calendar minDate;
    private Calendar maxDate;

    public DefaultDateModel() {
    }

    public void setMinDate(Calendar min) {
        minDate = min == null ? null : (Calendar) min.clone();
    }

    public Calendar getMinDate() {
        return minDate == null ? null : (Calendar) minDate.clone();
    }

    public void setMaxDate(Calendar max) {
        maxDate = max == null ? null : (Calendar) max.clone();
    }

    public Calendar getMaxDate() {
        return maxDate == null ? null : (Calendar) maxDate.clone();
    }

    /** Whether the day of the calendar lies within the bounds (whole days, times ignored). */
    public boolean isValidDate(Calendar day) {
        return (minDate == null || dayKey(day) >= dayKey(minDate)) && (maxDate == null || dayKey(day) <= dayKey(maxDate));
    }

    private static int dayKey(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}

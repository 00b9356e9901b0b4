package com.obrovel.shop.views.customview.collapsecalendar.manager;

import org.joda.time.LocalDate;

/**
 * Supplies the text for the collapsible calendar, meaning the header for a date range and state,
 * and the label for each day.
 */
public interface Formatter {
    /**
     * Get the header text for the given dates and state
     *
     * @param state Header state
     * @param startDate Start date
     * @param endDate End date
     * @param selectedDate The selected date
     * @return Text for the header
     */
    String getHeaderText(int state, LocalDate startDate, LocalDate endDate, LocalDate selectedDate);

    /**
     * Get the name of the given day
     *
     * @param date Day we want text for
     * @return Text for that day
     */
    String getDayName(LocalDate date);
}

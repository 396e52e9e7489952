/*
 * Pairs a title and a detail string with a DateFlag constant. The fields are public and also have
 * accessors, so they can be changed either way.
 */
package com.crm.entity;

public class TimeFilter {
    public String timetitle;
    public String detail;

    /**
     * Twelve constants; ordinal() values follow this declaration order, so inserting or reordering
     * constants changes the number of every constant after that point.
     */
    public enum DateFlag {TODAY, TOMORROW, THIS_WEEK, THIS_MONTH, NEXT_MONTH, HAL_YEAR, THIS_YEAR, TO_LONG, YESTARDAY, LAST_WEEK, LAST_MONTH, DEFUL}
    public DateFlag datetype;
    /**
     * Parameter order is title, detail, flag, and the constructor does no null checks.
     */
    public TimeFilter(String timetitle, String detail, DateFlag datetype) {
        this.timetitle = timetitle;
        this.datetype=datetype;
        this.detail = detail;
    }

    public String getTimetitle() {
        return timetitle;
    }

    public void setTimetitle(String timetitle) {
        this.timetitle = timetitle;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public DateFlag getDatetype() {
        return datetype;
    }

    public void setDatetype(DateFlag datetype) {
        this.datetype = datetype;
    }
}

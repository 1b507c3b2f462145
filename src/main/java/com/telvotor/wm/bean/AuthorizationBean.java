/*
 * Carries a start and an end moment split into separate text parts (month, dady, seconds, years
 * and when, each with an end_ counterpart), plus an int type, behind plain accessors. Nothing
 * combines or checks the parts, so an end earlier than the start, or a partly filled set, is kept
 * as given.
 */
package com.telvotor.wm.bean;

public class AuthorizationBean {

    /**
     * Package-private like the other fields, so classes in the same package can read and write it
     * without the accessors; as an int it defaults to 0 rather than null.
     */
    int type;
    String month, dady, seconds, years, when;
    String end_month, end_dady, end_seconds, end_years, end_when;

    public String getDady() {
        return dady;
    }

    public String getEnd_dady() {
        return end_dady;
    }

    public String getEnd_month() {
        return end_month;
    }

    public String getEnd_seconds() {
        return end_seconds;
    }

    public String getEnd_when() {
        return end_when;
    }

    public String getEnd_years() {
        return end_years;
    }

    public String getMonth() {
        return month;
    }

    public String getSeconds() {
        return seconds;
    }

    public int getType() {
        return type;
    }

    public String getWhen() {
        return when;
    }

    public String getYears() {
        return years;
    }

    public void setDady(String dady) {
        this.dady = dady;
    }

    public void setEnd_dady(String end_dady) {
        this.end_dady = end_dady;
    }

    public void setEnd_month(String end_month) {
        this.end_month = end_month;
    }

    public void setEnd_seconds(String end_seconds) {
        this.end_seconds = end_seconds;
    }

    public void setEnd_when(String end_when) {
        this.end_when = end_when;
    }

    public void setEnd_years(String end_years) {
        this.end_years = end_years;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWhen(String when) {
        this.when = when;
    }

    public void setYears(String years) {
        this.years = years;
    }
}

/*
 * Private address, start-time and end-time strings; the constructor leaves all three null.
 */
package com.raltavia.oasis.utilities.pojo;

public class CalendarOrderListItem {

    private String address;

    private String startTime;

    private String endTime;

    public CalendarOrderListItem(){


    }
}

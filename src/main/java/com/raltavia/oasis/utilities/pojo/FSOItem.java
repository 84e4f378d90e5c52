/*
 * Holds one entry's date, description and integer start and end times.
 */
package com.raltavia.oasis.utilities.pojo;

public class FSOItem {
    public String date;
    public String fsoDesc;
    public int startTime;
    public int endTime;
}

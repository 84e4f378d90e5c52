/*
 * Holds one log entry as three strings: type, information and time, all given to the constructor.
 */
package com.raltavia.corelogics;

public class Log {
    public String type;
    public String information;
    public String time;


    public Log(String type, String information, String time) {
        this.type = type;
        this.information = information;
        this.time = time;
    }
}

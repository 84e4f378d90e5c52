/*
 * Holds a single status string, which stays null until assigned.
 */
package com.raltavia.oasis.utilities.pojo;

public class DownloadTerminal {

    public DownloadTerminal() {

    }

    public String status;

}

/*
 * Holds one status string, which stays null until assigned.
 */
package com.raltavia.oasis.utilities.pojo;

public class DownloadUrl {

    public String status;

    public DownloadUrl() {

    }
}

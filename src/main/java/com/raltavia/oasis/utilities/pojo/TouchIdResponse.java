/*
 * Holds a result code and message as a plain public pair.
 */
package com.raltavia.oasis.utilities.pojo;

public class TouchIdResponse {
    public int code;
    public String message;
}

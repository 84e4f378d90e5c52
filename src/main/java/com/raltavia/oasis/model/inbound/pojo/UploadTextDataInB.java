/*
 * Status-only response: request and token status, each with a message.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class UploadTextDataInB {
    public String STATUS;
    public String STATUS_MSG;
    public String TOKEN_STATUS;
    public String TOKEN_MSG;
}

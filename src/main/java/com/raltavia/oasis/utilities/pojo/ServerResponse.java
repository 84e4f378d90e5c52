/*
 * Carries a reply's type code, API id and untyped body; type starts at 4002.
 */
package com.raltavia.oasis.utilities.pojo;

public class ServerResponse {
    public int type;
    public int apiId;
    public Object response;

    public ServerResponse() {
        this.type = 4002;
    }
}

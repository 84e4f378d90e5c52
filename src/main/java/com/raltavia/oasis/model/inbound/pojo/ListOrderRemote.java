/*
 * Order-list response: a list of OrderRemote entries in DATA, plus status and token strings.
 */
package com.raltavia.oasis.model.inbound.pojo;

import java.util.ArrayList;

public class ListOrderRemote {

    public ArrayList<OrderRemote> DATA;

    public String STATUS;

    public String STATUS_MSG;

    public String TOKEN_MSG;

    public String TOKEN_STATUS;

}

/*
 * IVR check response: a list of per-order results plus token status and message.
 */
package com.raltavia.oasis.model.inbound.pojo;

import java.util.ArrayList;

public class IvrCheckInB {
    public ArrayList<IvrFso> FSO_LIST;
    public String TOKEN_STATUS;
    public String TOKEN_MSG;
}

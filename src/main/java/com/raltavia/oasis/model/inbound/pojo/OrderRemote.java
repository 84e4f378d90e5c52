/*
 * Holds one order as received remotely, with date and hierarchy order as raw strings and an
 * untyped DATA payload.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class OrderRemote {
    public String SO_ID;
    public String SAN;
    public String CAL_SCHD_DD;
    public String CAL_SCHD_AMPM;
    public String LOC_ID;
    public String MASTER_FSOID;
    public String IS_NEP;
    public String IS_ENT;
    public Object DATA;
    public String DATA_HASH; //data hash
    public String HEIRARCHY_ORDER;
}

package com.raltavia.oasis.model.inbound.pojo;

/**
 * One choice of a user setting: the text shown (LABEL) and the value stored (VALUE).
 */
public class UserConfigItemInB {

    /**
     * VALUE, not LABEL, is what setDefaultFromServer matches DEFAULT against.
     */
    public String LABEL;
    public String VALUE;
}

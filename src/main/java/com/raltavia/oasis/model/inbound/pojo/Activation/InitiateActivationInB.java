package com.raltavia.oasis.model.inbound.pojo.Activation;

/**
 * Server reply to the activation request; field names match the incoming keys.
 */
public class InitiateActivationInB {
    /**
     * All four are kept as received text; none is parsed or checked here.
     */
    public String STATUS;
    public String STATUS_MSG;
    public String TERMINAL_CODE;
    public String TERMINAL_DESC;
}

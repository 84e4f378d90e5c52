package com.raltavia.oasis.model.inbound.pojo.Activation;

/**
 * Terminal reply to GetTerminalInfo: the terminal's ESN.
 */
public class EsnInB {
    /**
     * Holds the ESN as text; nothing here checks or parses it.
     */
    public String iduesn;
}

package com.raltavia.oasis.model.inbound.pojo.Registration;

/**
 * Terminal reply to StartTerminalRegistration and GetTerminalRegistrationStatus: the status as
 * "<state code> <state text>".
 */
public class TerminalInB {
    /**
     * Code and text arrive joined in one string; nothing here splits them.
     */
    public String status;
}

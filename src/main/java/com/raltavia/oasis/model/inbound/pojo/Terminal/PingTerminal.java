/*
 * Plain holder with a single public status string, unset until assigned.
 */
package com.raltavia.oasis.model.inbound.pojo.Terminal;

public class PingTerminal {
    public String status;
}

/*
 * Holds a single help URL string, which is null until assigned.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class IpEndPoint {

    public String OASIS_HELP_URL;

}

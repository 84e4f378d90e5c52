/*
 * Holds a status code and status as public strings, both starting empty.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

public class RegistrationData
{
    public String statusCode = "";
    public String status = "";

    public RegistrationData()
    {
    }
}

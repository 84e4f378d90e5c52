package com.raltavia.oasis.model.inbound.pojo.Registration;

/**
 * Terminal reply to QueryPointingStatistics; the field names are the reply's keys, all read as
 * strings.
 */
public class QpsInB {
    /**
     * SQF and downlinkEsno values stay strings; FormatUtil.parseFloat turns missing or non-numeric
     * text into 0.
     */
    public String currentSQFValue;
    public String maxSQFValue;
    public String pointingSQFValue;
    public String downlinkEsno;
    public String lastOutrouteCenterFrequency;
    public String hardwareType;
    public String lastAntennaPointingValidation;
    public String outrouteStLeftTracking;
    public String terminalStateCode;
    public String terminalStateText;
}

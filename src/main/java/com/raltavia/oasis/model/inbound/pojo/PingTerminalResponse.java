/*
 * Holds a terminal ping reply: current, maximum and pointing SQF values plus status and end
 * fields, all as unparsed strings exposed through plain getters and setters.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class PingTerminalResponse {
    /**
     * Kept as strings, so callers must parse them before comparing them as numbers.
     */
    private String currentSQFValue;
    private String maxSQFValue;
    private String pointingSQFValue;
    private String status;
    private String end;

    public String getCurrentSQFValue() {
        return currentSQFValue;
    }

    public void setCurrentSQFValue(String currentSQFValue) {
        this.currentSQFValue = currentSQFValue;
    }

    public String getMaxSQFValue() {
        return maxSQFValue;
    }

    public void setMaxSQFValue(String maxSQFValue) {
        this.maxSQFValue = maxSQFValue;
    }

    public String getPointingSQFValue() {
        return pointingSQFValue;
    }

    public void setPointingSQFValue(String pointingSQFValue) {
        this.pointingSQFValue = pointingSQFValue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}

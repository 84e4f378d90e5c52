/*
 * Holds SQF readings for an order as strings: target, last, max and IDU max, plus flags for phase
 * completion, a default target and which checks are selected. uploadString joins the four readings
 * into one tagged text for upload, while the order and the flags are kept only on the object.
 */
package com.raltavia.oasis.model.inbound.pojo;

import com.raltavia.oasis.utilities.helper.FormatUtil;

public class SqfData {
    /**
     * Shared prefix of the four private tags; each tag adds a reading name and an equals sign.
     */
    public static final String SQF_POINT_KEY = "&SQFPOINT";
    private static final String TARGET_SQF = "&SQFPOINT.TARGETSQF=";
    private static final String LAST_SQF = "&SQFPOINT.LASTSQF=";
    private static final String MAX_SQF = "&SQFPOINT.MAXSQF=";
    private static final String IDU_SQF = "&SQFPOINT.IDUMAXSQF=";
    private String targetSqf;
    private String lastSqf;
    private String maxSqf;
    private String iduMaxSqf;
    private OrderInB orderInB;
    private boolean isPhaseComplete;
    /**
     * Starts true in the constructor, and only setDefaultTargetSqf changes it.
     */
    private boolean isDefaultTargetSqf;

    /**
     * Check selections, false until set.
     */
    private boolean isSqfChecked;
    private boolean isThresholdChecked;
    private boolean isGraphChecked;
    private boolean isDaptTonesChecked;
    private boolean isFineTonesChecked;

    /**
     * Readings start as empty strings rather than null, so uploadString has text for each tag
     * before any setter runs, and the target starts marked as default; phase and check flags start
     * false.
     */
    public SqfData() {
        targetSqf = "";
        lastSqf = "";
        maxSqf = "";
        iduMaxSqf = "";
        isDefaultTargetSqf = true;
    }

    public String getTargetSqf() {
        return targetSqf;
    }

    public void setTargetSqf(String value) {
        this.targetSqf = value;
    }

    public String getLastSqf() {
        return lastSqf;
    }

    public void setLastSqf(String value) {
        this.lastSqf = value;
    }

    public String getMaxSqf() {
        return maxSqf;
    }

    public void setMaxSqf(String value) {
        this.maxSqf = value;
    }

    public String getIduMaxSqf() {
        return iduMaxSqf;
    }

    public void setIduMaxSqf(String value) {
        this.iduMaxSqf = value;
    }

    public void setOrderInB(OrderInB item) {
        orderInB = item;
    }

    public OrderInB getOrderInB() {
        return orderInB;
    }

    public boolean isPhaseComplete() {
        return isPhaseComplete;
    }

    public void setPhaseComplete(boolean value) {
        this.isPhaseComplete = value;
    }

    public boolean isDefaultTargetSqf() {
        return isDefaultTargetSqf;
    }

    public void setDefaultTargetSqf(boolean defaultTargetSqf) {
        isDefaultTargetSqf = defaultTargetSqf;
    }

    /**
     * Concatenates four tag=value pairs in fixed order, target, last, max and IDU max, each tag
     * starting with & and ending in =, so the result reads
     * &SQFPOINT.TARGETSQF=<target>&SQFPOINT.LASTSQF=<last> and so on; each value is first passed
     * through FormatUtil.formatString.
     */
    public String uploadString() {
        return TARGET_SQF + FormatUtil.formatString(targetSqf) +
                LAST_SQF + FormatUtil.formatString(lastSqf) +
                MAX_SQF + FormatUtil.formatString(maxSqf) +
                IDU_SQF + FormatUtil.formatString(iduMaxSqf);
    }

    public void setGraphChecked(boolean value) {
        this.isGraphChecked = value;
    }

    public boolean isGraphChecked() {
        return isGraphChecked;
    }

    public void setDaptTonesChecked(boolean value) {
        this.isDaptTonesChecked = value;
    }

    public boolean isDaptTonesChecked() {
        return isDaptTonesChecked;
    }

    public boolean isFineTonesChecked() {
        return isFineTonesChecked;
    }

    public void setFineTonesChecked(boolean fineTonesChecked) {
        isFineTonesChecked = fineTonesChecked;
    }

    public void setThresholdChecked(boolean value) {
        this.isThresholdChecked = value;
    }

    public boolean isThresholdChecked() {
        return isThresholdChecked;
    }

    public void setSqfChecked(boolean value) {
        this.isSqfChecked = value;
    }

    public boolean isSqfChecked() {
        return isSqfChecked;
    }
}

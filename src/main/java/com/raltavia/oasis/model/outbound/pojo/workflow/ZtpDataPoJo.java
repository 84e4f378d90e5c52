/*
 * Mutable state for one device record: identifiers, status and note text, action history, retry
 * and polling settings, and UI flags such as expand mode and the processing bar. Most members are
 * plain accessors. The exceptions are setProductSan, which also derives mSan through setSan, and
 * setCurrentAction, which records the last action that was not a status check.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

import com.raltavia.oasis.utilities.helper.FormatUtil;

public class ZtpDataPoJo {


    private String mProductSan = "";
    private String mPartNumber = "";
    private String mDeviceType = "";
    private String mSerialNumber = "";
    private String mIccid = "";
    private String mImei = "";
    private String mMac = "";
    private String mLastUpdate = "";
    private String mStatus = "";
    private String mLongNote = "";
    private String mParamNote = "";
    private String mCurrentAction = "";
    private String mLastAction = "";
    private boolean isTimerActive = false;
    private int  mRetryCount = 0;
    private int mExpandMode = 0;
    private boolean isProcessingBarActive = false;
    private boolean isRequiredMissing = false;
    private String hostBy = "";
    private int mPercentage = 0;
    private String mEvent = "";
    /**
     * Filled only by setSan, which setProductSan calls, so it can differ from mProductSan.
     */
    private String mSan = "";

    public String getSan() {
        return mSan;
    }

    /**
     * Takes the piece after " - ": "X - 123" sets mSan to "123", and "a - b - c" gives "b". A
     * value with a hyphen but no spaced separator, such as "A-B", splits into one piece. That
     * case, and null or empty input, leave mSan at its earlier value.
     */
    public void setSan(String san) {
        if(!FormatUtil.isNullOrEmpty(san) && san.contains("-")) {
            String[] del = san.split(" - ");
            // only values in the "<prefix> - <san>" form carry a SAN
            if (del.length > 1) {
                this.mSan = del[1];
            }
        }
    }

    public String getEvent() {
        return mEvent;
    }

    public void setEvent(String event) {
        this.mEvent = event;
    }

    public int getPercentage() {
        return mPercentage;
    }

    public void setPercentage(int percentage) {
        this.mPercentage = percentage;
    }

    public ZtpDataPoJo(){
    }

    public String getHostBy() {
        return hostBy;
    }

    public void setHostBy(String hostBy) {
        this.hostBy = hostBy;
    }

    public boolean isRequiredMissing() {
        return isRequiredMissing;
    }

    public void setRequiredMissing(boolean requiredMissing) {
        isRequiredMissing = requiredMissing;
    }

    /**
     * Changed only as a side effect of setCurrentAction; there is no setter.
     */
    public String getLastAction() {
        return mLastAction;
    }

    public String getProductSan() {
        return mProductSan;
    }

    /**
     * Stores the raw value and derives mSan from it, so going through this setter keeps the two in
     * step.
     */
    public void setProductSan(String productSan) {
        this.mProductSan = productSan;
        setSan(productSan);
    }

    public boolean isProcessingBarActive() {
        return isProcessingBarActive;
    }

    public void setProcessingBarActive(boolean processingBarActive) {
        isProcessingBarActive = processingBarActive;
    }

    public int getExpandMode() {
        return mExpandMode;
    }

    public void setExpandMode(int expandMode) {
        this.mExpandMode = expandMode;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void setRetryCount(int retryCount) {
        this.mRetryCount = retryCount;
    }

    /**
     * Adds one per retry; setRetryCount resets or overrides the count.
     */
    public void increaseRetryCount(){
        this.mRetryCount++;
    }
    public String getCurrentAction() {
        return mCurrentAction;
    }

    /**
     * currentAction must be non-null because equals is called on it. Status checks (checkstatus,
     * bulk_checkstatus) replace only the current action. So after "activate" and then
     * "checkstatus", getLastAction still returns "activate".
     */
    public void setCurrentAction(String currentAction) {
        if(!currentAction.equals("checkstatus") && !currentAction.equals("bulk_checkstatus")) mLastAction = currentAction;
        this.mCurrentAction = currentAction;
    }

    public boolean isTimerActive() {
        return isTimerActive;
    }

    public void setTimerActive(boolean timerActive) {
        isTimerActive = timerActive;
    }

    public long getPollInterval() {
        return mPollInterval;
    }

    public void setPollInterval(long pollInterval) {
        this.mPollInterval = pollInterval;
    }

    /**
     * Declared after its accessors. It is the only field without an initializer, so it starts at
     * 0.
     */
    private long mPollInterval;

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getLongNote() {
        return mLongNote;
    }

    public void setLongNote(String longNote) {
        this.mLongNote = longNote;
    }

    public String getParamNote() {
        return mParamNote;
    }

    public void setParamNote(String paramNote) {
        this.mParamNote = paramNote;
    }

    public String getPartNumber() {
        return mPartNumber;
    }

    public void setPartNumber(String partNumber) {
        this.mPartNumber = partNumber;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.mSerialNumber = serialNumber;
    }

    public String getIccid() {
        return mIccid;
    }

    public void setIccid(String iccid) {
        this.mIccid = iccid;
    }

    public String getImei() {
        return mImei;
    }

    public void setImei(String imei) {
        this.mImei = imei;
    }

    public String getMac() {
        return mMac;
    }

    public void setMac(String mac) {
        this.mMac = mac;
    }

    public String getLastUpdate() {
        return mLastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.mLastUpdate = lastUpdate;
    }
}

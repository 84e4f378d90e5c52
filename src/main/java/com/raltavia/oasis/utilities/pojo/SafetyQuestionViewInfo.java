/*
 * Wraps one safety question together with the keys of the header and sub-header it sits under and
 * their cached completion statuses, both of which start at 2. setSubHeaderKey derives the header
 * key from the sub-header key and then asks the SafetyVM for fresh statuses through
 * updateSubHeaderStatus. The view model must therefore be non-null before that call.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.viewmodel.SafetyVM;

public class SafetyQuestionViewInfo {
    public QuestionInB safetyQuestionInB;
    private String mHeaderKey;
    private String mSubHeaderKey;
    private boolean isCompleted;
    private int mHeaderCompleteStatus = 2;
    private int mSubHeaderCompleteStatus = 2;
    private SafetyVM mSafetyVM;

    public int getHeaderCompleteStatus() {
        return mHeaderCompleteStatus;
    }

    public void setHeaderCompleteStatus(int headerCompleteStatus) {
        this.mHeaderCompleteStatus = headerCompleteStatus;
    }

    public int getSubHeaderCompleteStatus() {
        return mSubHeaderCompleteStatus;
    }

    public void setSubHeaderCompleteStatus(int subHeaderCompleteStatus) {
        this.mSubHeaderCompleteStatus = subHeaderCompleteStatus;
    }

    public SafetyQuestionViewInfo(QuestionInB questionInB, SafetyVM safetyVM){
        this.safetyQuestionInB = questionInB;
        this.mSafetyVM = safetyVM;
    }

    public String getHeaderKey() {
        return mHeaderKey;
    }

    public void setHeaderKey(String headerKey) {
        this.mHeaderKey = headerKey;
    }

    public String getSubHeaderKey() {
        return mSubHeaderKey;
    }

    public void setSubHeaderKey(String mSubHeaderKey, int groupPosition) {
        this.mSubHeaderKey = mSubHeaderKey;
        // Splits on a literal dot and keeps the first two parts as the header key, so "4.2.7"
        // gives "4.2" and "4.2" gives "4.2". A key with no dot throws
        // ArrayIndexOutOfBoundsException, and a null key throws NullPointerException; both happen
        // before the statuses are refreshed.
        String[] arr = this.mSubHeaderKey.split("\\.");
        this.mHeaderKey = arr[0] + "." + arr[1];
        updateSubHeaderStatus();
    }

    /**
     * The header status is overwritten on every call but does not affect the result. Only a change
     * in the sub-header status returns true, for example a cached 2 followed by a fetched 1.
     */
    public boolean updateSubHeaderStatus(){
        mHeaderCompleteStatus = mSafetyVM.getSafetyCompleteStatusForHeaderKey(mHeaderKey, SafetyHeaderViewInfo.TYPE_HEADER);
        int updatedSubHeaderStatus = mSafetyVM.getSafetyCompleteStatusForHeaderKey(mSubHeaderKey, SafetyHeaderViewInfo.TYPE_SUBHEADER);
        boolean isChanged = (updatedSubHeaderStatus != mSubHeaderCompleteStatus);
        mSubHeaderCompleteStatus = updatedSubHeaderStatus;
        return isChanged;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }
}

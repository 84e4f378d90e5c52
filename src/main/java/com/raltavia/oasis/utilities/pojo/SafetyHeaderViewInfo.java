/*
 * Describes a header or sub-header row of the safety checklist: its kind, its key and whether it
 * is expanded. Rows start collapsed, and only the expanded flag can change after construction.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.viewmodel.SafetyVM;

public class SafetyHeaderViewInfo {
    private String mHeaderKey = "";
    /**
     * SafetyQuestionViewInfo also passes these values to SafetyVM to choose between header and
     * sub-header status.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_SUBHEADER = 2;
    private boolean mIsExpanded = false;
    private int mHeaderType;
    private SafetyVM mSafetyVM;

    public SafetyHeaderViewInfo(int headerType, String headerKey, SafetyVM safetyVM){
        mHeaderKey = headerKey;
        mHeaderType = headerType;
        mSafetyVM = safetyVM;
    }
    public int getHeaderType() {
        return mHeaderType;
    }

    public String getHeaderKey() {
        return mHeaderKey;
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    public void setIsExpanded(boolean expanded) {
        mIsExpanded = expanded;
    }


}

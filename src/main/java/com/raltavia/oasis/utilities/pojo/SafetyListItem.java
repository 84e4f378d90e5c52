/*
 * Represents one row of the safety checklist, held together with the SafetyVM it belongs to. Each
 * row carries one of the VIEW_TYPE_ kinds and, depending on that kind, a payload: a question, a
 * header, a select-all block or plain header text. Attaching a question through
 * setSafetyQuestionViewInfo picks the view type from the question's type string. A later
 * setViewType call therefore overrides that choice, and an earlier one may be overwritten by it.
 * isSubHeaderStatusChange lets callers refresh the question's header and sub-header completion
 * states and learn whether the sub-header state moved.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.viewmodel.SafetyVM;

public class SafetyListItem {

    /**
     * Values run from 0 to 15, each used once; rows are told apart only by this integer.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_SUB_HEADER = 1;
    public static final int VIEW_TYPE_QUESTION = 2;
    public static final int VIEW_TYPE_QUES_RADIO = 3;
    public static final int VIEW_TYPE_QUES_SMALL_NOTE = 4;
    public static final int VIEW_TYPE_QUES_CHECK_BOX = 5;
    public static final int VIEW_TYPE_QUES_READ_ONLY = 6;
    public static final int VIEW_TYPE_QUES_DATE = 7;
    public static final int VIEW_TYPE_QUES_TIME = 8;
    public static final int VIEW_TYPE_QUES_SIGNATURE = 9;
    public static final int VIEW_TYPE_QUES_NOTE = 10;
    public static final int VIEW_TYPE_SELECT_ALL_RADIO = 11;
    public static final int VIEW_TYPE_TOP_SECTION = 12;
    public static final int VIEW_TYPE_EXPAND_COLLAPSE_ALL = 13;
    public static final int VIEW_TYPE_MULTI_CHECK_BOX = 14;
    public static final int VIEW_TYPE_EMPTY = 15;


    /**
     * Rows start as sub-headers. A question whose type matches none of the cases in updateViewType
     * keeps this value, or whatever view type was set before.
     */
    private int mViewType = VIEW_TYPE_SUB_HEADER;
    private SafetyVM mSafetyVM;
    private SafetyQuestionViewInfo mSafetyQuestionViewInfo;
    private SafetyHeaderViewInfo mSafetyHeaderViewInfo;
    private SelectAllViewInfo selectAllViewInfo;
    private String mHeaderTxt;
    private String mHeaderKey;

    public SafetyListItem(SafetyVM safetyVM){
        mSafetyVM = safetyVM;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    public SafetyQuestionViewInfo getSafetyQuestionViewInfo() {
        return mSafetyQuestionViewInfo;
    }

    public void setSafetyQuestionViewInfo(SafetyQuestionViewInfo safetyQuestionViewInfo) {
        this.mSafetyQuestionViewInfo = safetyQuestionViewInfo;
        // This call runs after the field is assigned because updateViewType reads that field.
        // Passing null leaves the view type as it was.
        updateViewType();
    }

    public boolean isSubHeaderStatusChange(){
        // Rows without a question, such as headers, select-all rows or empty rows, report no
        // change instead of failing.
        if(mSafetyQuestionViewInfo == null){
            return false;
        }
        return mSafetyQuestionViewInfo.updateSubHeaderStatus();
    }

    public SelectAllViewInfo getSelectAllViewInfo() {
        return selectAllViewInfo;
    }

    public void setSelectAllViewInfo(SelectAllViewInfo selectAllViewInfo) {
        this.selectAllViewInfo = selectAllViewInfo;
    }

    public String getHeaderTxt() {
        return mHeaderTxt;
    }

    /**
     * Text and key are always set together, so this setter cannot let them drift apart.
     */
    public void setHeaderTxt(String headerTxt, String headerKey) {
        this.mHeaderTxt = headerTxt;
        this.mHeaderKey = headerKey;
    }

    public String getHeaderKey() {
        return mHeaderKey;
    }

    /**
     * Maps the question's type string onto a question view type. Matching is exact and
     * case-sensitive, so "radio" falls through and leaves the view type unchanged. A null type
     * string makes the String switch throw NullPointerException.
     */
    private int updateViewType(){
        if(mSafetyQuestionViewInfo != null){
            if(mSafetyQuestionViewInfo.safetyQuestionInB != null){
                switch (mSafetyQuestionViewInfo.safetyQuestionInB.getType()){
                    case "SMALLNOTE":
                        setViewType(VIEW_TYPE_QUES_SMALL_NOTE);
                        break;
                    case "NOTE":
                        setViewType(VIEW_TYPE_QUES_NOTE);
                        break;
                    case "RADIO":
                        setViewType(VIEW_TYPE_QUES_RADIO);
                        break;
                    case "CHECKBOX":
                        // A checkbox with a non-empty value, say "x", becomes
                        // VIEW_TYPE_MULTI_CHECK_BOX. A null or empty value gives the single
                        // VIEW_TYPE_QUES_CHECK_BOX.
                        if(mSafetyQuestionViewInfo.safetyQuestionInB.getValue() != null &&
                                !"".equals(mSafetyQuestionViewInfo.safetyQuestionInB.getValue())){
                            setViewType(VIEW_TYPE_MULTI_CHECK_BOX);
                        } else {
                            setViewType(VIEW_TYPE_QUES_CHECK_BOX);
                        }
                        break;
                    case "READONLY":
                        setViewType(VIEW_TYPE_QUES_READ_ONLY);
                        break;
                    case "DATE":
                        setViewType(VIEW_TYPE_QUES_DATE);
                        break;
                    case "TIME":
                        setViewType(VIEW_TYPE_QUES_TIME);
                        break;
                    case "SIGNATURE":
                        setViewType(VIEW_TYPE_QUES_SIGNATURE);
                        break;
                }
            }
        }
        return -1;
    }

    public SafetyHeaderViewInfo getSafetyHeaderViewInfo() {
        return mSafetyHeaderViewInfo;
    }

    public void setSafetyHeaderViewInfo(SafetyHeaderViewInfo safetyHeaderViewInfo) {
        this.mSafetyHeaderViewInfo = safetyHeaderViewInfo;
    }

}

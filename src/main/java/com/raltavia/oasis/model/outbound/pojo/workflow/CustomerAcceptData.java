/*
 * Holds the customer-acceptance phase of an order: its questions and the parent/child link state
 * between orders. deleteFiles removes the signature image files of these questions from internal
 * storage. setParentLink and setIsLinkDeleted keep the parent link, parent order id, link flag and
 * deleted-parent record consistent. Linking clears the deleted record, while deleting a link
 * copies the parent into mDeletedParentLink and clears the live fields. Children are appended one
 * at a time and removed by matching order id and arrival count.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.utilities.helper.FileUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.util.ArrayList;

// CHECKSTYLE_JAVADOC_ON [public method]
public class CustomerAcceptData {

    private ArrayList<QuestionInB> mQuestionData;
    private String mLinkText;
    private boolean mIsLink;

    private LinkingOrderInfo mParentLink;
    private ArrayList<LinkingOrderInfo> mLinkedChildList = new ArrayList<>();
    private int mParentArrival;
    private String mParentOrderId;
    private LinkingOrderInfo mDeletedParentLink;
    private boolean mIsLinkDeleted;

    public LinkingOrderInfo getDeletedParentLink() {
        return mDeletedParentLink;
    }

    public LinkingOrderInfo getParentLink() {
        return mParentLink;
    }

    public void setParentLink(LinkingOrderInfo parentLink) {
        mParentLink = parentLink;
        // Clears mDeletedParentLink through setIsLinkDeleted(false), even when the new parent is
        // null.
        setIsLinkDeleted(false);
    }

    public int getParentArrival() {
        return mParentArrival;
    }

    public void setParentArrival(int parentArrivalNo) {
        mParentArrival = parentArrivalNo;
    }

    public boolean isLinkDeleted() {
        return mIsLinkDeleted;
    }

    public void setIsLinkDeleted(boolean linkDeleted) {
        mIsLinkDeleted = linkDeleted;
        if (mIsLinkDeleted) {
            // With no current parent, deleting only sets the flag; mIsLink and mParentOrderId keep
            // their values.
            if (mParentLink != null) {
                // Saves a new LinkingOrderInfo built from the parent's order id and arrival count,
                // so the record does not depend on the old parent object.
                mDeletedParentLink = new LinkingOrderInfo(mParentLink.getOrderId(), mParentLink.getArrivalCount());
                mParentLink = null;
                mParentOrderId = null;
                mIsLink = false;
            }
        } else
            mDeletedParentLink = null;
    }

    public boolean isLink() {
        return mIsLink;
    }

    public ArrayList<LinkingOrderInfo> getLinkedChildList() {
        return mLinkedChildList;
    }

    /**
     * Appends one child to the list; it never replaces the list.
     */
    public void setLinkedChildList(LinkingOrderInfo childWithOrderInfo) {
        mLinkedChildList.add(childWithOrderInfo);
    }

    public String getParentOrderId() {
        return mParentOrderId;
    }

    public void setParentOrderId(String parentOrderId) {
        mParentOrderId = parentOrderId;
    }

    public String getLinkDesc() {
        return mLinkText;
    }

    public void setLinkDesc(String linkDesc, boolean islink) {
        mIsLink = islink;
        this.mLinkText = linkDesc;
    }

    public ArrayList<QuestionInB> getQuestionData() {
        return mQuestionData;
    }

    public void setQuestionData(ArrayList<QuestionInB> questions) {
        mQuestionData = questions;
    }

    public void removeChildLink(LinkingOrderInfo parentChildLinkWithOrderInfo) {
        if (FormatUtil.isNullOrEmpty(mLinkedChildList))
            return;
        for (int i = 0; i < mLinkedChildList.size(); i++) {
            LinkingOrderInfo tempLinkWithOrderInfo = mLinkedChildList.get(i);
            // A child matches when the arrival counts are equal and the order ids are equal
            // ignoring case. Only the first match is removed, and the break ends the loop right
            // after the removal shifts the indexes.
            if (tempLinkWithOrderInfo.getArrivalCount() == parentChildLinkWithOrderInfo.getArrivalCount() &&
                    tempLinkWithOrderInfo.getOrderId().equalsIgnoreCase(parentChildLinkWithOrderInfo.getOrderId())) {
                mLinkedChildList.remove(i);
                break;
            }
        }
    }

    /**
     * this method delete the all the files existing in the CustomerAcceptData Questions
     */
    public void deleteFiles() {
        if (mQuestionData != null && mQuestionData.size() > 0) {
            for (QuestionInB question : mQuestionData) {
                // Only questions with signature data have a file to delete; the questions
                // themselves stay in the list.
                if (question.getSignatureData() != null) {
                    FileUtil.getInstance().deleteFromInternalStorage(question.getSignatureData().getImagePath());
                }
            }
        }
    }
}
// CHECKSTYLE_JAVADOC_OFF [public method]

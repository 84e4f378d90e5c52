/*
 * Describes one photo question and collects the images taken for it. The string constants name the
 * keys a question is read from. setOrder turns the order text into the int that compareTo sorts
 * on, ascending.
 */
package com.raltavia.oasis.model.inbound.pojo;

import android.support.annotation.NonNull;

import com.raltavia.oasis.model.outbound.pojo.workflow.ImageData;

import java.util.ArrayList;

public class PhotoQuestionInB implements Comparable<PhotoQuestionInB> {
    public static final String ID = "PHOTOID";
    public static final String REQ = "PHOTOREQ";
    public static final String DESC = "PHOTODESC";
    public static final String ORDER = "PHOTOORDER";
    public static final String PHASE = "PHOTO_PHASE";
    public static final String PHASE_AFTER = "After";
    public static final String PHASE_BEFORE = "Before";

    public static final String REQUIRED = "1";

    public String mId;
    public String mDesc;
    public int mOrder;
    public String mPhase;
    public String mReq;
    /**
     * Starts at 1; it grows through increaseLastPhotoIndex or is replaced through
     * setLastPhotoIndex.
     */
    private int mLastPhotoIndex = 1;
    private ArrayList<ImageData> mImageData = new ArrayList<ImageData>();

    public int getLastPhotoIndex() {
        return mLastPhotoIndex;
    }

    public void setLastPhotoIndex(int mLastPhotoIndex) {
        this.mLastPhotoIndex = mLastPhotoIndex;
    }

    public void increaseLastPhotoIndex() {
        this.mLastPhotoIndex++;
    }

    /**
     * Returns the internal list itself, so callers' changes affect this question.
     */
    public ArrayList<ImageData> getImageData() {
        return mImageData;
    }

    public void addImageData(ImageData data) {
        mImageData.add(data);
    }

    /**
     * Appends to the current list and keeps the images already held.
     */
    public void setAllImageData(ArrayList<ImageData> data) {
        mImageData.addAll(data);
    }

    /**
     * Replaces the list with the caller's own instance, so later changes through either reference
     * affect both.
     */
    public void copyImageData(ArrayList<ImageData> imageData) {
        mImageData = imageData;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public int getOrder() {
        return mOrder;
    }

    /**
     * A null or non-numeric order becomes 0, which sorts before any positive order.
     */
    public void setOrder(String order) {
        try {
            this.mOrder = Integer.parseInt(order);
        } catch (NumberFormatException numberFormatException) {
            mOrder = 0;
        }
    }

    public String getPhase() {
        return mPhase;
    }

    public void setPhase(String mPhase) {
        this.mPhase = mPhase;
    }

    public String getReq() {
        return mReq;
    }

    public void setReq(String mReq) {
        this.mReq = mReq;
    }

    @Override
    public int compareTo(@NonNull PhotoQuestionInB photoQuestion) {
        if (this.mOrder == photoQuestion.getOrder()) {
            return 0;
        } else if (this.mOrder > photoQuestion.getOrder()) {
            return 1;
        } else {
            return -1;
        }
    }
}

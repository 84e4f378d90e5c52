/*
 * Bean tying an order id, workflow string, arrival count and index to signature and image data,
 * read and written only through paired getters and setters that store values unchecked.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.outbound.pojo.workflow.ImageData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SignatureData;

public class AttachmentMetaData {

    private int mArrivalCount;
    private String mWorkflow;
    /**
     * Independent of mImageData; setting one leaves the other unchanged, so both may be present.
     */
    private SignatureData mSignatureData;
    /**
     * Defaults to 0, the same as a real first index, so an unset index cannot be told from one set
     * to 0.
     */
    private int mIndex;
    private ImageData mImageData;
    private String mOrderId;


    public int getArrivalCount() {
        return mArrivalCount;
    }

    public void setArrivalCount(int arrivalCount) {
        this.mArrivalCount = arrivalCount;
    }

    public String getWorkflow() {
        return mWorkflow;
    }

    public void setWorkflow(String workflow) {
        this.mWorkflow = workflow;
    }

    public SignatureData getSignatureData() {
        return mSignatureData;
    }

    public void setSignatureData(SignatureData signatureData) {
        this.mSignatureData = signatureData;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public String getOrderId() {

        return mOrderId;
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    public ImageData getImageData() {
        return mImageData;
    }

    public void setImageData(ImageData imageData) {
        this.mImageData = imageData;
    }
}

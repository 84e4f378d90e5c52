/*
 * Pairs an image upload string with its attachment metadata. Both start null and are set
 * separately, so either may be missing when read.
 */
package com.raltavia.oasis.utilities.pojo;

public class UploadMetaData {
    private String imageUploadString;
    private AttachmentMetaData attachmentData;

    public String getImageUploadString() {
        return imageUploadString;
    }

    public void setImageUploadString(String imageUploadString) {
        this.imageUploadString = imageUploadString;
    }

    public AttachmentMetaData getAttachmentData() {
        return attachmentData;
    }

    public void setAttachmentData(AttachmentMetaData attachmentData) {
        this.attachmentData = attachmentData;
    }
}

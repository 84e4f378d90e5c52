/*
 * Describes one signature image by its file path, a description and an integer upload status that
 * starts at 0. PreSignData and SafetyData read its path when deleting the image file.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

public class SignatureData
{
    private String mPath;
    private String mImageDesc;
    private int mUploadStatus = 0;

    public int getUploadStatus()
    {
        return mUploadStatus;
    }

    public void setUploadStatus(final int m_UploadStatus)
    {
        this.mUploadStatus = m_UploadStatus;
    }

    public String getImagePath()
    {
        return mPath;
    }

    public void setImagePath(String mPath)
    {
        this.mPath = mPath;
    }

    public String getImageDesc()
    {
        return mImageDesc;
    }

    public void setImageDesc(final String m_ImageDesc)
    {
        this.mImageDesc = m_ImageDesc;
    }
}

/*
 * Describes one captured image by file path, date, owning question id, description and upload
 * status. It can be written to and rebuilt from an Android Parcel through writeToParcel and
 * CREATOR.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

import android.os.Parcel;
import android.os.Parcelable;

// CHECKSTYLE_JAVADOC_OFF [public method]
public class ImageData implements Parcelable {
    private String mPath;
    private String mImageDate;
    private String mQuesId;
    private String mImageDesc;
    private int mUploadStatus = 0;

    public String getImageDesc() {
        return mImageDesc;
    }

    public void setImageDesc(String imageDesc) {
        this.mImageDesc = imageDesc;
    }

    public int getUploadStatus() {
        return mUploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.mUploadStatus = uploadStatus;
    }

    public String getQuesId() {
        return mQuesId;
    }

    public void setQuesId(String quesId) {
        this.mQuesId = quesId;
    }

    public String getImagePath() {
        return mPath;
    }

    public void setImagePath(String path) {
        this.mPath = path;
    }

    public String getImageDate() {
        return mImageDate;
    }

    public void setImageDate(String imageDate) {
        this.mImageDate = imageDate;
    }

    /**
     * Reads the strings in the same order writeToParcel writes them: question id, then path, then
     * date. If either side changes order alone, the values land in the wrong fields.
     */
    public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel in) {
            ImageData imageData = new ImageData();
            imageData.mQuesId = in.readString();
            imageData.mPath = in.readString();
            imageData.mImageDate = in.readString();
            return imageData;
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds only strings and no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in CREATOR.createFromParcel.
        dest.writeString(mQuesId);
        dest.writeString(mPath);
        dest.writeString(mImageDate);
    }


}
// CHECKSTYLE_JAVADOC_ON [public method]

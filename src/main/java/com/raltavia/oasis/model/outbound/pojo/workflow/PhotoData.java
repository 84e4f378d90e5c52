/*
 * Tracks photos captured for a workflow step. It keeps a counter that callers adjust, a list of
 * per-question photo groups supplied from outside, and one extra group, created in the
 * constructor, for photos not tied to a question. deleteFiles walks both sources and asks FileUtil
 * to delete each image path from internal storage.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

import com.raltavia.oasis.model.inbound.pojo.PhotoQuestionInB;
import com.raltavia.oasis.utilities.helper.FileUtil;

import java.util.ArrayList;

public class PhotoData
{
    /**
     * Kept by callers through increasePhotoCount and decreasePhotoCount rather than derived from
     * the image lists.
     */
    private int photoCount;
    /**
     * Null until setQuestionData is called; deleteFiles tolerates that.
     */
    private ArrayList<PhotoQuestionInB> mQuestionData;
    // photos other than the question data photos
    private PhotoQuestionInB mPhotoQuestionInB;


    public PhotoData()
    {
        photoCount = 0;
        // The field has no setter, so getOtherPhotoInB returns this same instance for the object's
        // lifetime.
        mPhotoQuestionInB = new PhotoQuestionInB();
    }

    public int getPhotoCount()
    {
        return photoCount;
    }

    public void increasePhotoCount()
    {
        photoCount++;
    }
    public void decreasePhotoCount()
    {
        photoCount--;
    }
    public PhotoQuestionInB getOtherPhotoInB() {
        return mPhotoQuestionInB;
    }

    public ArrayList<PhotoQuestionInB> getQuestionData() {
        return mQuestionData;
    }

    public void setQuestionData(ArrayList<PhotoQuestionInB> m_QuestionData) {
        this.mQuestionData = m_QuestionData;
    }

    /**
     * Only removes files: the lists, their entries and photoCount stay unchanged, so stored paths
     * may refer to deleted files afterwards.
     */
    public void deleteFiles()
    {
        if (mQuestionData != null && mQuestionData.size() > 0) {
            ArrayList<ImageData> imageData;
            for (PhotoQuestionInB photo : mQuestionData) {
                imageData = photo.getImageData();
                if (imageData != null && imageData.size() > 0) {
                    for (ImageData image : imageData) {
                        FileUtil.getInstance().deleteFromInternalStorage(image.getImagePath());
                    }
                }
            }
        }
        // True after construction, since the field is never reassigned.
        if (mPhotoQuestionInB != null) {
            ArrayList<ImageData> imageData = mPhotoQuestionInB.getImageData();
            if (imageData != null && imageData.size() > 0) {
                for (ImageData image : imageData) {
                    FileUtil.getInstance().deleteFromInternalStorage(image.getImagePath());
                }
            }
        }
    }

}

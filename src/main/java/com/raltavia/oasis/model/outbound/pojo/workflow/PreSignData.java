/*
 * Collects data gathered before signing: mount type, dish location, a question list and extra
 * installation data, each reached through plain accessors. deleteFiles removes from internal
 * storage the signature image of every question that has one.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.utilities.helper.FileUtil;

import java.util.ArrayList;

public class PreSignData
{
    /**
     * Explicit null matches the Java default; both strings stay null until set.
     */
    private String mMountType = null;
    private String mDishLocation = null;
    private ArrayList<QuestionInB> mQuestionData;
    private InstallationExtraData mInstallationExtraData;

    public String getMountType() {
        return mMountType;
    }

    public void setMountType(String m_MountType) {
        this.mMountType = m_MountType;
    }

    public String getDishLocation() {
        return mDishLocation;
    }

    public void setDishLocation(String m_DishLocation) {
        this.mDishLocation = m_DishLocation;
    }

    public ArrayList<QuestionInB> getQuestionData() {
        return mQuestionData;
    }

    public void setQuestionData(ArrayList<QuestionInB> m_QuestionData) {
        this.mQuestionData = m_QuestionData;
    }

    public InstallationExtraData getInstallationExtraData() {
        return mInstallationExtraData;
    }

    public void setInstallationExtraData(InstallationExtraData m_InstallationExtraData) {
        this.mInstallationExtraData = m_InstallationExtraData;
    }

    /**
     * Skips a null or empty question list.
     */
    public void deleteFiles() {
        if (mQuestionData != null && mQuestionData.size() > 0) {
            for (QuestionInB question : mQuestionData) {
                // Questions without signature data are skipped; only the file is deleted, and the
                // SignatureData object stays attached to its question.
                if (question.getSignatureData() != null)
                    FileUtil.getInstance().deleteFromInternalStorage((question.getSignatureData().getImagePath()));
            }
        }
    }
}

package com.raltavia.oasis.model.outbound.pojo.workflow;

import android.app.Application;
import android.text.Html;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.repository.SafetyRepository;
import com.raltavia.oasis.utilities.helper.FileUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Safety questions grouped by header key, plus parent and child order links; the LinkedHashMap
 * keeps the headers in insertion order.
 */
public class SafetyData
{

    // Collect all question by header name
    private LinkedHashMap<String, ArrayList<QuestionInB>> mSafetyQuestionMap;

    // Flag to notify this agreement completed
    private boolean mIsAck;

    // Flag to notify this site requires work at height
    private boolean mIsWorkAtHeight;

    // Flag to notify installer having linked order
    private boolean mIsLink;

    // Flag to notify user has deleted the linked order
    private boolean mIsLinkDeleted;

    // Parent link if exist
    private LinkingOrderInfo mParentLink;

    // Display the deleted parent link details if exist
    private LinkingOrderInfo mDeletedParentLink;

    // User can have multiple child orders - so store it in an array from where it can be removed or appended
    private ArrayList<LinkingOrderInfo> mLinkedChildList;

    public SafetyData()
    {
        // init the safety question map
        mSafetyQuestionMap = new LinkedHashMap<>();
        // The child list is created here so add and clear work without a null check, unless
        // setLinkedChildList stores null.
        mLinkedChildList = new ArrayList<>();
        mIsWorkAtHeight = false;
        mIsLink = false;
        mIsAck=false;
    }

    public boolean isIsAck()
    {
        return mIsAck;
    }

    public void setIsAck(final boolean m_IsAck)
    {
        this.mIsAck = m_IsAck;
    }

    public LinkingOrderInfo getDeletedParentLink()
    {
        return mDeletedParentLink;
    }

    public boolean isWorkAtHeight()
    {
        return mIsWorkAtHeight;
    }

    /**
     * Setting the flag also rewrites the question map: true marks work-at-height questions
     * mandatory, false reloads the map from the repository.
     */
    public void setIsWorkAtHeight(final boolean m_IsWorkAtHeight)
    {
        this.mIsWorkAtHeight = m_IsWorkAtHeight;
        updateWorkAtHeight(mIsWorkAtHeight);
    }

    public boolean isLink()
    {
        return mIsLink;
    }

    public void setIsLink(final boolean m_IsLink)
    {
        this.mIsLink = m_IsLink;
    }


    public LinkedHashMap<String, ArrayList<QuestionInB>> getSafetyQuestionMap()
    {
        return mSafetyQuestionMap;
    }

    /**
     * The map is stored first so that the work-at-height update acts on the new map and not the
     * old one.
     */
    public void setSafetyQuestionMap(final LinkedHashMap<String,
            ArrayList<QuestionInB>> m_SafetyQuestionMap, boolean isWorkAtHeight)
    {
        this.mSafetyQuestionMap = m_SafetyQuestionMap;
        this.mIsWorkAtHeight = isWorkAtHeight;
        updateWorkAtHeight(mIsWorkAtHeight);
    }

    public ArrayList<LinkingOrderInfo> getLinkedChildList()
    {
        return mLinkedChildList;
    }

    public void clearChildLinkList()
    {
        // Throws if setLinkedChildList has stored null.
        mLinkedChildList.clear();
    }

    public void setLinkedChildList(final ArrayList<LinkingOrderInfo> m_LinkedChildList)
    {
        this.mLinkedChildList = m_LinkedChildList;
    }

    public void addChildLink(final LinkingOrderInfo linkingOrderInfo)
    {
        mLinkedChildList.add(linkingOrderInfo);
    }

    /**
     * Matches on arrival count and a case-insensitive order id, and removes only the first match.
     */
    public void removeChildLink(final LinkingOrderInfo linkingOrderInfo)
    {
        if (FormatUtil.isNullOrEmpty(mLinkedChildList))
        {
            return;
        }

        for (int i = 0; i < mLinkedChildList.size(); i++)
        {
            if (mLinkedChildList.get(i).getArrivalCount() == linkingOrderInfo.getArrivalCount()
                    && mLinkedChildList.get(i).getOrderId().equalsIgnoreCase(linkingOrderInfo.getOrderId()))
            {
                mLinkedChildList.remove(i);
                break;
            }
        }
    }

    public LinkingOrderInfo getParentLink()
    {
        return mParentLink;
    }

    /**
     * Changing the parent link discards all safety answers; the map becomes null, so isCompleted
     * returns false until a new map is set.
     */
    public void setParentLink(final LinkingOrderInfo m_ParentLink)
    {
        this.mParentLink = m_ParentLink;

        // Every time parent link changes work at height and all related question will reset
        mSafetyQuestionMap = null;
        // Assigned directly instead of through setIsWorkAtHeight, since the map is already null
        // and there is nothing to update.
        mIsWorkAtHeight = false;

        // once user selects a parent link - any previously deleted link will be removed
        setIsLinkDeleted(false);
    }

    /**
     * Passing true moves the current parent link into mDeletedParentLink and clears the parent, if
     * one exists; passing false forgets any deleted link.
     */
    public void setIsLinkDeleted(final boolean isDeleted)
    {
        this.mIsLinkDeleted = isDeleted;

        // if deleted True then set the deleted parent link and parent link will be null
        // if deleted False then delete the deleted parent link
        if (mIsLinkDeleted)
        {
            if (mParentLink != null)
            {
                // A new LinkingOrderInfo with only the order id and arrival count is kept, so
                // other fields of the old parent are not carried over.
                mDeletedParentLink = new LinkingOrderInfo(mParentLink.getOrderId(),
                        mParentLink.getArrivalCount());
                mParentLink = null;
            }
        }
        else
        {
            mDeletedParentLink = null;
        }
    }

    /**
     * check if deleted parent link exist
     *
     * @return boolean
     */
    public boolean getIsLinkDeleted()
    {
        return mIsLinkDeleted;
    }

    /**
     * remove the signature data of the signature questions in the safety data
     */
    public void removeSignature()
    {
        if (mSafetyQuestionMap == null)
        {
            return;
        }

        for (String key : mSafetyQuestionMap.keySet())
        {
            ArrayList<QuestionInB> questionList = mSafetyQuestionMap.get(key);

            for (int i = 0; i < questionList.size(); i++)
            {
                QuestionInB question = questionList.get(i);

                // Only SIGNATURE questions are touched; the file is deleted first, then the
                // reference is cleared even if it was already null.
                if (question.getType().equals("SIGNATURE"))
                {
                    if (question.getSignatureData() != null)
                    {
                        FileUtil.getInstance().deleteFromInternalStorage(question.getSignatureData().getImagePath());
                    }
                    question.setSignatureData(null);
                }
            }
        }
    }

    /**
     * mark each non readonly question under the work at height main headers as mandatory
     */
    private void enableWorkAtHeight()
    {
        // Sanity check
        if (mSafetyQuestionMap == null)
        {
            return;
        }
        // Key example: "A.B.C" splits to A, B, C, and is selected when "A.B" is in the main header
        // list; keys with fewer than two parts are never selected.
        final List<String> mainHeaderList = Arrays.asList(QuestionInB.WORK_AT_HEIGHT_MAIN_HEADER_KEY);

        for (String key : mSafetyQuestionMap.keySet())
        {
            // only the main headers not "other group" question
            String[] arr = key.split("\\.");
            if (arr.length >= 2 && mainHeaderList.contains(arr[0] + "." + arr[1]))
            {
                ArrayList<QuestionInB> questionList = mSafetyQuestionMap.get(key);

                for (int i = 0; i < questionList.size(); i++)
                {
                    QuestionInB question = questionList.get(i);

                    if (question.getType().equals("READONLY"))
                    {
                        continue;
                    }
                    // READONLY questions are left alone; everything else under a matching header
                    // becomes required, and this is not undone here.
                    question.setReq("1");
                }
            }
        }
    }

    /**
     * reload the merged question list from the repository
     */
    private void disableWorkAtHeight()
    {
        // Sanity check
        if (mSafetyQuestionMap == null)
        {
            return;
        }

        // Requirements are not reset one by one; the whole map is replaced by the repository's
        // merged list built from the current map.
        mSafetyQuestionMap = SafetyRepository.getInstance().getLatestMergedQuestionList(getSafetyQuestionMap());
    }

    /**
     * enable or disable the question mandatory requirements for work at height
     *
     * @param isWorkAtHeight
     */
    public void updateWorkAtHeight(boolean isWorkAtHeight)
    {
        if (isWorkAtHeight)
        {
            enableWorkAtHeight();
        }
        else
        {
            disableWorkAtHeight();
        }
    }

    /**
     * check each question if store data
     *
     * @return boolean
     */
    public boolean isCompleted()
    {
        // Sanity check
        if (mSafetyQuestionMap == null)
        {
            return false;
        }

        // check for each question - ignore readonly
        for (String key : mSafetyQuestionMap.keySet())
        {
            ArrayList<QuestionInB> questionList = mSafetyQuestionMap.get(key);

            for (int i = 0; i < questionList.size(); i++)
            {
                QuestionInB question = questionList.get(i);

                if (question.getType().equals("READONLY"))
                {
                    continue;
                }

                // Only questions with req "1" are checked: signatures need signature data, all
                // other types need a non-empty answer.
                if (question.getReq().equals("1"))
                {
                    boolean isCompleted =
                            (question.getType().equals("SIGNATURE")) ? question.getSignatureData() != null
                                    : !FormatUtil.isNullOrEmpty(question.getAnswer());
                    
                    if (!isCompleted)
                    {
                        return false;
                    }
                }
            }
        }

        // Also true for an empty map or one with no required questions.
        return true;
    }

    /**
     * update the visual data with received data
     *
     * @param updateQuestion
     */
    public void updateSafetyQuestion(final QuestionInB updateQuestion)
    {
        // Any update clears the deleted parent link state before the question is applied.
        setIsLinkDeleted(false);
        if (updateQuestion != null && mSafetyQuestionMap != null)
        {
            // replace the question having the same id
            for (String id : mSafetyQuestionMap.keySet())
            {
                ArrayList<QuestionInB> questIDList = mSafetyQuestionMap.get(id);

                for (int i = 0; i < questIDList.size(); i++)
                {
                    QuestionInB question = questIDList.get(i);

                    if (question.getId().equals(updateQuestion.getId()))
                    {
                        // Replaces only the first question with a matching id, then stops
                        // searching.
                        questIDList.set(i, updateQuestion);
                        return;
                    }
                }
            }
        }
    }

    public CharSequence getParentLinkDesc(final Application application)
    {
        // A live parent link is shown in blue; failing that, a deleted one is shown in red with
        // the deleted text; with neither, an empty string is returned.
        if (getParentLink() !=null)
        {
            String val = application.getString(R.string.link_fso_txt) + " " + getParentLink().getFsoId() + " " + application.getString(R.string.arrival_txt) + " " + getParentLink().getArrivalCount();
            return Html.fromHtml("<font color=#0000FF>" + val + "</font>");
        }
        else if (getDeletedParentLink() != null)
        {
            String val = application.getString(R.string.link_fso_txt) + " " + getDeletedParentLink().getFsoId() + " " + application.getString(R.string.arrival_txt) + " " + getDeletedParentLink().getArrivalCount() + " " + application.getString(R.string.link_deleted_txt);
            return Html.fromHtml("<font color=#FF0000>" + val + "</font>");
        }
        return "";
    }
}

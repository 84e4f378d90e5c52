/*
 * Holds one question definition read as string columns, plus the answer given to it. Allowed
 * values sit in pipe-delimited strings: mValue pairs index by index with mValueDisp, and
 * mFullValue with mFullValueDisp, and the private helpers turn keys into display text and back by
 * position. LIST questions can also carry a parent dependency and a JSON map of parent values,
 * which their setters accept only once the type is already set. Questions sort in ascending
 * numeric order.
 */
package com.raltavia.oasis.model.inbound.pojo;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltavia.oasis.model.outbound.pojo.workflow.SignatureData;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import timber.log.Timber;

public class QuestionInB implements Comparable<QuestionInB> {
    /**
     * Keys for the question's columns; the QUES_TYPE_ values below are the type strings, and
     * setDependOnParent and setParentValueMap check against QUES_TYPE_LIST ignoring case.
     */
    public static final String QUESTIONGROUP = "QUESTIONGROUP";
    public static final String QUESTIONID = "QUESTIONID";
    public static final String QUESTIONORDER = "QUESTIONORDER";
    public static final String QUESTIONTYPE = "QUESTIONTYPE";
    public static final String QUESTIONVALUES = "QUESTIONVALUES";
    public static final String QUESTIONDESC = "QUESTIONDESC";
    public static final String WORKFLOWID = "WORKFLOWID";
    public static final String QUESTIONREQ = "QUESTIONREQ";
    public static final String QUESTIONSTYLE = "QUESTIONSTYLE";
    public static final String QUES_TYPE_CHECKBOX = "CHECKBOX";
    public static final String QUES_TYPE_LIST = "LIST";
    public static final String QUES_TYPE_BOOLEAN = "BOOLEAN";
    public static final String QUES_TYPE_TIME = "TIME";
    public static final String QUES_TYPE_SIGNATURE = "SIGNATURE";
    public static final String QUES_TYPE_NOTE = "NOTE";
    public static final String QUESTIONVALUES_DISP = "QUESTIONVALUES_DISP";
    public static final String QUES_TYPE_SMALL_NOTE = "SMALLNOTE";
    public static final String QUES_TYPE_DATE = "DATE";
    public static final String QUES_TYPE_READ_ONLY = "READONLY";
    public static final String QUES_TYPE_RADIO = "RADIO";
    /**
     * Both this constant and REQUIRED hold the same string "1".
     */
    public static final String IS_REQUIRED = "1";
    public static final String REQUIRED = "1";
    public static final String WORKFLOW_ID_ENT_OTH_IN = "ENT_OTH_IN";
    public static final String GROUP_ID_NEP_NON_NEP_AUDIT = "DEPCP_ENT";
    public static final String DEPEND_VAL_MAP = "DEPEND_VAL_MAP";
    public static final String DEPEND_ON_PARENT = "DEPEND_ON_PARENT";
    public static final String GROUP_ID_S1_CON_IN = "S1_CON_IN";
    public static final String GROUP_ID_S2_CON_IN = "S2_CON_IN";
    public static final String MAIN_HEADER_KEY_SAFETY_HEIGHTS = "SAFETY.HEIGHTS";
    public static final String MAIN_HEADER_KEY_SAFETY_HIGHRISK = "SAFETY.HIGHRISK";
    public static final String[] WORK_AT_HEIGHT_MAIN_HEADER_KEY = {MAIN_HEADER_KEY_SAFETY_HEIGHTS,
            MAIN_HEADER_KEY_SAFETY_HIGHRISK};
    public static final String QUESTION_COLLECT_LVL = "QUEST_COLLECT_LVL";
    public static final String AUDIT_LEVEL_ALWAYS = "ALWAYS";
    public static final String AUDIT_LEVEL_ONCE = "ONCE";
    public static final String AUDIT_LEVEL_VISIT = "VISIT";
    public static final String[] SUPPORTED_AUDIT_QUESTION_TYPE = {QUES_TYPE_SMALL_NOTE, QUES_TYPE_NOTE, QUES_TYPE_BOOLEAN, QUES_TYPE_LIST};
    private String mGroup;
    private String mId;
    private int mOrder;
    private String mType;
    /**
     * Pipe-delimited value keys; entry i corresponds to entry i of mValueDisp, which
     * getAnswerKeyByAnswer relies on.
     */
    private String mValue;
    private String mDesc;
    private String mWorkFlowId;
    private String mReq;
    private String mStyle;
    private String mAnswer;
    private String mValueDisp;
    private String mDependOnParent;
    private String mParentValueMap;
    /**
     * Pipe-delimited full key list paired by position with mFullValueDisp; both must be set before
     * setValueDispByKeys is called.
     */
    private String mFullValue;
    private String mFullValueDisp;
    /**
     * Defaults to enabled until setEnabled(false) is called.
     */
    private boolean mIsEnabled = true;
    /**
     * Created eagerly so the getter never returns null; ids are appended in call order and
     * duplicates are kept.
     */
    private ArrayList<String> mDependQuesIdList = new ArrayList<>();
    private String mQuesCollectLevel;

    private SignatureData mSignatureData;

    /**
     * Key of the recorded answer, which isKeyMatchForData compares against.
     */
    private String answerKey;

    /**
     * Starts the answer as an empty string so getAnswer is non-null before setAnswer runs; the
     * other string fields stay null.
     */
    public QuestionInB() {
        mAnswer = "";
    }

    public String getFullValue() {
        return mFullValue;
    }

    public void setFullValue(String value) {
        mFullValue = value;
    }

    public String getFullValueDisp() {
        return mFullValueDisp;
    }

    public void setFullValueDisp(String value) {
        mFullValueDisp = value;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setEnabled(boolean value) {
        mIsEnabled = value;
    }

    public String getDependOnParent() {
        return mDependOnParent;
    }

    /**
     * Stored only when the type is already set and equals LIST, ignoring case; otherwise the value
     * is silently dropped, so setType must be called first.
     */
    public void setDependOnParent(String value) {
        if (!FormatUtil.isNullOrEmpty(mType)) {
            if (mType.equalsIgnoreCase(QUES_TYPE_LIST)) {
                mDependOnParent = value;
            }
        }
    }

    /**
     * Parses the stored JSON on every call into a new LinkedHashMap that keeps the JSON key order,
     * for example {"A":["X","Y"]} gives key A with a two-item list. Returns null when nothing is
     * stored, and prints each entry's list size to standard output.
     */
    public LinkedHashMap<String, ArrayList<String>> getParentValueMap() {
        if (FormatUtil.isNullOrEmpty(mParentValueMap)) {
            Timber.i("parentMapValueId NULL");
            return null;
        }
        Gson gson = GsonUtil.getInstance().gson;
        LinkedHashMap<String, ArrayList<String>> map = gson.fromJson(mParentValueMap, new TypeToken<LinkedHashMap<String, ArrayList<String>>>() {
        }.getType());
        for (String key : map.keySet()) {
            ArrayList<String> value = map.get(key);
            System.out.println("parentMapValueId " + key + " size " + value.size());
        }
        return map;
    }

    /**
     * Same LIST-only rule as setDependOnParent, so setType must come first.
     */
    public void setParentValueMap(String value) {
        if (!FormatUtil.isNullOrEmpty(mType)) {
            if (mType.equalsIgnoreCase(QUES_TYPE_LIST)) {
                mParentValueMap = value;
            }
        }
    }

    /**
     * Returns the live list, so changes made by the caller alter this question's state.
     */
    public ArrayList<String> getDependentChildQuesIdList() {
        return mDependQuesIdList;
    }

    /**
     * Null or empty ids are skipped.
     */
    public void addDependentChildQuesIdToList(String value) {
        if (FormatUtil.isNullOrEmpty(value)) return;
        mDependQuesIdList.add(value);
    }

    public String getQuesCollectLevel() {
        return mQuesCollectLevel;
    }

    public void setQuesCollectLevel(String value) {
        mQuesCollectLevel = value;
    }

    public String getId() {
        return mId;
    }

    public void setId(String value) {
        mId = value;
    }

    public String getGroup() {
        return mGroup;
    }

    public void setGroup(String value) {
        mGroup = value;
    }

    public int getOrder() {
        return mOrder;
    }

    /**
     * Parses the text as a decimal int; null, blank, padded or non-numeric text falls back to 0,
     * so "12" gives 12 while " 12" gives 0 because parseInt does not trim.
     */
    public void setOrder(String value) {
        try {
            mOrder = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            mOrder = 0;
        }
    }

    public String getType() {
        return mType;
    }

    public void setType(String value) {
        mType = value;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String value) {
        mDesc = value;
    }

    public String getWorkFlowId() {
        return mWorkFlowId;
    }

    public void setWorkFlowId(String value) {
        mWorkFlowId = value;
    }

    public String getReq() {
        return mReq;
    }

    public void setReq(String value) {
        mReq = value;
    }

    public String getStyle() {
        return mStyle;
    }

    public void setStyle(String value) {
        mStyle = value;
    }

    public String getAnswer() {
        return mAnswer;
    }

    /**
     * Maps the given display text to its key through mValue and mValueDisp, then compares that key
     * to answerKey ignoring case. With mValue "Y|N", mValueDisp "Yes|No" and answerKey "y", input
     * "YES" matches at index 0, yields "Y" and returns true. Any empty input, empty list, unknown
     * display text or unset answerKey gives false.
     */
    public boolean isKeyMatchForData(String value) {
        if (FormatUtil.isNullOrEmpty(value) || FormatUtil.isNullOrEmpty(mValueDisp)
                || FormatUtil.isNullOrEmpty(mValue) || FormatUtil.isNullOrEmpty(answerKey))
            return false;

        String key = getAnswerKeyByAnswer(value);
        if (FormatUtil.isNullOrEmpty(key)) return false;

        return key.equalsIgnoreCase(answerKey);
    }

    public void setAnswer(String value) {
        mAnswer = value;
    }

    public SignatureData getSignatureData() {
        return mSignatureData;
    }

    public void setSignatureData(SignatureData mSignatureData) {
        this.mSignatureData = mSignatureData;
    }

    /**
     * Orders by mOrder ascending; equal orders compare as 0, so a stable sort keeps such questions
     * in their existing order.
     */
    @Override
    public int compareTo(@NonNull QuestionInB Object1) {
        int order1 = Object1.getOrder();
        if (mOrder == order1) {
            return 0;
        } else if (mOrder > order1) {
            return 1;
        } else {
            return -1;
        }
    }

    public void setValueDisp(String value) {
        mValueDisp = value;
    }

    /**
     * Builds mValueDisp by looking up each pipe-separated key in the full lists and joining the
     * display texts with "|" in the input's order. With mFullValue "A|B|C", mFullValueDisp
     * "Apple|Banana|Cherry" and keys "c|a", the result is "Cherry|Apple". keys must not be null,
     * and a key with no match appends the text "null" through string concatenation.
     */
    public void setValueDispByKeys(String keys) {
        mValueDisp = "";
        // The bar is escaped because split takes a regular expression, where a bare | would split
        // between every character.
        List<String> keysList = Arrays.asList(keys.split("\\|"));
        for (int index = 0; index < keysList.size(); index++) {
            String disValue = getDisValueByKey(keysList.get(index));
            if (index < keysList.size() - 1) {
                mValueDisp = mValueDisp + disValue + "|";
            } else {
                mValueDisp = mValueDisp + disValue;
            }
        }
    }

    /**
     * Linear search by position: the first key equal to the given one ignoring case returns the
     * display entry at the same index, and no match returns null. Both full lists must be
     * non-null.
     */
    private String getDisValueByKey(String key) {
        List<String> valueList = Arrays.asList(mFullValue.split("\\|"));
        List<String> valueDispList = Arrays.asList(mFullValueDisp.split("\\|"));
        for (int index = 0; index < valueList.size(); index++) {
            if (valueList.get(index).equalsIgnoreCase(key)) {
                return valueDispList.get(index);
            }
        }
        return null;
    }

    /**
     * Reverse of getDisValueByKey over mValue and mValueDisp: finds the first display entry equal
     * to value ignoring case and returns the key at that index, or null.
     */
    private String getAnswerKeyByAnswer(String value) {
        if (FormatUtil.isNullOrEmpty(mValueDisp) || FormatUtil.isNullOrEmpty(value) || FormatUtil.isNullOrEmpty(mValue))
            return null;
        List<String> valueList = Arrays.asList(mValue.split("\\|"));
        List<String> dispValueList = Arrays.asList(mValueDisp.split("\\|"));
        for (int index = 0; index < dispValueList.size(); index++) {
            String disValue = dispValueList.get(index);
            if (disValue.equalsIgnoreCase(value)) {
                return valueList.get(index);
            }
        }
        return null;
    }

    public String getValueDisp() {
        return mValueDisp;
    }

    public void setAnswerKey(String answer) {
        this.answerKey = answer;
    }

    public String getAnswerKey() {
        return answerKey;
    }
}

/*
 * Holds the audit questions for one order id. copyAllQuesExceptVisit takes over another question
 * list and blanks the answers collected per visit, so answers collected at other levels carry
 * over.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.util.ArrayList;

public class AuditData {

    private String mOrderId;
    private ArrayList<QuestionInB> mQuestionData;

    public AuditData(String orderId) {
        mOrderId = orderId;
    }

    public ArrayList<QuestionInB> getQuestionData() {
        return mQuestionData;
    }

    public void setQuestionData(ArrayList<QuestionInB> auditQuestions) {
        mQuestionData = auditQuestions;
    }

    public void copyAllQuesExceptVisit(ArrayList<QuestionInB> auditQuestions) {
        // Null or empty input leaves the current question list as it was.
        if (FormatUtil.isNullOrEmpty(auditQuestions))
            return;
        // The list is kept by reference, so clearing visit answers below also changes the same
        // question objects the caller holds.
        mQuestionData = auditQuestions;

        // clear the answers of visit level questions
        QuestionInB question;
        for (int i = 0; i < mQuestionData.size(); i++) {
            question = mQuestionData.get(i);
            // The level is compared ignoring case, so each question must have a non-null collect
            // level.
            if (question.getQuesCollectLevel().equalsIgnoreCase("VISIT"))
                question.setAnswer(null);
        }
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

}

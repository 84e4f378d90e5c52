package com.raltavia.oasis.utilities.helper;

import com.raltavia.oasis.model.inbound.pojo.QuestionInB;

/**
 * Maps between the shown answers of a list question and its answer keys: the '|' separated value
 * list holds the keys, the display list the texts at the same positions.
 */
public class QuestionUtil {

    private static QuestionUtil sInstance;

    private QuestionUtil() {
    }

    public static synchronized QuestionUtil getInstance() {
        if (sInstance == null) {
            sInstance = new QuestionUtil();
        }
        return sInstance;
    }

    /**
     * Key of the shown answer, matched ignoring case; "" when the answer is not in the display
     * list (e.g. the blank entry).
     */
    public String getAnswerKey(QuestionInB questionInB, String answer) {
        if (FormatUtil.isNullOrEmpty(answer))
            return "";
        // Example: value "Y|N", display "Yes|No", answer "yes" gives "Y".
        String[] keys = FormatUtil.formatString(questionInB.getValue()).split("\\|");
        String[] texts = FormatUtil.formatString(questionInB.getValueDisp()).split("\\|");
        // Bounded by both list lengths so lists of different sizes cannot overrun. Entries past
        // the shorter list never match.
        for (int i = 0; i < texts.length && i < keys.length; i++) {
            // When display texts repeat, the first one wins.
            if (texts[i].equalsIgnoreCase(answer))
                return keys[i];
        }
        return "";
    }

    /**
     * Position of the answer key in the value list, which is also the position of its text in
     * the display list; -1 when there is no key or it is not found.
     */
    public int getIndexOfQuesDisp(String value, String valueDisp, String answerKey) {
        if (FormatUtil.isNullOrEmpty(value) || FormatUtil.isNullOrEmpty(valueDisp) || FormatUtil.isNullOrEmpty(answerKey))
            return -1;
        String[] keys = value.split("\\|");
        // The display list only bounds the search. String.split drops trailing empty entries, so
        // "A|B|" counts as 2.
        int textCount = valueDisp.split("\\|").length;
        for (int i = 0; i < keys.length && i < textCount; i++) {
            if (keys[i].equalsIgnoreCase(answerKey))
                return i;
        }
        return -1;
    }
}

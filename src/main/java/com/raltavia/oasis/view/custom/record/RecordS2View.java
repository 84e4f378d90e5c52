package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.CustomerAcceptData;
import com.raltavia.oasis.utilities.helper.FormatUtil;

/**
 * Shows the question and answer history of an S2 group, or the link description of a single item,
 * depending on the group type.
 */
public class RecordS2View extends RecordView {

    private TextView mS2HistoryLbl;
    private TextView mS2History;
    private int groupType;

    public RecordS2View(Context context) {
        super(context);
        init(context);
    }

    public RecordS2View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordS2View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecordS2View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_record_s2, null);
        initView(view);
        addView(view);
    }

    private void initView(View view) {
        mS2HistoryLbl = (TextView) view.findViewById(R.id.s2_history_lbl);
        // The label text is fixed here and never changes with the data.
        mS2HistoryLbl.setText(R.string.signature_key);
        mS2History = (TextView) view.findViewById(R.id.s2_history);
    }

    /**
     * This method is called to set the S2Data to be represented in the record
     * @param data <var>CustomerAcceptData</var> represents the CustomerAcceptData POJO that
     *             contains all the data pertaining to System Report of the job.
     */
    public void setS2Data(CustomerAcceptData data) {
        // setGroupType must be called before this; the default of 0 takes the single item branch.
        if (groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
            String history = "";
            if (data.getQuestionData() != null) {
                for (QuestionInB questionInB : data.getQuestionData()) {
                    // Type is compared as getType().equals(...), so a question with a null type
                    // throws here.
                    if (questionInB.getType().equals("SIGNATURE")) {
                        // A signature counts as captured only when signature data exists and its
                        // image path is neither null nor empty; otherwise the line is marked not
                        // captured in red.
                        if (questionInB.getSignatureData() != null
                                && !FormatUtil.isNullOrEmpty(questionInB.getSignatureData().getImagePath())) {
                            history = appendText(history, questionInB.getDesc()
                                            + getContext().getString(R.string.colon_space_key),
                                    "<font color=#008000>"
                                            + getContext().getString(R.string.capture_txt)
                                            + "</font>");
                        }
                        else {
                            history = appendText(history, questionInB.getDesc()
                                            + getContext().getString(R.string.colon_space_key),
                                    "<font color=#FF0000>"
                                            + getContext().getString(R.string.not_captured_txt)
                                            + "</font>");
                        }
                    }
                    else {
                        history = appendText(history, questionInB.getDesc()
                                + getContext().getString(R.string.colon_space_key), questionInB.getAnswer());
                    }
                }
            }
            // The built HTML is parsed for the br line breaks, then turned back into plain text,
            // so the font colours set above are not kept in this view.
            mS2History.setText(Html.fromHtml(history).toString());
        }
        else {
            // This branch reads the first question with no empty or null check, so the question
            // data must hold at least one item.
            QuestionInB questionInB = (QuestionInB) data.getQuestionData().get(0);
            // Here a non-null image path is enough, even if empty, unlike the stricter check in
            // the group branch.
            if (questionInB.getSignatureData() != null
                    && questionInB.getSignatureData().getImagePath() != null) {
                // The Spanned is set directly, so the colour is kept. Green when signed, blue for
                // a live link, and red otherwise.
                mS2History.setText(Html.fromHtml("<font color=#008000>" + data.getLinkDesc() + "</font>"));
            }
            else if (data.isLink() && !data.isLinkDeleted()) {
                mS2History.setText(Html.fromHtml("<font color=#0000FF>" + data.getLinkDesc() + "</font>"));
            }
            else {
                mS2History.setText(Html.fromHtml("<font color=#FF0000>" + data.getLinkDesc() + "</font>"));
            }
        }
    }

    /**
     * This method is called to set the group type to be represented in the layout
     * @param groupType <var>int</var> represents the group type of the form.
     */
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /**
     * This method appends a text in the layout to be represented when there are multiple questions
     * and answers existing in the S2 Group.
     * @param dataTxt <var>String</var> represents the data string
     * @param key     <var>String</var> represents the key text to be represented
     * @param value   <var>String</var> represents the value text to be represented
     * @return        <var>String</var> represents the data string appended with the key
     *                value pair
     */
    public String appendText(String dataTxt, String key, String value) {
        // Each entry becomes "key value<br/>"; for example ("", "Name: ", "A") gives "Name:
        // A<br/>", with two spaces when the key ends with the colon and space string.
        return dataTxt + key + " " + value + "<br/>";
    }
}

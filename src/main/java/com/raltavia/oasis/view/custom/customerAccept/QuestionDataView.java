/*
 * Renders one customer-acceptance question in one of three layouts chosen by question type: a
 * multi-line note, a single-line input or a dropdown list. Text typed in either field and items
 * picked in the dropdown go to a QuestionDataViewListener. The listener must be set before
 * renderUI, because filling the fields and the spinner triggers those callbacks. renderUI marks
 * required questions with a star and restores the stored answer or preselects the stored answer
 * key.
 */
package com.raltavia.oasis.view.custom.customerAccept;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.QuestionUtil;
import com.raltavia.oasis.utilities.pojo.CustomerAcceptAdapterListItem;

import java.util.List;

public class QuestionDataView extends RelativeLayout {

    private LinearLayout mListTypeContainer;
    private LinearLayout mInputTypeContainer;
    private LinearLayout mTextAreaTypeContainer;
    private EditText mSmallNoteEditTxt;
    private EditText mNoteEditTxt;
    private TextView mSmallNoteTypeTxt;
    private TextView mNoteTypeTxt;
    private TextView mListTypeTxt;
    private Spinner mListData;
    private LayoutInflater mInflater;
    private QuestionDataViewListener mQuestionDataViewListener;

    public QuestionDataView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public QuestionDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public QuestionDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        // Attached directly to this layout, so all three containers are children of this view and
        // only their visibility decides which one shows.
        View view = mInflater.inflate(R.layout.layout_pre_sign_question_item, this, true);
        mListTypeContainer = (LinearLayout) view.findViewById(R.id.list_type);
        mInputTypeContainer = (LinearLayout) view.findViewById(R.id.input_type);
        mTextAreaTypeContainer = (LinearLayout) view.findViewById(R.id.text_area_type);
        mSmallNoteEditTxt = (EditText) view.findViewById(R.id.input_data);
        mListTypeTxt = (TextView) view.findViewById(R.id.list_desc);
        mNoteEditTxt = (EditText) view.findViewById(R.id.text_area_data);
        mNoteTypeTxt = (TextView) view.findViewById(R.id.text_area_desc);
        mSmallNoteTypeTxt = (TextView) view.findViewById(R.id.input_desc);
        // Both edit fields use the same watcher type and report through the same onDataChanged, so
        // the listener cannot tell which field sent the text; only one of them is visible for a
        // given question type.
        mNoteEditTxt.addTextChangedListener(new TextChangeWatcher());
        mSmallNoteEditTxt.addTextChangedListener(new TextChangeWatcher());
        mListData = (Spinner) view.findViewById(R.id.list_data);
        mListData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reports the display text of the chosen entry and its position; the spinner's
                // automatic selection after setAdapter also arrives here.
                mQuestionDataViewListener.onSpinnerDataChanged(parent.getItemAtPosition(position).toString(), position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void renderUI(CustomerAcceptAdapterListItem listItem) {
        QuestionInB questionInB = listItem.questionData;
        String questionDesc = questionInB.getDesc();
        // Required questions are marked with a leading star
        if (null != questionInB.getReq() && questionInB.getReq().equals("1")) {
            questionDesc = "* " + questionInB.getDesc();
        }
        // Type 7 shows the multi-line note, 8 the single-line input and 9 the dropdown; any other
        // type leaves the containers' visibility unchanged.
        if (listItem.questionType == 7) {
            mInputTypeContainer.setVisibility(View.GONE);
            mListTypeContainer.setVisibility(View.GONE);
            mTextAreaTypeContainer.setVisibility(View.VISIBLE);
            mNoteTypeTxt.setText(questionDesc);
            // setText fires TextChangeWatcher, so the stored answer is immediately echoed back
            // through onDataChanged.
            mNoteEditTxt.setText(listItem.questionData.getAnswer());
        } else if (listItem.questionType == 8) {
            mInputTypeContainer.setVisibility(View.VISIBLE);
            mListTypeContainer.setVisibility(View.GONE);
            mTextAreaTypeContainer.setVisibility(View.GONE);
            mSmallNoteTypeTxt.setText(questionDesc);
            mSmallNoteEditTxt.setText(listItem.questionData.getAnswer());
        } else if (listItem.questionType == 9) {
            mInputTypeContainer.setVisibility(View.GONE);
            mListTypeContainer.setVisibility(View.VISIBLE);
            mTextAreaTypeContainer.setVisibility(View.GONE);
            mListTypeTxt.setText(questionDesc);
            // The adapter is rebuilt on every render from the question's display values.
            List dataSet = FormatUtil.getList(questionInB.getValueDisp());
            ArrayAdapter stringArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.layout_spinner_question_item, dataSet);
            mListData.setAdapter(stringArrayAdapter);
            int preSelectPosition = QuestionUtil.getInstance().getIndexOfQuesDisp(questionInB.getValue(),
                    questionInB.getValueDisp(), questionInB.getAnswerKey());
            if (!FormatUtil.isNullOrEmpty(dataSet)) {
                // -1 means no matching entry, so the first item is shown; with an empty list no
                // selection is attempted.
                if (preSelectPosition == -1) {
                    mListData.setSelection(0);
                } else {
                    mListData.setSelection(preSelectPosition);
                }
            }
        }
    }

    public void setListener(QuestionDataViewListener listener) {
        this.mQuestionDataViewListener = listener;
    }

    /**
     * onDataChanged carries the full text of an edit field; onSpinnerDataChanged carries the
     * chosen display string and its index.
     */
    public interface QuestionDataViewListener {
        void onDataChanged(String data);

        void onSpinnerDataChanged(String data, int position);
    }

    /**
     * Only afterTextChanged does anything; it passes the whole current text, not just the changed
     * span.
     */
    public class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mQuestionDataViewListener.onDataChanged(s.toString());
        }

    }
}

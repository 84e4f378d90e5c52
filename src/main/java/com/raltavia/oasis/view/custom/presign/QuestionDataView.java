/*
 * Renders one pre-sign question in one of three input forms chosen by questionType: a multi-line
 * text area for 4, a single-line input for 5, and a dropdown list for 6, 7 and 8. The two forms
 * not in use are hidden. Edits to either text field and selections in the spinner are passed to
 * the listener as strings. Because renderUI's setText and setSelection can fire these callbacks,
 * setListener must be called before renderUI.
 */
package com.raltavia.oasis.view.custom.presign;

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
import com.raltavia.oasis.utilities.pojo.PreSignAdapterListItem;

import java.util.ArrayList;
import java.util.List;

public class QuestionDataView extends RelativeLayout {
    private LinearLayout mTextAreaTypeContainer;
    private TextView mNoteTypeTxt;
    private EditText mNoteEditTxt;
    private LinearLayout mInputTypeContainer;
    private TextView mSmallNoteTypeTxt;
    private EditText mSmallNoteEditTxt;
    private LinearLayout mListTypeContainer;
    private TextView mListTypeTxt;
    private LinearLayout mListDataParent;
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
        View rootView = mInflater.inflate(R.layout.layout_pre_sign_question_item, this, true);
        mListTypeContainer = (LinearLayout) rootView.findViewById(R.id.list_type);
        mInputTypeContainer = (LinearLayout) rootView.findViewById(R.id.input_type);
        mTextAreaTypeContainer = (LinearLayout) rootView.findViewById(R.id.text_area_type);

        mSmallNoteEditTxt = (EditText) rootView.findViewById(R.id.input_data);
        mListTypeTxt = (TextView) rootView.findViewById(R.id.list_desc);
        mNoteEditTxt = (EditText) rootView.findViewById(R.id.text_area_data);
        mNoteTypeTxt = (TextView) rootView.findViewById(R.id.text_area_desc);
        mSmallNoteTypeTxt = (TextView) rootView.findViewById(R.id.input_desc);

        mListDataParent = (LinearLayout) rootView.findViewById(R.id.list_data_parent);
        // Both text fields share the same callback, so the listener cannot tell which field
        // changed, only the new text.
        mNoteEditTxt.addTextChangedListener(new TextChangeWatcher());
        mSmallNoteEditTxt.addTextChangedListener(new TextChangeWatcher());
        mListData = (Spinner) rootView.findViewById(R.id.list_data);

        mListData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Passes the display text of the selected item, which is "" for the blank first
                // entry.
                mQuestionDataViewListener.onSpinnerDataChanged(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void renderUI(PreSignAdapterListItem preSignAdapterListItem) {
        QuestionInB questionInB = preSignAdapterListItem.questionData;
        String desc = questionInB.getDesc();
        // A req value of "1" marks the question as required, which is shown with a "* " prefix.
        if (questionInB.getReq() != null && questionInB.getReq().equals("1"))
            desc = "* " + questionInB.getDesc();
        // Any other questionType leaves the visibilities and texts from the previous render
        // unchanged.
        if (preSignAdapterListItem.questionType == 4) {
            mInputTypeContainer.setVisibility(GONE);
            mListTypeContainer.setVisibility(GONE);
            mTextAreaTypeContainer.setVisibility(VISIBLE);
            mNoteTypeTxt.setText(desc);
            // setText fires TextChangeWatcher, so loading the stored answer already reports it
            // through onDataChanged.
            mNoteEditTxt.setText(preSignAdapterListItem.questionData.getAnswer());
        } else if (preSignAdapterListItem.questionType == 5) {
            mInputTypeContainer.setVisibility(VISIBLE);
            mListTypeContainer.setVisibility(GONE);
            mTextAreaTypeContainer.setVisibility(GONE);
            mSmallNoteTypeTxt.setText(desc);
            mSmallNoteEditTxt.setText(preSignAdapterListItem.questionData.getAnswer());
        } else if (preSignAdapterListItem.questionType == 6 || preSignAdapterListItem.questionType == 8 || preSignAdapterListItem.questionType == 7) {
            mInputTypeContainer.setVisibility(GONE);
            mListTypeContainer.setVisibility(VISIBLE);
            mTextAreaTypeContainer.setVisibility(GONE);
            mListTypeTxt.setText(desc);
            String values[] = questionInB.getValue().split("\\|");
            List<String> listValues = new ArrayList<>();
            listValues.clear();
            // The blank first entry stands for no selection, so every real option's spinner
            // position is its list index plus one.
            listValues.add("");
            List<String> displayValues = FormatUtil.getList(questionInB.getValueDisp());

            if (!FormatUtil.isNullOrEmpty(displayValues)) {
                listValues.addAll(displayValues);
            }

            ArrayAdapter listAdapter = new ArrayAdapter<String>(getContext(), R.layout.layout_spinner_question_item, listValues);
            mListData.setAdapter(listAdapter);
            // Looks up the position of the saved answer key among the options. A result of -1
            // means it was not found.
            int index = QuestionUtil.getInstance().getIndexOfQuesDisp(questionInB.getValue(), questionInB.getValueDisp(), questionInB.getAnswerKey());

            // For example, a found index of 2 becomes spinner position 3 because of the blank
            // entry at position 0, and -1 selects the blank entry.
            if (index == -1)
                mListData.setSelection(0);
            else
                mListData.setSelection(index + 1);
        }
    }

    /**
     * Listener for Question data change
     * @param listener
     */
    public void setListener(QuestionDataViewListener listener) {
        mQuestionDataViewListener = listener;
    }

    /***
     * Enables or disables the list selection
     *
     * @param flag
     */
    public void setDisableStatus(boolean flag) {
        // Only the spinner is affected. When disabled its container turns light gray, and when
        // enabled the border drawable is restored.
        mListData.setEnabled(flag);
        mListData.setClickable(flag);
        if (!flag) {
            mListDataParent.setBackgroundColor(getResources().getColor(R.color.light_gray));
        } else {
            mListDataParent.setBackgroundResource(R.drawable.shape_border_audit_ques);
        }
    }

    /**
     * Forwards the full text after each change to onDataChanged. The listener must be set, since
     * it is called without a check.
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

    /**
     * Callbacks for text answers and for the selected list item's display text.
     */
    public interface QuestionDataViewListener {
        void onDataChanged(String data);

        void onSpinnerDataChanged(String itemAtPosition);
    }
}

/*
 * Renders one choice question. init inflates the radio layout and keeps its switch button, a
 * colour strip and a description label. Callers set the mandatory flag before the description and
 * selection, because setRadioDescTxt and setSelectedItem read isMandatory at call time.
 * setSwitchItem builds the options and registers this view as the switch button's click listener.
 * A tap reaches onSwitchButtonSelected, which clears the mandatory highlight and forwards the
 * option name with this view's id to the SafetyRadioCheckedChangeListener, so that listener must
 * be set before the user can tap.
 */
package com.raltavia.oasis.view.custom.safety;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.TextUtil;
import com.raltavia.oasis.utilities.helper.UiUtil;
import com.raltavia.oasis.utilities.pojo.SwitchItem;
import com.raltavia.oasis.view.custom.SwitchButton;

import java.util.ArrayList;

/*
Question view that shows its options as a row of multi tap switch buttons.
The options are given as one "|"-separated string and built dynamically.
 */
public class QuesRadioView extends LinearLayout implements SwitchButton.SwitchButtonClickListener {

    private Context mContext;
    private SafetyRadioCheckedChangeListener mSafetyRadioCheckedChangeListener;
    private SwitchButton mSafetySwitchButton;
    private TextView mRadioDescTxt;
    /**
     * Integer flag: only the value 1 counts as mandatory in the checks below, and any other value
     * is treated as optional.
     */
    private int isMandatory;
    private boolean isSelected;
    private View mSafetyRadioColorView;

    public QuesRadioView(Context context) {
        super(context);
        init(context);
    }

    public QuesRadioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuesRadioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public QuesRadioView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_question_type_radio, null);
        mSafetySwitchButton = view.findViewById(R.id.safety_switch_button);
        mSafetyRadioColorView = view.findViewById(R.id.safety_radio_color_view);
        mRadioDescTxt = view.findViewById(R.id.radio_desc_txt);
        addView(view);
    }

    @Override
    public void onSwitchButtonSelected(SwitchItem switchItem) {
        // Clearing the background removes the highlight that setSelectedItem paints for an
        // unanswered mandatory question.
        isSelected = true;
        mSafetyRadioColorView.setBackground(null);
        mSafetyRadioCheckedChangeListener.onSafetyRadioChecked(switchItem.name, getId());
    }

    public void setSwitchItem(String options) {
        // The bar is escaped because split takes a regex. "Yes|No|N/A" yields three items with ids
        // 0, 1 and 2, trailing empty pieces such as the one in "Yes|No|" are dropped, and an empty
        // string yields a single item with an empty name.
        String[] options_arr = options.split("\\|");
        ArrayList<SwitchItem> switchItemList = new ArrayList<>();
        for (int i = 0; i < options_arr.length; i++) {
            SwitchItem item = new SwitchItem();
            item.id = i;
            item.isSelected = false;
            item.name = options_arr[i];
            switchItemList.add(item);
        }
        mSafetySwitchButton.setSwitchItemList(switchItemList);
        mSafetySwitchButton.setTextSize(12);
        mSafetySwitchButton.setTextPadding(5);
        mSafetySwitchButton.setSwitchButtonClickListener(this);

    }

    public void setMandatory(int isMandatory) {
        this.isMandatory = isMandatory;
    }

    public int isMandatory() {
        return this.isMandatory;
    }

    /**
     * The text goes through TextUtil.addStarToText only when the flag is 1, so setMandatory has to
     * be called first.
     */
    public void setRadioDescTxt(String radioDescTxt) {
        if (isMandatory == 1) {
            mRadioDescTxt.setText(TextUtil.addStarToText(radioDescTxt));
        } else {
            mRadioDescTxt.setText(radioDescTxt);
        }
    }

    /**
     * A null selection on a mandatory question paints the colour strip with bg_radio_mandatory,
     * any other case clears it, and then the value is handed on to the switch button.
     */
    public void setSelectedItem(String selectedItem) {
        if (isMandatory == 1 && selectedItem == null) {
            mSafetyRadioColorView.setBackgroundResource(R.color.bg_radio_mandatory);
        } else {
            mSafetyRadioColorView.setBackground(null);
        }
        mSafetySwitchButton.setSelectedItem(selectedItem);
    }

    public void setSafetyRadioCheckedChangeListener(SafetyRadioCheckedChangeListener safetyRadioCheckedChangeListener) {
        mSafetyRadioCheckedChangeListener = safetyRadioCheckedChangeListener;
    }

    public interface SafetyRadioCheckedChangeListener {
        void onSafetyRadioChecked(String selectedText, int viewId);
    }

    /**
     * Only the switch button group is toggled, so the description label keeps its state.
     */
    public void setLock(boolean isEnabled) {
        UiUtil.enableDisableViewGroup(mSafetySwitchButton, isEnabled);
    }
}

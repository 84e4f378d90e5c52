/*
 * Shows a labelled spinner of configuration items and reports the VALUE of an item the user picks,
 * along with this view's id, to a ConfigSpinnerListener. A touch listener raises a flag that the
 * selection callback consumes, so selections made in code through setItemSelectedPosition or
 * setSelection are not reported. setSpinnerValues must run before any selection or getIndex call,
 * because both index into the stored list. getIndex turns a saved value or a default into a
 * spinner position.
 */
package com.raltavia.oasis.view.custom.config;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.ConfigSpinnerAdapter;
import com.raltavia.oasis.model.inbound.pojo.UserConfigElementInB;
import com.raltavia.oasis.model.inbound.pojo.UserConfigItemInB;
import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.util.ArrayList;

public class ConfigSpinnerView extends LinearLayout {

    private Spinner configSpinner;

    /**
     * Set on each touch and cleared by the next selection callback; this flag is what separates
     * user picks from selections made in code.
     */
    private boolean isSpinnerTouched = false;

    private TextView spinnerLabel;

    private ArrayList<UserConfigItemInB> mSpinnerValues;

    private ConfigSpinnerListener mConfigSpinnerListener;

    public ConfigSpinnerView(Context context) {
        super(context);
        init(context);
    }

    public ConfigSpinnerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConfigSpinnerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ConfigSpinnerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflated without a parent and then added as this layout's child, so initView must run on
        // it before the listeners below use configSpinner.
        View view = LayoutInflater.from(context).inflate(R.layout.item_config_spinner, null);
        initView(view);
        addView(view);
        // Only selections made by the user's touch are reported to the listener
        configSpinner.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isSpinnerTouched = true;
                // Returning false leaves the event unconsumed, so the spinner still handles the
                // touch normally.
                return false;
            }
        });
        configSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isSpinnerTouched) {
                    // Cleared before reporting so that a later programmatic selection is not
                    // mistaken for a touch; setListener must already have been called.
                    isSpinnerTouched = false;
                    // The position indexes mSpinnerValues, which matches the adapter because both
                    // are built from the same list in setSpinnerValues.
                    mConfigSpinnerListener.onItemSelected(mSpinnerValues.get(position).VALUE, ConfigSpinnerView.this.getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initView(View view) {
        spinnerLabel = (TextView) view.findViewById(R.id.spinner_label);
        configSpinner = (Spinner) view.findViewById(R.id.config_spinner);
    }

    public void setListener(ConfigSpinnerListener listener) {
        this.mConfigSpinnerListener = listener;
    }

    public void setSpinnerLabel(String label) {
        spinnerLabel.setText(label);
        // The same text also titles the dropdown when the spinner is shown in dialog mode.
        configSpinner.setPrompt(label);
    }

    public void setSpinnerValues(ArrayList<UserConfigItemInB> values) {
        // Kept so the selection callback and getIndex can map positions back to items.
        this.mSpinnerValues = values;
        ConfigSpinnerAdapter spinnerAdapter = new ConfigSpinnerAdapter(values);
        configSpinner.setAdapter(spinnerAdapter);
    }

    public void setItemSelectedPosition(int position) {
        configSpinner.setSelection(position);
    }

    public void setSelection(UserConfigElementInB configElement) {
        int selection = getIndex(configElement);
        configSpinner.setSelection(selection);
    }

    /**
     * With a saved value, returns the index of the first item whose VALUE equals it; without one,
     * parses the DEFAULT string itself as the index. For example, saved value "B" with items A, B,
     * C gives 1, and an empty saved value with DEFAULT "2" gives 2.
     */
    public int getIndex(UserConfigElementInB mConfigElement) {
        String defaultString = FormatUtil.isNullOrEmpty(mConfigElement
                .userSavedValue) ? mConfigElement.DEFAULT
                : mConfigElement.userSavedValue;

        String indexString = null;

        if (!FormatUtil.isNullOrEmpty(mConfigElement.userSavedValue)) {
            for (int i = 0; i < mSpinnerValues.size(); i++) {
                if (mSpinnerValues.get(i).VALUE.equals(mConfigElement.userSavedValue)) {
                    indexString = String.valueOf(i);
                    break;
                }
            }
        } else {
            indexString = defaultString;
        }

        int index = 0;

        try {
            // parseInt also throws NumberFormatException on null, so a saved value missing from
            // the list, or a non-numeric default, ends as 0.
            index = Integer.parseInt(indexString);
        } catch (NumberFormatException ignored) {
        }

        return index;
    }

    /**
     * Receives the picked item's VALUE and the id of the ConfigSpinnerView that raised it.
     */
    public interface ConfigSpinnerListener {
        void onItemSelected(String value, int id);
    }
}

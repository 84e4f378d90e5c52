/*
 * Wraps a single labelled Switch and forwards each change of its checked state to a
 * ConfigSwitchListener. The listener is attached once in init, so it hears both user toggles and
 * changes made through setChecked.
 */
package com.raltavia.oasis.view.custom.config;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.raltavia.oasis.R;

public class ConfigSwitchView extends LinearLayout {

    private Switch mConfigSwitch;

    private ConfigSwitchListener mConfigSwitchListener;

    public ConfigSwitchView(Context context) {
        super(context);
        init(context);
    }

    public ConfigSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConfigSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ConfigSwitchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_config_toggle, null);
        initView(view);
        addView(view);
        // Runs whenever the checked state actually changes, whether through the user or through
        // setChecked, so setConfigSwitchListener must be called before either can happen.
        mConfigSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mConfigSwitchListener.onConfigChecked(isChecked);
            }
        });
    }

    private void initView(View view) {
        mConfigSwitch = (Switch) view.findViewById(R.id.config_switch);
    }

    public void setConfigSwitchListener(ConfigSwitchListener listener) {
        this.mConfigSwitchListener = listener;
    }

    public void setSwitchLabel(String label) {
        // The switch's own text serves as the label; no separate label view is used.
        mConfigSwitch.setText(label);
    }

    /**
     * Setting the state the switch already has does not fire the listener.
     */
    public void setChecked(boolean checked) {
        mConfigSwitch.setChecked(checked);
    }

    public interface ConfigSwitchListener {
        void onConfigChecked(boolean isChecked);
    }
}

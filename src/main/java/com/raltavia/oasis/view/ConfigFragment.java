package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.UserConfigElementInB;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.view.custom.config.ConfigSpinnerView;
import com.raltavia.oasis.view.custom.config.ConfigSwitchView;
import com.raltavia.oasis.viewmodel.ConfigVM;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Settings tab of OasisActivity. One row per user config setting from the server config: a
 * spinner of the setting's items, or a switch for touch ID. A change is saved at once as the
 * user's value. The screen also opens the installer's electronic badge and resets all settings to
 * the server defaults.
 */
public class ConfigFragment extends Fragment implements ConfigSpinnerView.ConfigSpinnerListener {

    private ConfigVM mConfigVM;
    private LinearLayout mConfigContainer;
    /**
     * Setting key of each spinner row, by the row's view id.
     */
    private SparseArray<String> mSpinnerKeys = new SparseArray<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config, container, false);
        mConfigVM = ViewModelProviders.of(this).get(ConfigVM.class);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.bottom_menu_config);
        TextView userNameTxt = view.findViewById(R.id.user_name_txt);
        userNameTxt.setText(getString(R.string.config_user_name, FormatUtil.formatString(mConfigVM.getLastLoginUserName())));
        mConfigContainer = view.findViewById(R.id.config_container);

        view.findViewById(R.id.badge_btn).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), InstallerBadgeActivity.class)));
        view.findViewById(R.id.reset_btn).setOnClickListener(v ->
                showConfigList(ConfigRepository.getInstance().resetUserConfigToDefault()));

        showConfigList(ConfigRepository.getInstance().getUserConfigList(false));
        return view;
    }

    private void showConfigList(ArrayList<UserConfigElementInB> configList) {
        mConfigContainer.removeAllViews();
        mSpinnerKeys.clear();
        for (UserConfigElementInB configElement : configList) {
            final String key = configElement.key;
            if ("TOUCH_ID".equals(key)) {
                ConfigSwitchView switchView = new ConfigSwitchView(getActivity());
                switchView.setSwitchLabel(getConfigLabel(key));
                // Set before setChecked, which reports to the listener too.
                switchView.setConfigSwitchListener(isChecked -> {
                    String value = String.valueOf(isChecked);
                    mConfigVM.setTouchIdValue(value);
                    ConfigRepository.getInstance().saveUserConfigScreenDataToDB(key, value);
                });
                switchView.setChecked(Boolean.parseBoolean(FormatUtil.isNullOrEmpty(configElement.userSavedValue)
                        ? configElement.DEFAULT : configElement.userSavedValue));
                mConfigContainer.addView(switchView);
            } else {
                ConfigSpinnerView spinnerView = new ConfigSpinnerView(getActivity());
                spinnerView.setId(View.generateViewId());
                mSpinnerKeys.put(spinnerView.getId(), key);
                spinnerView.setListener(this);
                spinnerView.setSpinnerLabel(getConfigLabel(key));
                spinnerView.setSpinnerValues(new ArrayList<>(configElement.ITEMS));
                spinnerView.setSelection(configElement);
                mConfigContainer.addView(spinnerView);
            }
        }
    }

    /**
     * Shown name of a setting: the string config_&lt;key in lower case&gt;, or the key itself.
     */
    private String getConfigLabel(String key) {
        int resId = getResources().getIdentifier("config_" + key.toLowerCase(Locale.US), "string",
                getActivity().getPackageName());
        return resId != 0 ? getString(resId) : key;
    }

    @Override
    public void onItemSelected(String value, int id) {
        ConfigRepository.getInstance().saveUserConfigScreenDataToDB(mSpinnerKeys.get(id), value);
    }
}

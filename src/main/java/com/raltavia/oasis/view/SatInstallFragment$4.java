package com.raltavia.oasis.view;

import com.raltavia.oasis.utilities.helper.DialogUtil;

/**
 * Dialog button action that re-enables all options at full opacity (alpha 1.0).
 */
class SatInstallFragment$4 implements DialogUtil.AlertButtonClickListener {
    final SatInstallFragment fragment;

    SatInstallFragment$4(SatInstallFragment satInstallFragment) {
        this.fragment = satInstallFragment;
    }

    @Override
    public void onClick() {
        this.fragment.enableDisableAllOptions(true, 1.0f);
    }
}

package com.raltavia.oasis.view;

import com.raltavia.oasis.utilities.helper.DialogUtil;

/**
 * Dialog button action that sends the user to the SAT_INFO workflow step.
 */
class SatInstallFragment$2 implements DialogUtil.AlertButtonClickListener {
    final SatInstallFragment fragment;

    SatInstallFragment$2(SatInstallFragment satInstallFragment) {
        this.fragment = satInstallFragment;
    }

    @Override
    public void onClick() {
        this.fragment.navigateToWorkFlow("SAT_INFO");
    }
}

/*
 * Carries the settings for one dialog request. action chooses show, dismiss or message change, and
 * dialogType chooses alert or progress. Resource ids default to NULL_RESOURCE to mean unset,
 * except the positive button, which defaults to the ok string.
 */
package com.raltavia.oasis.utilities.pojo;

import android.view.View;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.DialogUtil;

/**
 * Collection of User parameters for showing the AppProgressDialog
 */
public class DialogInfo {
    /**
     * Sentinel meaning no resource; the layout, title, message and negative-button fields all
     * start at this value.
     */
    public static final int NULL_RESOURCE = 1003;

    // possible values for action
    public static final int ACTION_SHOW = 1004;
    public static final int ACTION_DISMISS_ONLY_PROGRESS = 1005;
    public static final int ACTION_DISMISS_ALL = 1006;
    public static final int ACTION_CHANGE_MSG = 1007;

    public static final int DIALOG_ALERT = 1000;
    public static final int DIALOG_PROGRESS = 1001;

    // the layout resource to be inflated
    public int resLayout = NULL_RESOURCE;
    public int resTitle = NULL_RESOURCE;
    public int resMessage = NULL_RESOURCE;

    public int resPosButtonText = R.string.ok;
    public int resNegButtonText = NULL_RESOURCE;

    public CharSequence message;

    public int action = ACTION_SHOW;
    public int dialogType = DIALOG_ALERT;
    public View resLayoutView;

    public DialogUtil.AlertButtonClickListener posClickListener;
    public DialogUtil.AlertButtonClickListener negClickListener;
}

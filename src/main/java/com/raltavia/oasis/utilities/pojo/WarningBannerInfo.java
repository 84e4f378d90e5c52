/*
 * Describes a warning banner: an id, a message given as text or as a string resource, the two
 * button labels and their click listeners. resMessage starts at NULL_RESOURCE, and the buttons
 * default to the ok and cancel strings.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.R;
import com.raltavia.oasis.view.custom.home.WarningBannerView;

public class WarningBannerInfo {

    public static final int ID_DEFAULT = -1;

    public static final int ID_WARNING_BANNER_BEAM_MISMATCH = 2000;
    public static final int NULL_RESOURCE = 2001;

    private int bannerId = ID_DEFAULT;
    public String message = "";
    public int resMessage = NULL_RESOURCE;
    public int resPosButtonText = R.string.ok;
    public int resNegButtonText = R.string.cancel;

    public WarningBannerView.BannerButtonClickListener posClickListener;
    public WarningBannerView.BannerButtonClickListener negClickListener;

    public WarningBannerInfo(int bannerId) {
        this.bannerId = bannerId;
    }
}

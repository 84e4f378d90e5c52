/*
 * Decides whether the app must or should be upgraded, and builds the dialog to show for that
 * outcome. A caller first asks the singleton for a status code. That code comes from comparing the
 * server's latest version in ConfigRepository with a fixed version string, and from the enable
 * flags and auth system in LoginRepository. The caller then passes the code to
 * handleAppVersionUpgradeStatus to get a DialogInfo, or null.
 */
package com.raltavia.oasis.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.raltavia.oasis.R;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.EnviroUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;

import timber.log.Timber;

public class ForceUpgradeUtility {
    /**
     * Status codes returned by getAppVersionUpgradeStatus; the two force codes differ by auth
     * system and lead to different dialogs.
     */
    public static final int APP_UPGRADE_FORCE_DISH   = 2000;
    public static final int APP_UPGRADE_FORCE_HUGHES = 2001;
    public static final int APP_UPGRADE_WARNING      = 2002;
    public static final int APP_UPGRADE_NOT_REQUIRED = 2003;

    private static final ForceUpgradeUtility ourInstance = new ForceUpgradeUtility();

    public static ForceUpgradeUtility getInstance() {
        return ourInstance;
    }

    private ForceUpgradeUtility() {
    }

    /**
     * The force check runs first, so a forced upgrade wins over a warning even when both are
     * enabled. Auth system DSNOKTA, in any case, yields FORCE_DISH; every other system yields
     * FORCE_HUGHES.
     */
    public int getAppVersionUpgradeStatus() {
        int ret = APP_UPGRADE_NOT_REQUIRED;
        Timber.v("checkAppVersionUpgrade");
        if (ForceUpgradeUtility.isForceUpgradeReq()) {
            if(LoginRepository.getInstance().getCurrentLoginAuthSystem().equalsIgnoreCase("DSNOKTA")){
                ret = APP_UPGRADE_FORCE_DISH;
            } else {
                ret = APP_UPGRADE_FORCE_HUGHES;
            }
        } else if(isUpgradeWarningReq()) {
            ret = APP_UPGRADE_WARNING;
        }
        return ret;
    }

    public DialogInfo handleAppVersionUpgradeStatus(final Context context, final int upgradeStatus) {
        DialogInfo dialogInfo = null;

        Resources resources = context.getResources();
        String latestVerName = ConfigRepository.getInstance().getLatestAppVersionOnServer();
        String message;
        if(LoginRepository.getInstance().getCurrentLoginAuthSystem().equalsIgnoreCase("DSNOKTA")) {
            // DSNOKTA uses its own third message part; the other branch also puts a space after
            // the version.
            message = resources.getString(R.string.popup_msg_app_upgrade_part_1)
                    + " " + "7.01.10"
                    + resources.getString(R.string.popup_msg_app_upgrade_part_2)
                    + " " + latestVerName +" "+resources.getString(R.string.popup_msg_dish_app_upgrade_part_3);
        } else{
            message = resources.getString(R.string.popup_msg_app_upgrade_part_1)
                    + " " + "7.01.10" + " "
                    + resources.getString(R.string.popup_msg_app_upgrade_part_2)
                    + " " + latestVerName + " "+ resources.getString(R.string.popup_msg_app_upgrade_part_3);
        }

        // FORCE_DISH gets the same OK-only alert as a warning, with no link to a download page.
        if (upgradeStatus == APP_UPGRADE_WARNING || upgradeStatus == ForceUpgradeUtility.APP_UPGRADE_FORCE_DISH) {
            dialogInfo = new DialogInfo();
            dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
            dialogInfo.message = message;
            dialogInfo.resTitle = R.string.warning;
            dialogInfo.resPosButtonText = R.string.ok;
        } else if (upgradeStatus == APP_UPGRADE_FORCE_HUGHES) { // force upgrade
            dialogInfo = new DialogInfo();
            dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
            dialogInfo.message = message;
            dialogInfo.resTitle = R.string.warning;
            dialogInfo.resPosButtonText = R.string.upgrade;
            dialogInfo.resNegButtonText = R.string.cancel;
            // Upgrade opens the download page, built from the environment's web link base URL, in
            // whatever app handles ACTION_VIEW; Cancel has no listener here.
            dialogInfo.posClickListener = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    String webLinkString = EnviroUtil.getInstance().getWebLinkBaseURL();
                    String link = webLinkString + "mobile/download/oasis.jsp";
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    context.startActivity(intent);
                }
            };
        }

        // NOT_REQUIRED, or any unknown code, leaves this null, meaning no dialog.
        return dialogInfo;
    }

    /**
     * False whenever force upgrade is disabled for the login. Otherwise it is true if the server
     * version is null or empty, or differs, ignoring case, from the fixed version string. This is
     * an equality test, not an ordering, so a server version lower than the fixed string also
     * counts as requiring an upgrade.
     */
    public static boolean isForceUpgradeReq() {
        Timber.v("isForceUpgradeReq");
        String serverAppVersion = ConfigRepository.getInstance().getLatestAppVersionOnServer();
        Timber.i("Server App Version is:" + serverAppVersion + " current version is  " + "7.01.10" );
        if (!LoginRepository.getInstance().isForceUpgradeEnable()) {
            return false;
        } else {
            return (FormatUtil.isNullOrEmpty(serverAppVersion))
                    || FormatUtil.isNullOrEmpty("7.01.10")
                    || !"7.01.10".equalsIgnoreCase(serverAppVersion);
        }
    }

    /**
     * Same comparison as isForceUpgradeReq, but gated by the upgrade-warning flag instead.
     */
    public static boolean isUpgradeWarningReq(){
        String serverAppVersion = ConfigRepository.getInstance().getLatestAppVersionOnServer();
        if(!LoginRepository.getInstance().isUpgradeWarningEnable()){
            return false;
        }else{
           return (FormatUtil.isNullOrEmpty(serverAppVersion))
                    || FormatUtil.isNullOrEmpty("7.01.10")
                    || !"7.01.10".equalsIgnoreCase(
                            serverAppVersion);
        }
     }
}

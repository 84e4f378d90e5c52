/*
 * Thin view model for login and general config values: it writes the touch ID flag through
 * LoginRepository, and reads the last user name and the ZTP value from the repositories on each
 * call.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.LoginRepository;

public class ConfigVM extends AndroidViewModel {

    public ConfigVM(@NonNull Application application) {
        super(application);
    }

    public void setTouchIdValue(String touchIdEnabled) {
        // Boolean.valueOf(String) is true only for "true", ignoring case; null or any other text
        // disables touch ID.
        if (Boolean.valueOf(touchIdEnabled)) {
            LoginRepository.getInstance().enableTouchIdInDB();
        } else {
            LoginRepository.getInstance().disableTouchIdInDB();
        }
    }

    public String getLastLoginUserName() {
        return LoginRepository.getInstance().getLastLoginUserName();
    }

    public String getZtpValues() {
        return ConfigRepository.getInstance().getGeneralConfig().ZTP;
    }
}

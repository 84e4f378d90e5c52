/*
 * Shows an electronic badge for the logged-in installer: today's date, a photo loaded from the
 * badge URL, the installer id and the full name, all taken from the last successful login data.
 * The theme is read from the user config and applied before the layout is inflated. A toolbar
 * whose up arrow acts as back is set up after the views are filled.
 */
package com.raltavia.oasis.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.bumptech.glide.Glide;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.LoginInB;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.util.Calendar;
import java.util.Date;

public class InstallerBadgeActivity extends LocalizationActivity{

    private Toolbar mToolbar;
    private ImageView mPhoto;
    private TextView mInstallerId;
    private TextView mDateTxt;
    private TextView mName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated views pick it up.
        if (isThemeDark())
            setTheme(R.style.AppTheme_Dark);
        else
            setTheme(R.style.AppTheme_Light);
        setContentView(R.layout.fragment_electronic_badge);

        mPhoto = findViewById(R.id.photo);
        mToolbar = findViewById(R.id.toolbar);
        mDateTxt = findViewById(R.id.date_value);
        // The date shown is the device's current date when the screen is created, formatted by
        // DateHelper, and not a date from the login data.
        Date currentDate = Calendar.getInstance().getTime();
        String dataText = DateHelper.getInstance().
                getDateString(currentDate);
        mDateTxt.setText(dataText);

        LoginRepository loginRepository = LoginRepository.getInstance();
        LoginInB loginResponseBo = loginRepository.getLastSuccessLoginData();
        // Glide is asked to load only when a badge URL is present, and otherwise the photo view
        // keeps whatever the layout gives it.
        if (!FormatUtil.isNullOrEmpty(loginResponseBo.BADGE_URL)) {
            Glide.with(this).load(loginResponseBo.BADGE_URL).into(mPhoto);
        }
        mInstallerId = findViewById(R.id.installer_id);
        mInstallerId.setText(getString(R.string.installer_id_txt) + FormatUtil.formatString(loginResponseBo.PER_ID));
        mName = findViewById(R.id.name);
        mName.setText(FormatUtil.formatString(loginResponseBo.FIRST_NAME)+" "+FormatUtil.formatString(loginResponseBo.LAST_NAME));

        setupToolbar();
        mToolbar.setTitle(R.string.electronic_badge);
        // The navigation arrow behaves like the back button.
        mToolbar.setNavigationOnClickListener((v) -> {
            onBackPressed();
        });
    }

    /**
     * This makes the toolbar the action bar and turns on its up arrow.
     */
    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * This reads the APP_THEME user setting. Only "Dark", in any letter case, gives true, and any
     * other value, null included, gives false.
     */
    public boolean isThemeDark() {
        ConfigRepository configListRepository = ConfigRepository.getInstance();
        String setConfigValue = configListRepository.getUserConfigScreenValue("APP_THEME");
        if ("Dark".equalsIgnoreCase(setConfigValue)) {
            return true;
        }
        return false;
    }
}

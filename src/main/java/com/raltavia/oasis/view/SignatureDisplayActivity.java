package com.raltavia.oasis.view;

import android.os.Bundle;
import android.widget.ImageView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.raltavia.oasis.R;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.FileUtil;

/**
 * Shows a saved signature image (extra "imagePath") full screen; the close icon returns.
 */
public class SignatureDisplayActivity extends LocalizationActivity {

    /**
     * The theme is chosen from the user's APP_THEME setting; anything other than "Dark", including
     * no value, gives the light theme.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("Dark".equalsIgnoreCase(ConfigRepository.getInstance().getUserConfigScreenValue("APP_THEME"))) {
            // setTheme has to run before setContentView, or the inflated views keep the default
            // theme.
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.AppTheme_Light);
        }
        setContentView(R.layout.activity_signature_display);
        ImageView signatureImage = findViewById(R.id.signature_display_image);
        String imagePath = getIntent().getStringExtra("imagePath");
        // Without the extra the image view stays empty, and the close icon still works.
        if (imagePath != null) {
            signatureImage.setImageBitmap(FileUtil.getInstance().loadImageFromStorage(imagePath));
        }
        findViewById(R.id.signature_display_close).setOnClickListener(v -> finish());
    }
}

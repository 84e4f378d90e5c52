package com.raltavia.oasis.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.raltavia.oasis.R;
import com.raltavia.oasis.repository.ConfigRepository;

import java.util.ArrayList;

/**
 * Barcode scanner opened by BomFragment for a result. The values read reach the input field the
 * way a scanner that types into the focused field delivers them, or are typed by hand, one per
 * line. Done returns them as the string list "BarcodeList" with RESULT_OK; Cancel returns
 * RESULT_CANCELED.
 */
public class LivePreviewActivity extends LocalizationActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView because views inflated before setTheme keep the
        // old theme.
        if ("Dark".equalsIgnoreCase(ConfigRepository.getInstance().getUserConfigScreenValue("APP_THEME"))) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.AppTheme_Light);
        }
        setContentView(R.layout.activity_live_preview);
        EditText barcodeInput = findViewById(R.id.barcode_input_txt);
        findViewById(R.id.scan_done_btn).setOnClickListener(v -> {
            ArrayList<String> barcodeList = new ArrayList<>();
            // Each line is one barcode. Trim also drops a trailing carriage return, so lines
            // ending in CR LF read the same as lines ending in LF.
            for (String line : barcodeInput.getText().toString().split("\n")) {
                String barcode = line.trim();
                // Blank lines are skipped and repeats are kept once, in first-seen order: "A\n
                // B\n\nA" gives [A, B]. Empty input still returns RESULT_OK, with an empty list.
                if (!barcode.isEmpty() && !barcodeList.contains(barcode)) {
                    barcodeList.add(barcode);
                }
            }
            Intent result = new Intent();
            result.putStringArrayListExtra("BarcodeList", barcodeList);
            setResult(Activity.RESULT_OK, result);
            finish();
        });
        findViewById(R.id.scan_cancel_btn).setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
    }
}

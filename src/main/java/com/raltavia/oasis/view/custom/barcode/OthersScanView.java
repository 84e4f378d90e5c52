/*
 * Shows a scan row for other parts with no validation of its own: every text change and every tap
 * on the scan image goes straight to OthersScanViewListener. The focus state is tracked and passed
 * along as isTouched with each change. The host sets the label, the maximum length, the IME
 * option, the enabled state and the scan image's visibility, and can store a scan type for its own
 * use. The listener must be set before any text is set or typed and before the image is tapped.
 */
package com.raltavia.oasis.view.custom.barcode;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.inputfilter.AlphaNumericInputFilter;

/**
 * <p>
 * This View is for scanning of others parts. It supports 2 types of input: scan via camera or manual input.
 * </p>
 * <p>
 * A View will have the following structure:
 *
 * <pre>
 *      |------------------------------------------------|
 *      |  Scan name                                     |
 *      |  |----------------------------------|     |-|  |
 *      |  |         scan value here          |     | |  |
 *      |  |----------------------------------|     | |  |
 * </pre>
 * <p>
 * Scan name => displays the barcode field label. For eg: Serial Number
 * Scan value txt => Text box to display, scan value and also to input the value manually
 * ⬜️ => Scan image, user taps this to scan the bar codes.
 * </p>
 */
public class OthersScanView extends LinearLayout {
    private OthersScanViewListener mOthersScanViewListener;
    private TextView mScanNameTxt;
    private EditText mScanValueTxt;
    private ImageView mScanImg;
    /**
     * Never read inside this class. It is kept only so the host can tell rows apart through
     * getScanType.
     */
    private int scanType;
    private boolean isTouched;


    public OthersScanView(final Context context) {
        super(context);
        init(context);
    }

    public OthersScanView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OthersScanView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public OthersScanView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        setOrientation(VERTICAL);
        // The layout is inflated without a parent and then added as this view's only child.
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.layout_bom_other_scan_view, null);
        initView(inflatedView);
        addView(inflatedView);

        mScanValueTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The latest focus state is forwarded with each text change so the host can tell
                // typing from text set by code.
                isTouched = hasFocus;
            }
        });

        mScanValueTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the full, untrimmed text. setScanValueTxt also triggers this call, with
                // isTouched taken from the current focus state.
                mOthersScanViewListener.onTextChange(s.toString(), isTouched);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mScanImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No position or type is passed. A host with several rows tells them apart by
                // which listener instance it attached.
                mOthersScanViewListener.onScanImgClicked();
            }
        });
    }

    private void initView(View view) {
        mScanNameTxt = view.findViewById(R.id.scan_name_txt);
        mScanValueTxt = view.findViewById(R.id.scan_value_txt);
        mScanImg = view.findViewById(R.id.scan_img);
    }

    public void setScanNameTxt(String scanNameTxt) {
        mScanNameTxt.setText(scanNameTxt);
    }

    public void setOthersScanViewListener(OthersScanViewListener othersScanViewListener) {
        mOthersScanViewListener = othersScanViewListener;
    }

    public void setScanValueTxt(String scanValueTxt) {
        mScanValueTxt.setText(scanValueTxt);
    }

    public String getScanValueTxt() {
        // Unlike BomPartScanView.getBarcode, this returns the text untrimmed.
        return mScanValueTxt.getText().toString();
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public int getScanType() {
        return scanType;
    }

    public void setScanImgVisibility(int visibility) {
        mScanImg.setVisibility(visibility);
    }

    public void setMaxLength(int maxLength) {
        // Replaces any earlier filters. Until this is called the field has neither the length
        // limit nor the alphanumeric filter.
        mScanValueTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)
                , new AlphaNumericInputFilter()});
    }

    public void setImeOption(int imeOption) {
        mScanValueTxt.setImeOptions(imeOption);
    }

    public void setEnableScanValueTxt(boolean isEnable) {
        // Affects only the text field. The scan image stays clickable, so scanning is still
        // possible while manual entry is off.
        mScanValueTxt.setEnabled(isEnable);
    }


    public interface OthersScanViewListener {
        void onScanImgClicked();

        void onTextChange(String text, boolean isTouched);
    }
}

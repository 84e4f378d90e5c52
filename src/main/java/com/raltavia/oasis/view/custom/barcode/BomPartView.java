/*
 * Shows one BOM part as a row with a radio button, a part number, an info line and a ZTP dot. The
 * user can select it only by tapping the row; the radio itself does not take clicks. A tap on an
 * unchecked row checks it and notifies the listener. Deselecting happens only through
 * setBomPartSelected, which the host calls when another part is picked. setDeviceType must be
 * called before setZtpFlag, which reads the stored device type.
 */
package com.raltavia.oasis.view.custom.barcode;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.repository.ConfigRepository;

/**
 * <p>
 * This view represents a single bom part.
 * A View will have the following structure:
 *
 * <pre>
 *    |------|   |-------------|  |----|
 *    |  🔘  |   |  Part No 1  |  | ⚫ |
 *    |------|   |-------------|  |----|
 * </pre>
 * 
 * 🔘 => Radio Button which highlights when this bom part is selected from the list of BomParts. <br/>
 * Part No. 1' => Name of the bom part. <br/>
 * ⚫ => Dot which toggles when this bom part has Ztp flag. <br/>
 * </p>
 */
public class BomPartView extends LinearLayout {
    private RadioButton mBomPartRadioButton;
    private TextView mBomPartInfoTxt;
    private TextView mBomPartNumberTxt;
    private BomPartViewListener mBomPartViewListener;
    private ImageView mZtpImg;
    private String mDeviceType;

    public BomPartView(final Context context) {
        super(context);
        init(context);
    }

    public BomPartView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BomPartView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BomPartView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        setOrientation(VERTICAL);
        // The layout is inflated without a parent and then added as this view's only child.
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.layout_bom_part, null);
        intiView(inflatedView);
        addView(inflatedView);
    }

    private void intiView(View view) {
        mBomPartRadioButton = view.findViewById(R.id.bom_part_radio_button);
        mBomPartNumberTxt = view.findViewById(R.id.bom_part_number_txt);
        mBomPartInfoTxt = view.findViewById(R.id.bom_part_info_txt);
        mZtpImg = view.findViewById(R.id.ztp_img);

        // Turning off clicks on the radio makes the row listener the only way to check it, so each
        // selection by the user goes through the callback.
        mBomPartRadioButton.setClickable(false);
        view.setOnClickListener(v -> {
            // A tap on an already-checked row does nothing, so the listener fires once per
            // selection. The listener must be set before the first tap.
            if (!mBomPartRadioButton.isChecked()) {
                mBomPartRadioButton.setChecked(true);
                mBomPartViewListener.onBomPartViewSelected();
            }
        });
    }

    public void setBomPartSelected(final boolean selected) {
        // Does not call the listener, which lets the host uncheck the other rows without setting
        // off more callbacks.
        mBomPartRadioButton.setChecked(selected);
    }

    public void setPartNumber(final String partNumber) {
        mBomPartNumberTxt.setText(partNumber);
    }

    public void setBomPartInfo(final String bomPartInfo) {
        mBomPartInfoTxt.setText(bomPartInfo);
    }

    public void setBomPartViewListener(BomPartViewListener bomPartViewListener) {
        mBomPartViewListener = bomPartViewListener;
    }

    public void setZtpFlag(final String ztpFlag) {
        // When the configured ZTP value is "2" and the device type is SIM or CP, the dot is shown
        // whatever the flag says. Otherwise a flag of "no", in any case, hides it, and any other
        // flag shows it. For example, config "1" with flag "NO" hides the dot.
        if (ConfigRepository.getInstance().getZtpEnabledValue().equalsIgnoreCase("2")
                && (mDeviceType.equalsIgnoreCase("SIM")
                || mDeviceType.equalsIgnoreCase("CP"))) {
            mZtpImg.setVisibility(VISIBLE);
        } else if (ztpFlag.equalsIgnoreCase("no")) {
            // INVISIBLE rather than GONE, so the row keeps its width and lines up with rows that
            // show the dot.
            mZtpImg.setVisibility(INVISIBLE);
        } else {
            mZtpImg.setVisibility(VISIBLE);
        }
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public interface BomPartViewListener {
        void onBomPartViewSelected();
    }
}

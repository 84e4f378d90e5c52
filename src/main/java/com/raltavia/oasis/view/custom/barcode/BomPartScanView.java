/*
 * Shows one barcode entry row for a BOM question, checks what is typed or scanned into it, and
 * tells a host about the result. setPartBOMQuestionInB sets up the row from BarcodeUtil helpers
 * that are passed this view: the label, the length limits and input filters, whether the field is
 * required, the electronic-part style and the regex. Each text change runs length validation, then
 * the regex check for CP rows of type MAC, IMEI or ICCID. It then recolours the border, updates
 * the error label and isComplete, and reports to the listener. The listener must be set before any
 * text change or scan tap, and setPartBOMQuestionInB must run before any non-empty text arrives.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.BOMQuestionInB;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.camera.BarcodeUtil;
import com.raltavia.oasis.utilities.inputfilter.AlphaNumericInputFilter;

/**
 * <p>
 * This View is for bom part scanning. It supports 2 types of input: scan via camera or manual input.
 * </p>
 *
 * <p>
 * A View will have the following structure:
 *
 *  <pre>
 *      |----------------------------------------|
 *      | Scan name                error txt     |
 *      | |----------------------------------| ✏️ |
 *      | |           scan value here        | ✏️ |
 *      | |----------------------------------| ✏️ |
 *      |----------------------------------------|
 *      |                 separator              |
 * </pre>
 * </p>
 */
public class BomPartScanView extends LinearLayout {
    /**
     * Comes from BarcodeUtil.getRequired. Required rows get green or red borders; optional rows
     * always stay grey.
     */
    private boolean mRequired;
    /**
     * Switches the green and red borders to their dotted shapes.
     */
    private boolean mElectronicPart;
    /**
     * Set only by setEnabled. While it is false, setBorder leaves the row grey and returns without
     * touching isComplete.
     */
    private boolean mAnyPartSelected;
    /**
     * Pattern from BarcodeUtil.getBarcodeRegex, exposed through getRegex for
     * BarcodeUtil.validateBarcodeRegex, which is given this view.
     */
    private String regex;

    /**
     * Values for mScanViewType. Only ICCID, IMEI and MAC rows get the CP regex check.
     */
    public static final int VIEW_TYPE_SERIAL = 0;
    public static final int VIEW_TYPE_ICCID= 1;
    public static final int VIEW_TYPE_IMEI= 2;
    public static final int VIEW_TYPE_MAC= 3;
    public static final int VIEW_TYPE_OTHER_SERIAL = 4;

    private BOMQuestionInB mBOMQuestionInB;

    private EditText mScanValueTxt;
    private TextView mScanNameTxt;
    private LinearLayout mBomPartsScanViewContainerLayout;
    private ImageView mScanImg;
    /**
     * Passed back on every text change and scan tap so a host with several rows can tell which one
     * fired.
     */
    private int mScanValuePositionInList;
    private TextView mErrorTxt;
    /**
     * setMaxLength sets 101 for a "min:max" spec and 100 for a single number. The starting values
     * (101, 0 to 10) hold only until setPartBOMQuestionInB runs.
     */
    private int mLengthValidationType = 101;
    private int mMinLength = 0;
    private int mMaxLength = 10;
    private int mScanViewType; // represents which of 5 views this is
    private BomPartScanViewListener mBomPartScanViewListener;
    private RelativeLayout mScanValueContainerLayout;
    /**
     * Last verdict from setBorder or setBorderForRegex. It stays false until one of them decides
     * otherwise.
     */
    private boolean isComplete;
    private boolean isTouched; // whether the input field currently has focus

    public int getLengthValidationType() {
        return mLengthValidationType;
    }

    public BomPartScanView(final Context context) {
        super(context);
        init(context);
    }

    public BOMQuestionInB getBOMQuestionInB() {
        return mBOMQuestionInB;
    }

    public int getMinLength() {
        return mMinLength;
    }

    public BomPartScanView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Trimmed, so surrounding spaces in manual input never reach validation or the host.
     */
    public String getBarcode() {
        return mScanValueTxt.getText().toString().trim();
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public BomPartScanView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BomPartScanView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        setOrientation(VERTICAL);
        // The layout is inflated without a parent and then added as the only child of this
        // vertical LinearLayout.
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.layout_bom_part_scan, null);
        initView(inflatedView);
        addView(inflatedView);

        mScanImg.setOnClickListener(v -> {
            // The position is read at click time, so a later setScanValuePositionInList call is
            // honoured. The listener must already be set.
            mBomPartScanViewListener.onScanImgClicked(mScanValuePositionInList);
        });
    }

    private void initView(View view) {
        mScanValueTxt = view.findViewById(R.id.scan_value_txt);
        mScanNameTxt = view.findViewById(R.id.scan_name_txt);
        mScanImg = view.findViewById(R.id.scan_img);
        mErrorTxt = view.findViewById(R.id.error_txt);
        mBomPartsScanViewContainerLayout = view.findViewById(R.id.bom_parts_scan_view_container_layout);
        mScanValueContainerLayout = view.findViewById(R.id.scan_value_container_layout);

        mScanValueTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The latest focus state is forwarded as isTouched in every onScanViewTextChange
                // call.
                isTouched = hasFocus;
            }
        });

        mScanValueTxt.addTextChangedListener(new TextWatcher() {
            String scanValue;
            String beforeScanValue;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeScanValue = s.toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // remove extra chars
                removeExtraChar();
                // Trimmed, so text made only of spaces takes the empty path below.
                scanValue = mScanValueTxt.getText().toString().trim();
                if (scanValue.isEmpty()) {
                    // The no-argument setBorder runs validation itself, so an empty required row
                    // can still turn red. The listener receives "" and isValid false.
                    setBorder();
                    mErrorTxt.setVisibility(GONE);
                    mBomPartScanViewListener.onScanViewTextChange("",
                            mScanViewType, mScanValuePositionInList, false, isTouched);
                    return;
                }

                // The status codes come from BarcodeUtil: VALIDATION_ERROR_EMPTY_BARCODE and
                // VALIDATION_SUCCESS get special handling here, and every other value is shown as an
                // error message.
                int status = BarcodeUtil.getInstance().validate(BomPartScanView.this);
                // The colours are set before the regex check so that validateRegex can override
                // them and isComplete on regex-checked rows.
                setBorder(status);
                // length validation passed
                if(status == BarcodeUtil.VALIDATION_SUCCESS) {
                    mErrorTxt.setText("");
                    mErrorTxt.setVisibility(GONE);
                    // Calling equals on the literal means a null device type simply skips the
                    // regex check.
                    if ("CP".equals(mBOMQuestionInB.getDeviceType())
                            && (mScanViewType == VIEW_TYPE_MAC ||
                            mScanViewType == VIEW_TYPE_IMEI ||
                            mScanViewType == VIEW_TYPE_ICCID)) {
                        validateRegex();
                    }
                    // Reported as valid once length validation passes. A regex failure shows only
                    // in the error label, the border and isComplete.
                    mBomPartScanViewListener.onScanViewTextChange(scanValue,
                            mScanViewType, mScanValuePositionInList, true, isTouched);
                } else {
                    String errorMsg = BarcodeUtil.getErrorMsg(BomPartScanView.this, status);
                    mErrorTxt.setText(errorMsg);
                    mErrorTxt.setVisibility(VISIBLE);
                    // An invalid value is reported as an empty barcode, so the host never holds a
                    // value that fails the length check.
                    mBomPartScanViewListener.onScanViewTextChange("", mScanViewType,
                            mScanValuePositionInList, false, isTouched);
                }
                // Asked after every non-empty change. Clearing the text calls onTextChanged again
                // with empty text, which reports "" and resets the border.
                if(mBomPartScanViewListener.isDuplicate()) {
                    mScanValueTxt.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs only after length validation has passed, so the error label it clears or sets replaces
     * the empty one set just before.
     */
    private void validateRegex() {
        int regexResult = BarcodeUtil.getInstance().validateBarcodeRegex(this);
        // VALIDATION_REGEX_SUCCESS falls through to VALIDATION_REGEX_EMPTY, so both clear the
        // error text; VALIDATION_ERROR_REGEX shows the BarcodeUtil message. Other values leave the
        // error label unchanged.
        switch (regexResult) {
            case BarcodeUtil.VALIDATION_REGEX_SUCCESS:

            case BarcodeUtil.VALIDATION_REGEX_EMPTY:
                mErrorTxt.setText("");
                mErrorTxt.setVisibility(GONE);
                break;

            case BarcodeUtil.VALIDATION_ERROR_REGEX:
                String errorMsg = BarcodeUtil.getErrorMsg(BomPartScanView.this, regexResult);
                mErrorTxt.setText(errorMsg);
                mErrorTxt.setVisibility(VISIBLE);
                break;

            default:
                break;
        }

        setBorderForRegex(regexResult);
    }

    private void setBorderForRegex(int regexResult) {
        // For a required field, only VALIDATION_REGEX_SUCCESS and VALIDATION_ERROR_REGEX change the
        // border and isComplete; any other result keeps the colours and isComplete from setBorder.
        if(mRequired) {
            switch (regexResult) {
                case BarcodeUtil.VALIDATION_REGEX_SUCCESS:
                    int bgResSuccess = R.drawable.shape_bom_group_green;
                    if(mElectronicPart) {
                        bgResSuccess = R.drawable.shape_bom_group_dotted_green;
                    }
                    mScanValueContainerLayout.setBackgroundResource(bgResSuccess);
                    mScanImg.setBackgroundResource(R.drawable.ic_scan_green);
                    isComplete =  true;
                    break;

                case BarcodeUtil.VALIDATION_ERROR_REGEX:
                    int bgResError = R.drawable.shape_bom_group_red;
                    if(mElectronicPart) {
                        bgResError = R.drawable.shape_bom_group_dotted_red;
                    }
                    mScanValueContainerLayout.setBackgroundResource(bgResError);
                    mScanImg.setBackgroundResource(R.drawable.ic_scan_red);
                    isComplete = false;
                    break;
            }
        } else {
            // An optional field stays grey but is still marked complete only on
            // VALIDATION_REGEX_SUCCESS.
            if(BarcodeUtil.VALIDATION_REGEX_SUCCESS == regexResult) {
                isComplete = true;
            } else {
                isComplete = false;
            }
            mScanValueContainerLayout.setBackgroundResource(R.drawable.shape_bom_group_grey);
            mScanImg.setBackgroundResource(R.drawable.ic_scan_grey);
        }
    }

    private void removeExtraChar() {
        switch (mScanViewType) {
            case VIEW_TYPE_SERIAL:
            case VIEW_TYPE_OTHER_SERIAL:
            case VIEW_TYPE_IMEI:
                break;

            case VIEW_TYPE_ICCID:
                break;


            case VIEW_TYPE_MAC:
                break;
        }
    }

    /**
     * The question and view type are stored first because the BarcodeUtil helpers below are given
     * this view and can reach both through its getters. The regex is assigned last.
     */
    public void setPartBOMQuestionInB(BOMQuestionInB bomQuestionInB, int viewType) {
        mBOMQuestionInB = bomQuestionInB;
        mScanViewType = viewType;
        // Also installs the length and alphanumeric input filters on the text field.
        setMaxLength(BarcodeUtil.getBarcodeLength(this));
        String scanNameTxt = BarcodeUtil.getBarcodeFieldLabel(this) + " ";
        setScanNameTxt(scanNameTxt);
        setElectronicPart(mBOMQuestionInB.getElectronicPart());
        setRequired(BarcodeUtil.getRequired(this));
        setRegex(BarcodeUtil.getBarcodeRegex(this));
    }

    /**
     * Fallback order: the length from BarcodeUtil, then the configured default, then "0:25". For
     * example, "3:20" gives min 3, max 20 and type 101, and "15" gives min 0, max 15 and type 100.
     */
    private void setMaxLength(String length) {
        if(FormatUtil.isNullOrEmpty(length)) {
            length = ConfigRepository.getInstance().getGeneralConfig().BARCODE_LENGTH_DEFAULT;
            if(FormatUtil.isNullOrEmpty(length)) {
                length = "0:25";
            }
        }
        // "min:max" gives a range, a single number an exact length
        String[] splitArr = length.split(":");
        if(splitArr.length > 1) {
            mMinLength = FormatUtil.parseInt(splitArr[0],0);
            mMaxLength = FormatUtil.parseInt(splitArr[1],10);
            mLengthValidationType = 101;
        } else {
            mMinLength = 0;
            mMaxLength = FormatUtil.parseInt(splitArr[0]);
            mLengthValidationType = 100;
        }
        // setFilters replaces any earlier filters. The LengthFilter stops input longer than
        // mMaxLength, so an oversize scan is cut to mMaxLength characters.
        mScanValueTxt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mMaxLength)
                , new AlphaNumericInputFilter()});
    }

    private void setScanNameTxt(String scanNameTxt) {
        mScanNameTxt.setText(scanNameTxt);
    }

    public void setScanValueTxt(String scanValueTxt) {
        mScanValueTxt.setText(scanValueTxt);
    }

    public void setBomPartScanViewListener(BomPartScanViewListener bomPartScanViewListener) {
        mBomPartScanViewListener = bomPartScanViewListener;
    }

    /**
     * Does not call super. The state is kept in mAnyPartSelected and applied only to the text
     * field and the scan image.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        mAnyPartSelected = enabled;
        mScanValueTxt.setEnabled(enabled);
        mScanImg.setEnabled(enabled);
        // Replaced on each call, and the listener captures the value passed in. Tapping the
        // container while disabled shows the "select a BOM part" toast; while enabled the tap does
        // nothing.
        mBomPartsScanViewContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enabled) {
                    Toast.makeText(BomPartScanView.this.getContext(), BomPartScanView.this.getContext().getResources().getString(R.string.pls_select_bom_part), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Text made only of spaces counts as empty, the same as in getBarcode.
     */
    public boolean isEmpty() {
        return mScanValueTxt.getText().toString().trim().length() <= 0;
    }

    public int getScanViewType() {
        return mScanViewType;
    }

    public void setScanValuePositionInList(final int scanValuePositionInList) {
        mScanValuePositionInList = scanValuePositionInList;
    }

    public int getScanValuePositionInList() {
        return mScanValuePositionInList;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getRegex() {
        return regex;
    }

    public void setImeOptions(int imeOptions) {
        mScanValueTxt.setImeOptions(imeOptions);
    }

    private void setRequired(boolean required) {
        mRequired = required;
    }

    private void setElectronicPart(boolean electronicPart) {
        mElectronicPart = electronicPart;
    }

    /**
     * Public entry point that revalidates the current text before recolouring, for example after
     * the host enables the row.
     */
    public void setBorder() {
        int status = BarcodeUtil.getInstance().validate(BomPartScanView.this);
        setBorder(status);
    }
    private void setBorder(int status) {
        // Resetting to grey first means the early return below always leaves a grey row.
        mScanValueContainerLayout.setBackgroundResource(R.drawable.shape_bom_group_grey);
        mScanImg.setBackgroundResource(R.drawable.ic_scan_grey);

        if(!mAnyPartSelected) {
            return;
        }
        // && binds tighter than ||, so this block runs when the status is VALIDATION_SUCCESS or the
        // field is required.
        if(status != BarcodeUtil.VALIDATION_ERROR_EMPTY_BARCODE && status == BarcodeUtil.VALIDATION_SUCCESS || mRequired) {
            // Optional field with status VALIDATION_SUCCESS: grey but complete.
            if(status != BarcodeUtil.VALIDATION_ERROR_EMPTY_BARCODE && !mRequired) {
                mScanValueContainerLayout.setBackgroundResource(R.drawable.shape_bom_group_grey);
                mScanImg.setBackgroundResource(R.drawable.ic_scan_grey);
                isComplete = true;
            } else if(status != BarcodeUtil.VALIDATION_ERROR_EMPTY_BARCODE && status == BarcodeUtil.VALIDATION_SUCCESS) {
                int bgResSuccess = R.drawable.shape_bom_group_green;
                if(mElectronicPart) {
                    bgResSuccess = R.drawable.shape_bom_group_dotted_green;
                }
                mScanValueContainerLayout.setBackgroundResource(bgResSuccess);
                mScanImg.setBackgroundResource(R.drawable.ic_scan_green);
                isComplete = true;
            } else {
                int bgResError = R.drawable.shape_bom_group_red;
                if(mElectronicPart) {
                    bgResError = R.drawable.shape_bom_group_dotted_red;
                }
                mScanValueContainerLayout.setBackgroundResource(bgResError);
                mScanImg.setBackgroundResource(R.drawable.ic_scan_red);
                isComplete = false;
            }
        } else {
            // An optional row whose status is not VALIDATION_SUCCESS stays grey and counts as
            // incomplete.
            mScanValueContainerLayout.setBackgroundResource(R.drawable.shape_bom_group_grey);
            mScanImg.setBackgroundResource(R.drawable.ic_scan_grey);
            isComplete = false;
        }
    }

    /**
     * Callbacks the host must supply. isDuplicate is asked after every non-empty text change, and
     * a true answer clears the field.
     */
    public interface BomPartScanViewListener {
        void onScanViewTextChange(String barcode, int scanViewType, int scanViewPosition, boolean isValid, boolean isTouched);
        void onScanImgClicked(int scanViewPosition);
        boolean isDuplicate();
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isRequired() {
        return mRequired;
    }
}

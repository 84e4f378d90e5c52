/*
 * A form row for one extra bill-of-materials item. It inflates a layout with a part number field,
 * serial, MAC, IMEI and description fields, device type, condition and inventory category
 * spinners, a ZTP checkbox and a cancel icon, and reports each edit to one BomOthersViewListener
 * tagged with this view's id. The part number gates the row: a regex check stores
 * isPartNumberValid and enables the serial, MAC and IMEI inputs, and most handlers forward only
 * while that flag is true. A newly valid part number replays all current values to the listener.
 * Handlers call the listener without a null check, so setBomOthersViewListener must come before
 * any callback fires.
 */
package com.raltavia.oasis.view.custom.barcode;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.raltavia.oasis.R;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BomOthersView extends LinearLayout {



    /**
     * Scan types and spinner types share one numbering (0 to 7, no repeats), so the listener can
     * tell every field apart by the single int it receives.
     */
    public static final int SCAN_TYPE_SERIAL = 0;
    public static final int SCAN_TYPE_PART_NUMBER = 1;
    public static final int SCAN_TYPE_IMEI = 2;
    public static final int SCAN_TYPE_MAC = 3;
    public static final int SCAN_TYPE_DESC = 7;
    public static final int SPINNER_TYPE_DEVICE = 4;
    public static final int SPINNER_TYPE_CONDITION = 5;
    public static final int SPINNER_TYPE_INV_CTGY = 6;
    /**
     * String.matches needs the whole value to fit: seven letters or digits, a hyphen, then four
     * more, 12 characters in all. For example "ABC1234-X9Z0" passes, while "ABC123-X9Z0" and
     * "ABC1234X9Z0" fail.
     */
    private static final String PART_NUMBER_REGEX = "([a-zA-Z0-9]{7}[-][a-zA-Z0-9]{4})";
    /**
     * Adapters show these arrays in this order, so a spinner position indexes the same array
     * directly.
     */
    private static final String[] CONDITION_SPINNER_VALUES = {"New", "Used"};
    private static final String[] INV_CTGY_SPINNER_VALUES = {"Consigned", "Non Part", "Existing", "InstProv", "CustProv"};
    private OthersScanView mPartNumberOtherScanView;
    private OthersScanView mSerialNumberOtherScanView;
    private OthersScanView mMacOtherScanView;
    private OthersScanView mImeiOtherScanView;
    private LinearLayout mOtherScanViewLayout;
    private BomOthersViewListener mBomOthersViewListener;
    private Spinner mDeviceTypeSpinner;
    private Spinner mConditionSpinner;
    private CheckBox mIsZtpCheckBox;
    private ImageView mCancelImg;
    private OthersScanView mDescView;
    private Spinner mInvCtgySpinner;
    /**
     * Fallback device type list, used only when the general config has no SIM_HOST_BY_LIST.
     */
    private String simHostByList = "CP,HR2000L";
    private static final int MAX_LENGTH = 25;
    private String[] simByHostArray;
    /**
     * Device type choices with a blank entry at index 0. Spinner positions map straight onto this
     * list.
     */
    public List<String> simByHostList;
    private List<OthersScanView> othersScanViewList = new ArrayList<>();
    private ArrayAdapter<String> deviceTypeAdapter;
    private ArrayAdapter<String> conditionAdapter;
    private ArrayAdapter<String> invCtgyAdapter;
    /**
     * Result of the last part number check. Read by nearly every handler and by
     * checkAnyDeviceSelected.
     */
    private boolean isPartNumberValid;

    public BomOthersView(Context context) {
        super(context);
        init(context);
    }

    public BomOthersView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BomOthersView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BomOthersView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Each constructor ends here. Views must be looked up before adapters and listeners are
     * attached, which is why initView runs before anything else.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        View inflatedView
        = LayoutInflater.from(context).inflate(R.layout.layout_bom_other_section, null);
        initView(inflatedView);
        // The configured list is split on commas with no trimming, so "CP, HR" yields " HR" with a
        // leading space.
        if(ConfigRepository.getInstance().getGeneralConfig().SIM_HOST_BY_LIST!=null){
            simByHostArray = ConfigRepository.getInstance().getGeneralConfig().SIM_HOST_BY_LIST.split(",");
        }else simByHostArray = simHostByList.split(",");


        // The array is copied into an ArrayList because Arrays.asList is fixed-size and add(0, "")
        // would fail on it. With the default value this gives ["", "CP", "HR2000L"].
        simByHostList = new ArrayList<>(Arrays.asList(simByHostArray));
        // empty first entry means no device type selected
        simByHostList.add(0,"");


        conditionAdapter= new ArrayAdapter<>(getContext(),
                R.layout.layout_other_bom_spinner, CONDITION_SPINNER_VALUES);
        invCtgyAdapter= new ArrayAdapter<>(getContext(),
                R.layout.layout_other_bom_spinner, INV_CTGY_SPINNER_VALUES);
        deviceTypeAdapter= new ArrayAdapter<>(getContext(),
                R.layout.layout_other_bom_spinner, simByHostList);
        mConditionSpinner.setAdapter(conditionAdapter);
        mInvCtgySpinner.setAdapter(invCtgyAdapter);
        mDeviceTypeSpinner.setAdapter(deviceTypeAdapter);
        addView(inflatedView);

        mPartNumberOtherScanView.setScanNameTxt("P/N");
        mSerialNumberOtherScanView.setScanNameTxt("S/N");
        mSerialNumberOtherScanView.setScanType(SCAN_TYPE_SERIAL);
        mMacOtherScanView.setScanNameTxt("MAC");
        mMacOtherScanView.setScanType(SCAN_TYPE_MAC);
        mImeiOtherScanView.setScanNameTxt("IMEI");
        mImeiOtherScanView.setScanType(SCAN_TYPE_IMEI);

        othersScanViewList.add(mSerialNumberOtherScanView);
        othersScanViewList.add(mImeiOtherScanView);
        othersScanViewList.add(mMacOtherScanView);


        mCancelImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the view id is passed, so each row needs a distinct id for the listener to
                // know which row to drop.
                mBomOthersViewListener.onCancelClicked(getId());
            }
        });

        mPartNumberOtherScanView.setOthersScanViewListener(new OthersScanView.OthersScanViewListener() {
            @Override
            public void onScanImgClicked() {
                mBomOthersViewListener.onScanImgClicked(getId(), SCAN_TYPE_PART_NUMBER);
            }

            @Override
            public void onTextChange(String value, boolean fromScan) {
                    // Validation runs on every part number change, and only matching values reach
                    // the listener. saveOtherViewData then replays the other fields, which the
                    // listener may have skipped while the number was invalid.
                    if (isPartNumberValid(value)) {
                        // The position is the field's index among the direct children of
                        // other_scan_view_layout. indexOfChild gives -1 if the field is not a
                        // direct child there.
                        mBomOthersViewListener.onTextChange
                                (getId(),
                                        SCAN_TYPE_PART_NUMBER,
                                        mOtherScanViewLayout.indexOfChild
                                                (mPartNumberOtherScanView), value, fromScan);
                        saveOtherViewData(fromScan);
                    }
                }

        });

        mSerialNumberOtherScanView.setOthersScanViewListener(new OthersScanView.OthersScanViewListener() {
            @Override
            public void onScanImgClicked() {
                if(isPartNumberValid)
                mBomOthersViewListener.onScanImgClicked(getId(), SCAN_TYPE_SERIAL);
            }

            @Override
            public void onTextChange(String value, boolean fromScan) {
                // Serial text is forwarded only under a valid part number. A device type may
                // already be chosen, so the host-by list is refreshed as well.
                if (isPartNumberValid){
                    mBomOthersViewListener.onTextChange
                            (getId(), SCAN_TYPE_SERIAL,
                                    mOtherScanViewLayout.indexOfChild
                                            (mSerialNumberOtherScanView), value, fromScan);
                    checkAnyDeviceSelected();
                }
                // This check sits outside the validity test, so clearing the serial always asks
                // the listener to drop this row from the host-by list.
                if(value.isEmpty())
                    mBomOthersViewListener.removePartNumberFromHostByList(getId());

            }


        });

        mMacOtherScanView.setOthersScanViewListener(new OthersScanView.OthersScanViewListener() {
            @Override
            public void onScanImgClicked() {
                if(isPartNumberValid)
                mBomOthersViewListener.onScanImgClicked(getId(), SCAN_TYPE_MAC);
            }

            @Override
            public void onTextChange(String value, boolean fromScan) {
                if (isPartNumberValid)
                mBomOthersViewListener.onTextChange
                        (getId(), SCAN_TYPE_MAC,
                                mOtherScanViewLayout.indexOfChild
                                        (mMacOtherScanView), value, fromScan);
            }

        });

        mImeiOtherScanView.setOthersScanViewListener(new OthersScanView.OthersScanViewListener() {
            @Override
            public void onScanImgClicked() {
                if(isPartNumberValid)
                mBomOthersViewListener.onScanImgClicked(getId(), SCAN_TYPE_IMEI);
            }

            @Override
            public void onTextChange(String value, boolean fromScan) {
                if (isPartNumberValid)
                mBomOthersViewListener.onTextChange
                        (getId(), SCAN_TYPE_IMEI, mOtherScanViewLayout.indexOfChild
                                (mImeiOtherScanView), value, fromScan);
            }

        });

        mPartNumberOtherScanView.setScanNameTxt(getContext().getString(R.string.bom_label_part_number));
        mSerialNumberOtherScanView.setScanNameTxt(getContext().getString(R.string.bom_label_serial));
        mMacOtherScanView.setScanNameTxt(getContext().getString(R.string.bom_label_mac));
        mImeiOtherScanView.setScanNameTxt(getContext().getString(R.string.bom_label_imei));
        mDescView.setScanNameTxt(getContext().getString(R.string.desc));
        // The description is typed only, so its scan icon is hidden and its onScanImgClicked below
        // does nothing.
        mDescView.setScanImgVisibility(GONE);
        mConditionSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i,
                                               long l) {
                        // Position i indexes CONDITION_SPINNER_VALUES directly because the adapter
                        // was built from that same array.
                        if(isPartNumberValid)
                        mBomOthersViewListener.onSpinnerItemSelected
                                (getId(), SPINNER_TYPE_CONDITION, CONDITION_SPINNER_VALUES[i]);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
        mInvCtgySpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i,
                                               long l) {
                        if(isPartNumberValid)
                        mBomOthersViewListener.onSpinnerItemSelected
                                (getId(), SPINNER_TYPE_INV_CTGY, INV_CTGY_SPINNER_VALUES[i]);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
        mDeviceTypeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i,
                                               long l) {
                       // Position 0 is the blank entry. A real type under a valid part number is
                       // reported and the host-by list refreshed. Any other case removes this row
                       // from the host-by list and still reports the value. Example: invalid part
                       // number and "CP" picked gives a remove, then "CP" is reported.
                       if (i!=0&&isPartNumberValid){
                           mBomOthersViewListener.onSpinnerItemSelected
                                   (getId(), SPINNER_TYPE_DEVICE, simByHostList.get(i));
                           checkAnyDeviceSelected();
                       }
                       else{
                            mBomOthersViewListener.removePartNumberFromHostByList(getId());
                        mBomOthersViewListener.onSpinnerItemSelected
                                (getId(), SPINNER_TYPE_DEVICE, simByHostList.get(i));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
        mIsZtpCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean b) {
                // b is the new checked state. The change is dropped while the part number is
                // invalid, but saveOtherViewData later reports the current state.
                if(isPartNumberValid)
                mBomOthersViewListener.onZtpSelected(getId(), b);
            }
        });
        mDescView.setOthersScanViewListener(new OthersScanView.OthersScanViewListener() {
            @Override
            public void onScanImgClicked() {


            }

            @Override
            public void onTextChange(String value, boolean fromScan) {
                // Description changes are reported with SCAN_TYPE_DESC under the same part number
                // gate as the other text fields.
                if (isPartNumberValid)
                mBomOthersViewListener.onTextChange
                        (getId(), SCAN_TYPE_DESC, mOtherScanViewLayout.indexOfChild
                                (mDescView), value, fromScan);
            }
        });
        // Only serial, MAC and IMEI get a length cap here. The part number is limited by the regex
        // instead.
        mSerialNumberOtherScanView.setMaxLength(MAX_LENGTH);
        mMacOtherScanView.setMaxLength(MAX_LENGTH);
        mImeiOtherScanView.setMaxLength(MAX_LENGTH);

    }

    /**
     * This has side effects: it overwrites the shared flag and enables or disables the three
     * dependent inputs. An empty string fails the regex and disables them. A null argument would
     * throw on matches, so callers pass non-null text.
     */
    private boolean isPartNumberValid(String partNumber){
        if (!partNumber.matches(PART_NUMBER_REGEX)) {
            isPartNumberValid=false;
        }else isPartNumberValid =true;
        //setting imei,mac and serial edit box
        mImeiOtherScanView.setEnableScanValueTxt(isPartNumberValid);
        mMacOtherScanView.setEnableScanValueTxt(isPartNumberValid);
        mSerialNumberOtherScanView.setEnableScanValueTxt(isPartNumberValid);
        return isPartNumberValid;
    }
    /**
     * Pushes serial, MAC, IMEI, description, ZTP and all three spinners in one go, skipping the
     * validity gate. It is called only right after a part number passes the check. The device type
     * may be reported as "" when the blank entry is selected.
     */
    private void saveOtherViewData(boolean fromScan){
        mBomOthersViewListener.onTextChange
                (getId(), SCAN_TYPE_SERIAL,
                        mOtherScanViewLayout.indexOfChild
                                (mSerialNumberOtherScanView), mSerialNumberOtherScanView.getScanValueTxt(), fromScan);
        mBomOthersViewListener.onTextChange
                (getId(), SCAN_TYPE_MAC,
                        mOtherScanViewLayout.indexOfChild
                                (mMacOtherScanView),mMacOtherScanView.getScanValueTxt(), fromScan);
        mBomOthersViewListener.onTextChange
                (getId(), SCAN_TYPE_IMEI,
                        mOtherScanViewLayout.indexOfChild
                                (mImeiOtherScanView), mImeiOtherScanView.getScanValueTxt(), fromScan);
        mBomOthersViewListener.onTextChange
                (getId(), SCAN_TYPE_DESC,
                        mOtherScanViewLayout.indexOfChild
                                (mDescView), mDescView.getScanValueTxt(), fromScan);
        mBomOthersViewListener.onZtpSelected(getId(), mIsZtpCheckBox.isChecked());
        mBomOthersViewListener.onSpinnerItemSelected(getId(), SPINNER_TYPE_INV_CTGY,
                INV_CTGY_SPINNER_VALUES[mInvCtgySpinner.getSelectedItemPosition()]);
        mBomOthersViewListener.onSpinnerItemSelected
                (getId(), SPINNER_TYPE_DEVICE, simByHostList.get(mDeviceTypeSpinner.getSelectedItemPosition()));
        mBomOthersViewListener.onSpinnerItemSelected
                (getId(), SPINNER_TYPE_CONDITION, CONDITION_SPINNER_VALUES[mConditionSpinner.getSelectedItemPosition()]);

    }
    /**
     * Every field the handlers use is resolved here from the inflated layout.
     */
    private void initView(View view) {
        mPartNumberOtherScanView = (OthersScanView) view.findViewById(R.id.part_number_other_scan_view);
        mSerialNumberOtherScanView = (OthersScanView) view.findViewById(R.id.serial_number_other_scan_view);
        mMacOtherScanView = (OthersScanView) view.findViewById(R.id.mac_other_scan_view);
        mImeiOtherScanView = (OthersScanView) view.findViewById(R.id.imei_other_scan_view);
        mOtherScanViewLayout = (LinearLayout) view.findViewById(R.id.other_scan_view_layout);
        mDeviceTypeSpinner = (Spinner) view.findViewById(R.id.device_type_spinner);
        mInvCtgySpinner = (Spinner) view.findViewById(R.id.inv_ctgy_spinner);
        mConditionSpinner = (Spinner) view.findViewById(R.id.condition_spinner);
        mIsZtpCheckBox = (CheckBox) view.findViewById(R.id.is_ztp_check_box);
        mDescView = (OthersScanView) view.findViewById(R.id.desc_view);
        mCancelImg = (ImageView) view.findViewById(R.id.cancel_img);
        // NEXT on the four scan fields moves the keyboard through them in turn. DONE on the
        // description ends the chain.
        mPartNumberOtherScanView.setImeOption(EditorInfo.IME_ACTION_NEXT);
        mSerialNumberOtherScanView.setImeOption(EditorInfo.IME_ACTION_NEXT);
        mMacOtherScanView.setImeOption(EditorInfo.IME_ACTION_NEXT);
        mImeiOtherScanView.setImeOption(EditorInfo.IME_ACTION_NEXT);
        mDescView.setImeOption(EditorInfo.IME_ACTION_DONE);

    }

    /**
     * These setters only replace field text. Whether listener callbacks follow depends on
     * OthersScanView.
     */
    public void setPartNumber(String partNumber) {
        mPartNumberOtherScanView.setScanValueTxt(partNumber);
    }

    public void setSerialNumber(String serialNumber) {
        mSerialNumberOtherScanView.setScanValueTxt(serialNumber);
    }

    public void setMac(String mac) {
        mMacOtherScanView.setScanValueTxt(mac);
    }

    public void setImei(String imei) {
        mImeiOtherScanView.setScanValueTxt(imei);
    }

    public void setBomOthersViewListener
            (BomOthersViewListener bomOthersViewListener) {
        this.mBomOthersViewListener = bomOthersViewListener;
    }

    /**
     * Exact, case-sensitive lookup: "Used" selects position 1. Null, empty or unknown values such
     * as "used" leave the current selection unchanged.
     */
    public void setConditionSpinner(String condition) {
        int condIndex = Arrays.asList
                (CONDITION_SPINNER_VALUES).indexOf(condition);
        // setSelection can trigger the spinner's item-selected handler, which forwards the value
        // only under a valid part number.
        if(!(FormatUtil.isNullOrEmpty(condition)||condIndex==-1))
            mConditionSpinner.setSelection(condIndex);
    }

    public void setInvCtgySpinner(String invCtgy) {
        int invCtgyIndex = Arrays.asList
                (INV_CTGY_SPINNER_VALUES).indexOf(invCtgy);
        if(!(FormatUtil.isNullOrEmpty(invCtgy)||invCtgyIndex==-1))
            mInvCtgySpinner.setSelection(invCtgyIndex);
    }
    /**
     * The lookup uses simByHostList, so the blank entry shifts real types by one. With the default
     * list, "HR2000L" selects position 2. The blank entry itself is never chosen this way because
     * empty input is rejected.
     */
    public void setDeviceTypeSpinner(String deviceType) {
        int deviceTypeIndex = simByHostList.indexOf
                (deviceType);
        if(!(FormatUtil.isNullOrEmpty(deviceType)||deviceTypeIndex==-1))
            mDeviceTypeSpinner.setSelection(deviceTypeIndex);
    }

    public void setDescription(String description) {
        mDescView.setScanValueTxt(description);
    }
    public void setZtp(boolean isZtp) {


        // Setting the box fires the checked-change listener when the state actually changes, so
        // this can reach onZtpSelected under a valid part number.
        mIsZtpCheckBox.setChecked(isZtp);
    }

    /**
     * The caller passes the scan type of a value it found duplicated. A dialog is shown before the
     * field is cleared. Serial, MAC and IMEI share the duplicate_serial message. Other types, such
     * as SCAN_TYPE_DESC or spinner types, are ignored.
     */
    public void emptyOtherScanView(int scanType) {
        if(scanType==SCAN_TYPE_SERIAL){
            mBomOthersViewListener.showDialog(getContext().getResources().
                    getString(R.string.duplicate_serial));
            mSerialNumberOtherScanView.setScanValueTxt("");
        }
        else if (scanType==SCAN_TYPE_MAC){
            mBomOthersViewListener.showDialog(getContext().getResources().
                    getString(R.string.duplicate_serial));
            mMacOtherScanView.setScanValueTxt("");
        }
        else if (scanType==SCAN_TYPE_IMEI){
            mBomOthersViewListener.showDialog(getContext().getResources().
                    getString(R.string.duplicate_serial));
            mImeiOtherScanView.setScanValueTxt("");
        }
        else if (scanType==SCAN_TYPE_PART_NUMBER){
            mBomOthersViewListener.showDialog(getContext().getResources().
                    getString(R.string.duplicate_part_number));
            mPartNumberOtherScanView.setScanValueTxt("");
        }
    }

    /**
     * Asks the listener to refresh the host-by list only when the part number is valid and a real
     * device type (position above 0) is selected.
     */
    private void checkAnyDeviceSelected(){
        if(isPartNumberValid){
            if(mDeviceTypeSpinner.getSelectedItemPosition()!=0)
                mBomOthersViewListener.updateHostByValueList(getId());
        }
    }

    /**
     * Every touch event in this row passes through here before reaching children, with down, move
     * and up each checked separately.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // touching outside the part number field and cancel icon validates the entered part number
        Rect rect = new Rect();
        // Raw screen coordinates are compared with global visible rectangles, so both sides use
        // the same screen-based frame.
        mPartNumberOtherScanView.getGlobalVisibleRect(rect);
        Rect cancelRect = new Rect();
        mCancelImg.getGlobalVisibleRect(cancelRect);
        if(!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            // The cancel icon is excluded so that tapping it removes the row without first raising
            // an invalid part number dialog.
            if(!cancelRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                // An empty field is left alone. Only non-empty text that fails the regex is
                // rejected and cleared, and the check also refreshes the flag and the enabled
                // state of the dependent inputs.
                if(!FormatUtil.isNullOrEmpty(mPartNumberOtherScanView.getScanValueTxt())&&!isPartNumberValid(mPartNumberOtherScanView.getScanValueTxt())){
                    mBomOthersViewListener.showDialog(getContext().getResources().getString(R.string.invalid_bom_part_number));
                    mPartNumberOtherScanView.setScanValueTxt("");
                }
            }
        }

        // The super call runs in every case, so the touch still reaches the tapped child after
        // validation.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * viewId is this row's getId(), scanType is one of the class constants, and position is the
     * field's index within other_scan_view_layout.
     */
    public interface BomOthersViewListener {
        void onScanImgClicked(int viewId, int scanType);

        void onTextChange
                (int viewId, int scanType, int position, String value, boolean fromScan);

        void onSpinnerItemSelected(int viewId, int scanType, String value);

        void onZtpSelected(int viewId, boolean ztp);

        void showDialog(String msg);

        void onCancelClicked(int viewId);

        void updateHostByValueList(int viewId);

        void removePartNumberFromHostByList(int viewId);
    }
}

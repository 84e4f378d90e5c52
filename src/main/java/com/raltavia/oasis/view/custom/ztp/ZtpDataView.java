/*
 * Shows one ZTP device record in an inflated layout and passes user actions to one registered
 * listener. Each constructor inflates the layout and wires the child views and click handlers
 * through init. A caller then registers a listener with setListener and calls renderUI with a data
 * object, the spinner's product list and two flags. renderUI clears the view through resetUI, then
 * fills labels, text fields, spinner state and poll-timer visibility from the data. While a poll
 * timer runs, the caller drives it with setProgress and setNextPollText and can hide it with
 * disablePollIntervalView.
 */
package com.raltavia.oasis.view.custom.ztp;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.outbound.pojo.workflow.ZtpDataPoJo;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.util.List;

/**
 * Custom view displaying ZTP device data along with status check, association,
 * de-association and poll timer actions.
 */
public class ZtpDataView extends RelativeLayout implements View.OnClickListener {
    /**
     * Kept so renderUI can build the spinner adapter later; the inflater is created once per
     * instance before init runs, because init depends on it.
     */
    private Context mContext;
    private LayoutInflater mInflater;

    private TextView mHostByTxt;
    private TextView mMacTxt;
    private TextView mImeiTxt;
    private TextView mSerialNumberTxt;
    private TextView mIccidTxt;
    private TextView mDeviceTypeTxt;
    private TextView mPartNumberTxt;

    private TextView mMacLabelText;
    private TextView mProductSanLabelText;
    private TextView mIccidLabelText;
    private TextView mImeiLabelText;
    private TextView mSerialLabelText;

    private TextView mLastUpdateTxt;
    private TextView mNextPollTxt;
    private TextView mLongNoteTxt;
    private TextView mParamTxt;
    private TextView mStatusTxt;

    private RelativeLayout mCheckButton;
    private RelativeLayout mHostByParent;
    private RelativeLayout mAssocButton;
    private RelativeLayout mDeAssocButton;
    private RelativeLayout mPollIntervalParentView;
    private RelativeLayout mShortNoteParent;
    private RelativeLayout mLongNoteParent;

    private ImageView mLongNoteExpandIcon;
    private ImageView mShortNoteExpandIcon;
    private ProgressBar mProgressBar;
    private ProgressBar mProcessingBar;
    private Spinner mProductSanListSpinner;

    /**
     * Dereferenced with no null check in onClick and the spinner callback, so it must be
     * registered before any click or selection event fires.
     */
    private ZtpDataViewListener mZtpDataViewListener;
    /**
     * Replaced on every renderUI call, so the spinner always shows the list passed to the latest
     * render.
     */
    private ArrayAdapter<String> mSpinnerAdapter;

    /**
     * Every constructor sets mContext and mInflater before calling init, because init inflates
     * through mInflater and would fail if it ran first.
     */
    public ZtpDataView(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public ZtpDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public ZtpDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        // Passing this with attachToRoot true makes the inflated hierarchy a child of this layout,
        // and the returned view is this layout, so every findViewById below searches the inflated
        // children.
        View view = mInflater.inflate(R.layout.view_ztp_pn_sn_data, this, true);

        mProductSanListSpinner = (Spinner) view.findViewById(R.id.product_san_list_spinner);
        mProductSanListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the spinner's current selection rather than the position argument and
                // forwards its text, so the listener gets the product string, not an index.
                mZtpDataViewListener.onItemSelected(mProductSanListSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mHostByParent = (RelativeLayout) view.findViewById(R.id.host_by_lbl_parent);
        mHostByTxt = (TextView) view.findViewById(R.id.host_by_txt);

        mSerialLabelText = (TextView) view.findViewById(R.id.serial_number_lbl);
        mImeiLabelText = (TextView) view.findViewById(R.id.imei_lbl);
        mIccidLabelText = (TextView) view.findViewById(R.id.iccid_lbl);
        mMacLabelText = (TextView) view.findViewById(R.id.mac_lbl);
        mProductSanLabelText = (TextView) view.findViewById(R.id.product_san_label);

        mProcessingBar = (ProgressBar) view.findViewById(R.id.processing_bar);

        mShortNoteParent = (RelativeLayout) view.findViewById(R.id.short_note_parent);
        mLongNoteParent = (RelativeLayout) view.findViewById(R.id.long_note_parent);
        mLongNoteTxt = (TextView) view.findViewById(R.id.long_note);
        mLongNoteTxt.setMovementMethod(new ScrollingMovementMethod());
        mLongNoteTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops ancestors such as a scrolling container from taking the gesture, so the
                // ScrollingMovementMethod can scroll the note text inside its own bounds.
                // Returning false lets the TextView still handle the event normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        mParamTxt = (TextView) view.findViewById(R.id.param_note);
        mParamTxt.setMovementMethod(new ScrollingMovementMethod());
        mParamTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same handling as the long note: the parameter text scrolls on its own instead of
                // the enclosing view taking the drag.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mPartNumberTxt = (TextView) view.findViewById(R.id.part_number_txt);
        mDeviceTypeTxt = (TextView) view.findViewById(R.id.device_type_txt);
        mSerialNumberTxt = (TextView) view.findViewById(R.id.serial_number_txt);
        mIccidTxt = (TextView) view.findViewById(R.id.iccid_txt);
        mImeiTxt = (TextView) view.findViewById(R.id.imei_txt);
        mMacTxt = (TextView) view.findViewById(R.id.mac_txt);
        mLastUpdateTxt = (TextView) view.findViewById(R.id.last_update_txt);
        mNextPollTxt = (TextView) view.findViewById(R.id.count_down_txt);
        mStatusTxt = (TextView) view.findViewById(R.id.status_txt);
        mProgressBar = (ProgressBar) view.findViewById(R.id.countdown_timer);

        // Each action view below sends clicks to onClick, which tells them apart by view id, so a
        // new action needs both a listener here and a case there.
        mCheckButton = (RelativeLayout) view.findViewById(R.id.check_icon);
        mCheckButton.setOnClickListener(this);
        mAssocButton = (RelativeLayout) view.findViewById(R.id.link_icon);
        mAssocButton.setOnClickListener(this);
        mDeAssocButton = (RelativeLayout) view.findViewById(R.id.de_link_icon);
        mDeAssocButton.setOnClickListener(this);

        mLongNoteExpandIcon = (ImageView) view.findViewById(R.id.long_expand_icon);
        mLongNoteExpandIcon.setOnClickListener(this);
        mShortNoteExpandIcon = (ImageView) view.findViewById(R.id.short_expand_icon);
        mShortNoteExpandIcon.setOnClickListener(this);

        mPollIntervalParentView = (RelativeLayout) view.findViewById(R.id.countdown_timer_parent);
        mPollIntervalParentView.setOnClickListener(this);
    }

    /**
     * The order matters. resetUI runs first because every field setter below skips null or empty
     * values and would otherwise leave text from an earlier record in place.
     */
    public void renderUI(boolean isEnabled, ZtpDataPoJo ztpDataPoJo, List<String> productSanList,
                         boolean configFileExists) {
        resetUI();
        // For a "SIM" device the four identifier labels get SIM-specific strings and the host-by
        // row is shown. resetUI restores the default labels and hides the row on the next render,
        // so a non-SIM record undoes this.
        if (isSimType(ztpDataPoJo.getDeviceType())) {
            mSerialLabelText.setText(getResources().getString(R.string.serial_number_iccid));
            mImeiLabelText.setText(getResources().getString(R.string.host_by_imei));
            mMacLabelText.setText(getResources().getString(R.string.host_by_mac));
            mIccidLabelText.setText(getResources().getString(R.string.host_by_serialNumber));
            mHostByTxt.setText(ztpDataPoJo.getHostBy());
            mHostByParent.setVisibility(View.VISIBLE);

            if (FormatUtil.isNullOrEmpty(ztpDataPoJo.getHostBy())) {
            }
        }
        // The label defaults to the site-type string and is replaced by the product string only
        // when a config file exists.
        mProductSanLabelText.setText(getResources().getString(R.string.site_type_san));
        if (configFileExists) {
            mProductSanLabelText.setText(getResources().getString(R.string.product_san));
        }

        mSpinnerAdapter = new ArrayAdapter<>(mContext, R.layout
                .layout_spinner_question_item, productSanList);
        mProductSanListSpinner.setAdapter(mSpinnerAdapter);
        // isEnabled only controls whether the user can change the spinner. The list and the
        // current selection are shown either way.
        if (isEnabled) {
            mProductSanListSpinner.setEnabled(true);
        } else {
            mProductSanListSpinner.setEnabled(false);

        }
        if (ztpDataPoJo.isTimerActive()) {
            // The config value is read as whole seconds. For example, "30" gives interval 30000,
            // and the progress maximum becomes 30, so setProgress takes values in seconds. A
            // non-numeric value makes Integer.parseInt throw NumberFormatException.
            int interval = Integer.parseInt(ConfigRepository.getInstance()
                    .getUserConfigScreenValue("ZTP_POLL_INTERVAL")) * 1000;
            mProgressBar.setMax(interval/1000);
            enablePollIntervalView();
        } else {
            disablePollIntervalView();
        }
        // Selects the record's product by its position in productSanList, so the lookup uses
        // String equality against the same list just given to the adapter.
        if (!FormatUtil.isNullOrEmpty(ztpDataPoJo.getProductSan())) {
            mProductSanListSpinner.setSelection(productSanList.indexOf(ztpDataPoJo.getProductSan()));
        }
        if (!FormatUtil.isNullOrEmpty(ztpDataPoJo.getPartNumber())) {
            mPartNumberTxt.setText(ztpDataPoJo.getPartNumber());
        }
        if (!FormatUtil.isNullOrEmpty(ztpDataPoJo.getDeviceType())) {
            mDeviceTypeTxt.setText(ztpDataPoJo.getDeviceType());
        }
        if (!FormatUtil.isNullOrEmpty(ztpDataPoJo.getSerialNumber())) {
            mSerialNumberTxt.setText(ztpDataPoJo.getSerialNumber());
        }
        if (!FormatUtil.isNullOrEmpty(ztpDataPoJo.getIccid())) {
            mIccidTxt.setText(ztpDataPoJo.getIccid());
        }
        if (!FormatUtil.isNullOrEmpty(ztpDataPoJo.getImei())) {
            mImeiTxt.setText(ztpDataPoJo.getImei());
        }
        if (!FormatUtil.isNullOrEmpty(ztpDataPoJo.getMac())) {
            mMacTxt.setText(ztpDataPoJo.getMac());
        }
        if (!FormatUtil.isNullOrEmpty(ztpDataPoJo.getLastUpdate())) {
            mLastUpdateTxt.setText(ztpDataPoJo.getLastUpdate());
        }
        // Runs after the last-update text is set because showProcessingBar overwrites that text
        // with the processing string.
        if (ztpDataPoJo.isProcessingBarActive()) {
            showProcessingBar();
        }

        if (!FormatUtil.isNullOrEmpty(ztpDataPoJo.getStatus())) {
            // On Android N (API 24) and later the compact flag is passed explicitly. Older
            // versions only have the single-argument fromHtml. The same split is repeated for the
            // long note and the parameter note.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mStatusTxt.setText(Html.fromHtml(ztpDataPoJo.getStatus(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                mStatusTxt.setText(Html.fromHtml(ztpDataPoJo.getStatus()));
            }
        }
        if (!FormatUtil.isNullOrEmpty(ztpDataPoJo.getLongNote())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mLongNoteTxt.setText(Html.fromHtml(ztpDataPoJo.getLongNote(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                mLongNoteTxt.setText(Html.fromHtml(ztpDataPoJo.getLongNote()));
            }
        }
        if (!FormatUtil.isNullOrEmpty(ztpDataPoJo.getParamNote())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mParamTxt.setText(Html.fromHtml(ztpDataPoJo.getParamNote(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                mParamTxt.setText(Html.fromHtml(ztpDataPoJo.getParamNote()));
            }
        }
    }

    /**
     * Case-sensitive exact match. A null or empty type returns false before equals is called, so
     * null never reaches the comparison.
     */
    private boolean isSimType(String deviceType) {
        return !(FormatUtil.isNullOrEmpty(deviceType)) && deviceType.equals("SIM");
    }

    /**
     * Reset the ui to empty or default state.
     */
    public void resetUI() {
        // Clears every data field, hides the processing bar and restores the default identifier
        // labels and hidden host-by row, which renderUI may change for SIM devices. Poll-timer
        // visibility and spinner state are not touched here; renderUI sets them itself.
        mProductSanLabelText.setText("");
        mPartNumberTxt.setText("");
        mDeviceTypeTxt.setText("");
        mSerialNumberTxt.setText("");
        mIccidTxt.setText("");
        mImeiTxt.setText("");
        mMacTxt.setText("");
        mLastUpdateTxt.setText("");
        mNextPollTxt.setText("");
        mStatusTxt.setText("");
        mLongNoteTxt.setText("");
        mParamTxt.setText("");
        mProcessingBar.setVisibility(View.GONE);

        mSerialLabelText.setText(getResources().getString(R.string.bom_label_serial));
        mImeiLabelText.setText(getResources().getString(R.string.bom_label_imei));
        mMacLabelText.setText(getResources().getString(R.string.bom_label_mac));
        mIccidLabelText.setText(getResources().getString(R.string.iccid));

        mHostByTxt.setText("");
        mHostByParent.setVisibility(View.GONE);
    }

    private void enablePollIntervalView() {
        mPollIntervalParentView.setVisibility(View.VISIBLE);
    }

    public void setListener(ZtpDataViewListener ztpDataViewListener) {
        this.mZtpDataViewListener = ztpDataViewListener;
    }

    @Override
    public void onClick(View view) {
        // Maps each clicked view id to a listener call. The three action icons send fixed event
        // strings, the timer area asks the listener to stop the countdown, and the expand icons
        // pass their note container so the listener can resize it.
        switch (view.getId()) {
            case R.id.check_icon:
                mZtpDataViewListener.onExecuteEvent("checkstatus");
                break;
            case R.id.link_icon:
                mZtpDataViewListener.onExecuteEvent("assoc");
                break;
            case R.id.de_link_icon:
                mZtpDataViewListener.onExecuteEvent("deassoc");
                break;
            case R.id.countdown_timer_parent:
                mZtpDataViewListener.onStopCountDownTimer();
                break;
            case R.id.short_expand_icon:
                mZtpDataViewListener.onShortNoteExpandPress(mShortNoteParent);
                break;
            case R.id.long_expand_icon:
                mZtpDataViewListener.onLongNoteExpandPress(mLongNoteParent);
                break;
        }

    }

    /**
     * Public so a caller can show the processing state between renders. The bar stays visible
     * until resetUI hides it.
     */
    public void showProcessingBar() {
        mProcessingBar.setVisibility(View.VISIBLE);
        mLastUpdateTxt.setText(getResources().getString(R.string.processing));
    }

    /**
     * Listener class responsible  for interacting with the object of this class and its parent.
     */
    public interface ZtpDataViewListener {
        void onExecuteEvent(String event);

        void onLongNoteExpandPress(View view);

        void onShortNoteExpandPress(View view);

        void onItemSelected(String selectedItem);

        void onStopCountDownTimer();
    }

    public void setNextPollText(String interval) {
        // Appends the localized seconds suffix to the caller's value, for example "25" becomes
        // "25" followed by that suffix, with no separator added here.
        mNextPollTxt.setText(interval + getResources().getString(R.string.seconds));
    }

    public void setProgress(int progress) {
        // Values are compared against the maximum set in renderUI, which is the poll interval in
        // seconds.
        mProgressBar.setProgress(progress);
    }

    public void disablePollIntervalView() {
        // INVISIBLE rather than GONE keeps the timer's space in the layout, so the surrounding
        // views do not shift when the timer is hidden or shown again.
        mPollIntervalParentView.setVisibility(View.INVISIBLE);
    }
}

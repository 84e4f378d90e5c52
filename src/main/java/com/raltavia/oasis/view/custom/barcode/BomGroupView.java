/*
 * Shows one BOM group as a collapsible card: a header, a list of selectable part rows, inventory
 * category, condition and host spinners, a quantity field and a column of barcode scan fields. The
 * host screen pushes data in through public methods such as generateUpdateBomPartView and
 * generateBomScanView, and gets every user action back through BomGroupListener, which must be set
 * first. Selecting a part loads its categories, quantity bounds and condition. Quantity edits
 * rebuild the scan fields, and scans are written into the part's answer lists. Child views are
 * reused across rebuilds, and surplus views are removed from the front.
 */
package com.raltavia.oasis.view.custom.barcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.BomSpinnerAdapter;
import com.raltavia.oasis.adapters.SimByHostSpinnerAdapter;
import com.raltavia.oasis.model.inbound.pojo.BOMQuestionInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.BomData;
import com.raltavia.oasis.model.outbound.pojo.workflow.OtherBomAsset;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.BomScreenListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * A vertical LinearLayout that hosts one inflated group layout. All state below belongs to the
 * single BOM group it shows, and the host drives it through the public methods and
 * BomGroupListener.
 */
public class BomGroupView extends LinearLayout {

    /**
     * Compared with exact, case-sensitive equals in checkDeviceType; a match on this value is what
     * shows the host-by row.
     */
    public static final String DEVICE_TYPE_SIM = "SIM";
    public static final String DEVICE_TYPE_CP = "CP";
    /**
     * Flipped by taps on the group header and set from outside by setBomGroupInfoExpanded; it
     * drives the parts container, the header arrow and the reset button together.
     */
    private boolean isBomGroupInfoExpanded;
    /**
     * Flipped by taps on the part-description label. While it is false and a part is selected,
     * generateUpdateBomPartView collapses the list to that one part.
     */
    private boolean isBomPartsDescExpanded;
    private TextView mBomNameBomCompNameTxt;
    private RelativeLayout mBomPartsContainerLayout;
    private LinearLayout mBomPartsDescContainerLayout;
    private LinearLayout mScanViewContainerLayout;
    /**
     * Called without null checks by the click handlers, spinner handlers, the quantity watcher and
     * several setters, so setBomGroupListener must run before any of those can fire.
     */
    private BomGroupListener mBomGroupListener;
    /**
     * Running index into the current answer list while scan views are bound.
     * updateScanValueCounter resets it to 0 at the last view of each scan type, so the serial,
     * ICCID, IMEI and MAC views each count from 0.
     */
    private int scanValuePosition;
    private RelativeLayout mBomGroupInfoLayout;
    private RelativeLayout mResetContainerLayout;
    private RelativeLayout mBomPartsDescLabelLayout;
    private EditText mQuantityTxt;
    private TextView mConditionTxt;
    private RelativeLayout mHostByContainerLayout;
    private ImageView mScanAnyPartImg;
    private Spinner mInventoryCategorySpinner;
    private Spinner mConditionSpinner;
    private BomSpinnerAdapter mBomSpinnerAdapter;
    private ImageView mBomGroupInfoArrowImg;
    private ImageView mBomPartArrowImg;
    private Context mContext;
    private RelativeLayout mBomGroupContainerLayout;
    private Spinner mHostBySpinner;
    /**
     * Backs the host-by spinner, and the selection handler indexes it by spinner position. Index 0
     * is treated as the no-host entry, so these positions must line up with the adapter built in
     * setHostByDropDownValues.
     */
    private List<SimByHost> hostByList = new ArrayList<>();
    /**
     * Options of the condition spinner, split from a pipe-separated string. It stays null until
     * setConditionTxt sees a pipe, and the spinner handler checks for that before indexing.
     */
    private String[] conditions;
    /**
     * Quantity bounds for the selected part. setMinNaxQty stores them, and the quantity watcher
     * reads them on every edit.
     */
    private int min, max;

    /**
     * These three flags are set true while scan views are bound, when a required value is empty.
     * Each user scan of the matching type sets its flag from validity, and updateRequiredMissing
     * ORs the three into isRequiredMissing.
     */
    private boolean isMacMissing = false;
    private boolean isIccidMissing = false;
    private boolean isImeiMissing = false;
    private boolean isRequiredMissing = false;
    private TextView mSelectedBomPartTxt;
    private RelativeLayout mBarcodeImgContainerLayout;

    public BomGroupView(Context context) {
        super(context);
        init(context);
    }

    public BomGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BomGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BomGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here. The layout is inflated with no parent, so layout params on its
     * root in XML are not applied; addView then attaches it with this LinearLayout's default
     * params.
     */
    private void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_barcode_group, null);
        initView(view);
        addView(view);
    }

    /**
     * Looks up all child views and then wires the handlers. None of the handlers run during this
     * call, but each of them calls mBomGroupListener when it fires.
     */
    private void initView(View view) {
        mBomPartsDescContainerLayout = view.findViewById(R.id.bom_parts_desc_container_layout);
        mScanViewContainerLayout = view.findViewById(R.id.scan_view_container_layout);
        mBomGroupInfoLayout = view.findViewById(R.id.bom_group_info_layout);
        mBomPartsContainerLayout = view.findViewById(R.id.bom_parts_container_layout);
        mBomPartsDescLabelLayout = view.findViewById(R.id.bom_parts_desc_label_layout);
        mHostByContainerLayout = view.findViewById(R.id.host_by_container_layout);
        mBomGroupInfoArrowImg = view.findViewById(R.id.bom_group_info_arrow_img);
        mBomPartArrowImg = view.findViewById(R.id.bom_part_arrow_img);
        mBomNameBomCompNameTxt = view.findViewById(R.id.bom_name_bom_comp_name_txt);
        mConditionTxt = view.findViewById(R.id.condition_txt);
        mInventoryCategorySpinner = view.findViewById(R.id.inventory_category_spinner);
        mConditionSpinner = view.findViewById(R.id.condition_spinner);
        mHostBySpinner = view.findViewById(R.id.host_by_spinner);
        mScanAnyPartImg = view.findViewById(R.id.scan_any_part_img);
        mQuantityTxt = view.findViewById(R.id.quantity_txt);
        mResetContainerLayout = view.findViewById(R.id.reset_container_layout);
        mBomGroupContainerLayout = view.findViewById(R.id.bom_group_container_layout);
        mSelectedBomPartTxt = view.findViewById(R.id.selected_bom_part_txt);
        mBarcodeImgContainerLayout = view.findViewById(R.id.barcode_img_container_layout);
        mBomSpinnerAdapter = new BomSpinnerAdapter(mContext);

        // A header tap flips the flag and reports the new value with this view's id. The
        // visibility, arrow and reset button are then updated from that same value.
        mBomGroupInfoLayout.setOnClickListener(view1 -> {
            isBomGroupInfoExpanded = !isBomGroupInfoExpanded;
            mBomGroupListener.onBomGroupExpanded(isBomGroupInfoExpanded, getId());
            setBomGroupInfoVisibility();
            setBomGroupInfoArrowImg();
            setResetVisibility();
        });

        // Only the arrow changes here. The listener is told so it can rebuild the part list, and
        // generateUpdateBomPartView shapes that list from this flag.
        mBomPartsDescLabelLayout.setOnClickListener(view12 -> {
            isBomPartsDescExpanded = !isBomPartsDescExpanded;
            mBomGroupListener.onBomPartDescExpanded(isBomPartsDescExpanded);
            setBomPartsDescArrowImg(isBomPartsDescExpanded);
        });

        mScanAnyPartImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a map from scan type to child indices, as built by
                // getNoOfEmptyBomPartScanView, together with this view's id.
                mBomGroupListener.onScanAnyPartClicked(getNoOfEmptyBomPartScanView(), getId());
            }
        });

        mResetContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 never equals an id from View.generateViewId, so every part row is deselected
                // before the host is asked to reset.
                changeSelectedBomPartView(-1);
                mBomGroupListener.onResetBomGroup();
            }
        });

        mHostBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the no-host entry; choosing it sends an empty BOMQuestionInB and
                // an empty serial value.
                if (position != 0) {
                    // For a regular host, the order's BomData is fetched from the listener and the
                    // questions for the host's BOM group are looked up. Only the first selected
                    // question receives the host's serial value.
                    if (!hostByList.get(position).isOtherAsset()) {
                        String deviceTypeSerialValue = hostByList.get(position).getDeviceTypeSerialValue();
                        BomData bomData = mBomGroupListener.getPartDetails(hostByList.get(position).getOrderId());
                        List<BOMQuestionInB> boms = bomData.getQuestionMap().get(hostByList.get(position).getBomGroupId());
                        for (int i = 0; i < boms.size(); i++) {
                            if (boms.get(i).isSelected()) {
                                mBomGroupListener.updateSimByHostValue(boms.get(i), deviceTypeSerialValue);
                                break;
                            }
                        }
                    } else {
                        // For an other-asset host, every other asset whose part number matches
                        // gets the serial value, because the loop does not stop at the first
                        // match.
                        String deviceTypeSerialValue = hostByList.get(position).getDeviceTypeSerialValue();
                        BomData bomData = mBomGroupListener.getPartDetails(hostByList.get(position).getOrderId());
                        List<OtherBomAsset> otherAsset = bomData.getOtherList();
                        for (OtherBomAsset otherBomAsset : otherAsset) {
                            if (otherBomAsset.getPartNumber().equals(hostByList.get(position).getOtherAssetPartNumber()))
                                mBomGroupListener.updateSimByHostValue(otherBomAsset, deviceTypeSerialValue);
                        }
                    }
                } else {
                    mBomGroupListener.updateSimByHostValue(new BOMQuestionInB(), "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mInventoryCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes the adapter's current category list, so the adapter must
                // hold the same list the spinner is showing.
                String selectedInvCtgyValue = mBomSpinnerAdapter.getProductCategoryList().get(position);
                mBomGroupListener.onInvCtgySelected(selectedInvCtgyValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mConditionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Ignored until setConditionTxt has filled conditions from a pipe-separated
                // string.
                if (conditions != null && conditions.length > 0) {
                    String condition = conditions[position];
                    mBomGroupListener.onConditionSelected(condition);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Splitting " |" on the pipe yields a single entry holding one space. The category spinner
        // therefore starts with one blank-looking item until a part is selected.
        mBomSpinnerAdapter.setProductCategoryList(getProductCategoryList(" |"));
        mInventoryCategorySpinner.setAdapter(mBomSpinnerAdapter);

        mQuantityTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only digit strings get past this point. Example with the field enabled, min 1
                // and max 5: "7" fails the range check and shows a dialog built from 1 and 5,
                // while "3" is passed to onQuantityTextChange. In both cases the scan views are
                // rebuilt afterwards.
                String updateQuantityValue = s.toString();
                if (updateQuantityValue.matches("\\d+")) {
                    int quantity;
                    try {
                        // Digit strings too long for an int land in the catch and become
                        // Integer.MAX_VALUE, which fails the range check whenever the field is
                        // enabled.
                        quantity = Integer.parseInt(updateQuantityValue);
                    } catch (NumberFormatException e) {
                        quantity = Integer.MAX_VALUE;
                    }
                    // Returns true whenever the field is disabled, so values written by
                    // checkMinMaxCondition always pass.
                    boolean isvalidQuantity = validateVariableQty(quantity, min, max); //check if it's between min and max
                    // Zero within range shows a warning dialog but still falls through to
                    // onQuantityTextChange below.
                    if ((quantity == 0) && isvalidQuantity)
                    {   String message =((getContext().getResources().getString(R.string.part_number_selected_and__zero_quantity_entered)));
                        mBomGroupListener.showDialog(message);
                    }
                    if (isvalidQuantity) {
                        mBomGroupListener.onQuantityTextChange(updateQuantityValue);
                    } else {
                        String message = (getContext().getResources().getString(R.string.quantity_should_be_between) + " "
                                + min + " " + getContext().getResources().getString(R.string.and_sign) + " " + max);
                        mBomGroupListener.showDialog(message);
                    }
                    // Rebuilt after every digit-only edit, valid or not, from the listener's
                    // current item, so the number of serial views follows the answer quantity that
                    // item holds.
                    BomScreenListItem item = mBomGroupListener.getBomScreenListItem();
                    generateBomScanView(item.getBomQuestionInB(), item.getBomPartSelectedPosition());
                } else {
                    // An empty field shows no dialog and changes nothing. Any other non-digit
                    // text, including a minus sign, only shows a dialog.
                    if (updateQuantityValue.equals("")) {
                    } else {
                        String message = getContext().getResources().getString(R.string.enter_only_integer_numbers);
                        mBomGroupListener.showDialog(message);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the reset button's space in the header while the group is
     * collapsed.
     */
    private void setResetVisibility() {
        if (isBomGroupInfoExpanded) {
            mResetContainerLayout.setVisibility(VISIBLE);
        } else {
            mResetContainerLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Both arrows are theme attributes that changeBackground resolves, not drawable ids.
     */
    private void setBomPartsDescArrowImg(boolean isBomPartsDescExpanded) {
        if (isBomPartsDescExpanded) {
            changeBackground(mBomPartArrowImg, R.attr.bom_down_arrow);
        } else {
            changeBackground(mBomPartArrowImg, R.attr.bom_right_arrow);
        }
    }

    private void setBomPartsDescVisibility(boolean status) {
        if (status) {
            mBomPartsDescContainerLayout.setVisibility(VISIBLE);
        } else {
            mBomPartsDescContainerLayout.setVisibility(GONE);
        }
    }

    private void setBomGroupInfoArrowImg() {
        if (isBomGroupInfoExpanded) {
            changeBackground(mBomGroupInfoArrowImg, R.attr.bom_down_arrow);
        } else {
            changeBackground(mBomGroupInfoArrowImg, R.attr.bom_right_arrow);
        }
    }

    /**
     * GONE takes the parts container out of layout entirely while the group is collapsed.
     */
    private void setBomGroupInfoVisibility() {
        if (isBomGroupInfoExpanded) {
            mBomPartsContainerLayout.setVisibility(VISIBLE);
        } else {
            mBomPartsContainerLayout.setVisibility(GONE);
        }
    }

    /**
     * Keeps the part rows in step with bomQuestionInterface and reuses existing BomPartView
     * children. The selected position is the first item marked selected, or -1 when there is none.
     * One of six branches then runs, chosen by whether a part is selected, by the expand flag and
     * by how the child count compares with the list size. autoSelectBomPart runs last.
     */
    public void generateUpdateBomPartView(List<BOMQuestionInB> bomQuestionInterface, int bomPartSelected) {
        mBomPartsDescContainerLayout.setVisibility(VISIBLE);
        // the passed position only survives when the list is empty
        int bomPartSelectedPosition = bomQuestionInterface.isEmpty() ? bomPartSelected : -1;
        String minTitle = getContext().getResources().getString(R.string.min);
        String maxTitle = getContext().getResources().getString(R.string.max);
        //Check if any BOM part is selected
        for (int i = 0; i < bomQuestionInterface.size(); i++) {
            if (bomQuestionInterface.get(i).isSelected()) {
                bomPartSelectedPosition = i;
                break;
            }
        }

        // Collapsed with a selection: all rows are dropped and a single selected row is built for
        // that part, so only the chosen part shows.
        if ((bomPartSelectedPosition != -1) && !isBomPartsDescExpanded) {
            mBomPartsDescContainerLayout.removeAllViews();
            setBomPartsDescArrowImg(isBomPartsDescExpanded);
            setBomPartsDescVisibility(true);
            BOMQuestionInB bomQuestionInB = bomQuestionInterface.get(bomPartSelectedPosition);
            BomPartView bomPartView = new BomPartView(mContext);
            bomPartView.setId(View.generateViewId());
            bomPartView.setBomPartSelected(true);
            bomPartView.setPartNumber(bomQuestionInB.getPartNumber());
            bomPartView.setTag(bomQuestionInB);
            bomPartView.setDeviceType(bomQuestionInB.getDeviceType());
            // The row text is the description, then the min label and minimum and the max label
            // and maximum in parentheses, then the product type in square brackets.
            String bomPartInfo = bomQuestionInB.getPartDesc() + " (" + minTitle + "=" + bomQuestionInB.getCompMinQty() + " " + maxTitle + "=" + bomQuestionInB.getCompMaxQty() + ")[" + bomQuestionInB.getProdType() + "]";
            bomPartView.setBomPartInfo(bomPartInfo);
            bomPartView.setZtpFlag(bomQuestionInB.getZtpFlag());
            bomPartView.setBomPartViewListener(new BomPartView.BomPartViewListener() {
                @Override
                public void onBomPartViewSelected() {
                    // The selection callback passes the part's prodNewUsed string as the condition
                    // options.
                    performActionOnBomPartSelected(bomPartView, bomQuestionInB.getProdNewUsed(), false);
                }
            });
            mBomPartsDescContainerLayout.addView(bomPartView);

            /* Initial expanding scenario */
        } else if (bomPartSelectedPosition == -1 && mBomPartsDescContainerLayout.getChildCount() == 0) {
            // Nothing is selected and there are no rows yet, so one unselected row is built per
            // item.
            setBomPartsDescArrowImg(true);
            setBomPartsDescVisibility(true);

            for (int i = 0; i < bomQuestionInterface.size(); i++) {
                BOMQuestionInB bomQuestionInB = bomQuestionInterface.get(i);
                BomPartView bomPartView = new BomPartView(mContext);
                bomPartView.setId(View.generateViewId());
                bomPartView.setBomPartSelected(false);
                bomPartView.setPartNumber(bomQuestionInB.getPartNumber());
                bomPartView.setTag(bomQuestionInB);
                bomPartView.setDeviceType(bomQuestionInB.getDeviceType());
                String bomPartInfo = bomQuestionInB.getPartDesc() + " (" + minTitle + "=" + bomQuestionInB.getCompMinQty() + " " + maxTitle + "=" + bomQuestionInB.getCompMaxQty() + ")[" + bomQuestionInB.getProdType() + "]";
                bomPartView.setBomPartInfo(bomPartInfo);

                bomPartView.setZtpFlag(bomQuestionInB.getZtpFlag());
                bomPartView.setBomPartViewListener(new BomPartView.BomPartViewListener() {
                    @Override
                    public void onBomPartViewSelected() {
                        performActionOnBomPartSelected(bomPartView, bomQuestionInB.getProdNewUsed(), false);
                    }
                });
                mBomPartsDescContainerLayout.addView(bomPartView);
            }
        } else if (bomPartSelectedPosition == -1 && mBomPartsDescContainerLayout.getChildCount() >= bomQuestionInterface.size()) {
            // Nothing is selected and there are at least as many rows as items. Surplus rows are
            // removed from the front and the rest are rebound in order. Example: 5 rows and 3
            // items removes rows 0 and 1, then old rows 2 to 4 become the rows for items 0 to 2.
            int childNumToRemove = mBomPartsDescContainerLayout.getChildCount() - bomQuestionInterface.size();
            setBomPartsDescArrowImg(true);
            setBomPartsDescVisibility(true);
            //remove child views which are extra while expanding
            mBomPartsDescContainerLayout.removeViews(0, childNumToRemove);
            for (int i = 0; i < bomQuestionInterface.size(); i++) {
                BOMQuestionInB bomQuestionInB = bomQuestionInterface.get(i);
                BomPartView bomPartView = (BomPartView) mBomPartsDescContainerLayout.getChildAt(i);
                bomPartView.setBomPartSelected(false);
                bomPartView.setPartNumber(bomQuestionInB.getPartNumber());
                bomPartView.setTag(bomQuestionInB);
                bomPartView.setDeviceType(bomQuestionInB.getDeviceType());
                String bomPartInfo = bomQuestionInB.getPartDesc() + " (" + minTitle + "=" + bomQuestionInB.getCompMinQty() + " " + maxTitle + "=" + bomQuestionInB.getCompMaxQty() + ")[" + bomQuestionInB.getProdType() + "]";
                bomPartView.setBomPartInfo(bomPartInfo);
                bomPartView.setZtpFlag(bomQuestionInB.getZtpFlag());
                bomPartView.setBomPartViewListener(new BomPartView.BomPartViewListener() {
                    @Override
                    public void onBomPartViewSelected() {
                        performActionOnBomPartSelected(bomPartView, bomQuestionInB.getProdNewUsed(), false);
                    }
                });
            }

        } else if (bomPartSelectedPosition == -1 && mBomPartsDescContainerLayout.getChildCount() < bomQuestionInterface.size()) {
            // Nothing is selected and there are fewer rows than items. Existing rows are rebound,
            // and new rows are created and appended for the remaining items.
            setBomPartsDescArrowImg(true);
            setBomPartsDescVisibility(true);

            for (int i = 0; i < bomQuestionInterface.size(); i++) {
                BOMQuestionInB bomQuestionInB = bomQuestionInterface.get(i);
                BomPartView bomPartView;
                if (i < mBomPartsDescContainerLayout.getChildCount()) {
                    bomPartView = (BomPartView) mBomPartsDescContainerLayout.getChildAt(i);
                } else {
                    bomPartView = new BomPartView(mContext);
                    bomPartView.setId(View.generateViewId());
                }

                bomPartView.setBomPartSelected(false);
                bomPartView.setPartNumber(bomQuestionInB.getPartNumber());
                bomPartView.setTag(bomQuestionInB);
                bomPartView.setDeviceType(bomQuestionInB.getDeviceType());
                String bomPartInfo = bomQuestionInB.getPartDesc() + " (" + minTitle + "=" + bomQuestionInB.getCompMinQty() + " " + maxTitle + "=" + bomQuestionInB.getCompMaxQty() + ")[" + bomQuestionInB.getProdType() + "]";
                bomPartView.setBomPartInfo(bomPartInfo);
                bomPartView.setZtpFlag(bomQuestionInB.getZtpFlag());
                // bomPartView is assigned in two branches, so it is not effectively final; this
                // copy lets the anonymous listener capture it.
                final BomPartView selectedBomPartView = bomPartView;
                bomPartView.setBomPartViewListener(new BomPartView.BomPartViewListener() {
                    @Override
                    public void onBomPartViewSelected() {
                        performActionOnBomPartSelected(selectedBomPartView, bomQuestionInB.getProdNewUsed(), false);
                    }
                });

                // The child count is read before the add, so only views created in this pass get
                // attached; reused rows are already children.
                if (i >= mBomPartsDescContainerLayout.getChildCount()) {
                    mBomPartsDescContainerLayout.addView(bomPartView);
                }
            }
        } else if (bomPartSelectedPosition != -1 && mBomPartsDescContainerLayout.getChildCount() >= bomQuestionInterface.size()) {
            // Same trimming as the unselected case. The row at bomPartSelectedPosition is marked
            // selected and every other row is cleared.
            int childNumToRemove = mBomPartsDescContainerLayout.getChildCount() - bomQuestionInterface.size();
            setBomPartsDescArrowImg(true);
            setBomPartsDescVisibility(true);
            //remove child views which are extra while expanding
            mBomPartsDescContainerLayout.removeViews(0, childNumToRemove);
            for (int i = 0; i < bomQuestionInterface.size(); i++) {
                BOMQuestionInB bomQuestionInB = bomQuestionInterface.get(i);
                BomPartView bomPartView = (BomPartView) mBomPartsDescContainerLayout.getChildAt(i);
                if (i == bomPartSelectedPosition) {
                    bomPartView.setBomPartSelected(true);
                } else {
                    bomPartView.setBomPartSelected(false);
                }

                bomPartView.setPartNumber(bomQuestionInB.getPartNumber());
                bomPartView.setTag(bomQuestionInB);
                bomPartView.setDeviceType(bomQuestionInB.getDeviceType());
                String bomPartInfo = bomQuestionInB.getPartDesc() + " (" + minTitle + "=" + bomQuestionInB.getCompMinQty() + " " + maxTitle + "=" + bomQuestionInB.getCompMaxQty() + ")[" + bomQuestionInB.getProdType() + "]";
                bomPartView.setBomPartInfo(bomPartInfo);
                bomPartView.setZtpFlag(bomQuestionInB.getZtpFlag());
                bomPartView.setBomPartViewListener(new BomPartView.BomPartViewListener() {
                    @Override
                    public void onBomPartViewSelected() {
                        performActionOnBomPartSelected(bomPartView, bomQuestionInB.getProdNewUsed(), false);
                    }
                });
            }

        } else if (bomPartSelectedPosition != -1 && mBomPartsDescContainerLayout.getChildCount() < bomQuestionInterface.size()) {
            // Same reuse-and-append as the unselected case, with only the selected position
            // marked.
            setBomPartsDescArrowImg(true);
            setBomPartsDescVisibility(true);
            for (int i = 0; i < bomQuestionInterface.size(); i++) {
                BOMQuestionInB bomQuestionInB = bomQuestionInterface.get(i);
                BomPartView bomPartView;
                if (i < mBomPartsDescContainerLayout.getChildCount()) {
                    bomPartView = (BomPartView) mBomPartsDescContainerLayout.getChildAt(i);
                } else {
                    bomPartView = new BomPartView(mContext);
                    bomPartView.setId(View.generateViewId());
                }

                if (i == bomPartSelectedPosition) {
                    bomPartView.setBomPartSelected(true);
                } else {
                    bomPartView.setBomPartSelected(false);
                }
                bomPartView.setPartNumber(bomQuestionInB.getPartNumber());
                bomPartView.setTag(bomQuestionInB);
                bomPartView.setDeviceType(bomQuestionInB.getDeviceType());
                String bomPartInfo = bomQuestionInB.getPartDesc() + " (" + minTitle + "=" + bomQuestionInB.getCompMinQty() + " " + maxTitle + "=" + bomQuestionInB.getCompMaxQty() + ")[" + bomQuestionInB.getProdType() + "]";
                bomPartView.setBomPartInfo(bomPartInfo);
                bomPartView.setZtpFlag(bomQuestionInB.getZtpFlag());
                final BomPartView selectedBomPartView = bomPartView;
                bomPartView.setBomPartViewListener(new BomPartView.BomPartViewListener() {
                    @Override
                    public void onBomPartViewSelected() {
                        performActionOnBomPartSelected(selectedBomPartView, bomQuestionInB.getProdNewUsed(), false);
                    }
                });

                if (i >= mBomPartsDescContainerLayout.getChildCount()) {
                    mBomPartsDescContainerLayout.addView(bomPartView);
                }

            }
        }
        //auto selection of a single BOM part
        autoSelectBomPart(bomQuestionInterface, bomPartSelectedPosition);

        if (!FormatUtil.isNullOrEmpty(bomQuestionInterface) && (bomPartSelectedPosition == -1)) {
            BOMQuestionInB bomQuestionInB = bomQuestionInterface.get(bomQuestionInterface.size() - 1);
        }
    }

    /**
     * Acts only when the list has exactly one part, and reads child 0, so the parts container must
     * already hold that part's row. A part whose min and max are both 1 is selected automatically
     * and run through performActionOnBomPartSelected with autoSelect true. Otherwise the row's
     * selected state just follows bomPartSelectedPosition.
     */
    public void autoSelectBomPart(List<BOMQuestionInB> bomQuestionInterface, int bomPartSelectedPosition) {
        if (bomQuestionInterface.size() == 1) {
            BOMQuestionInB bomQuestionInB = bomQuestionInterface.get(0);
            float compMin = bomQuestionInB.getCompMinQty();
            float compMax = bomQuestionInB.getCompMaxQty();

            if ((compMin == 1) && (compMax == 1)) {
                BomPartView bomPartView = (BomPartView) mBomPartsDescContainerLayout.getChildAt(0);
                bomPartView.setBomPartSelected(true);
                performActionOnBomPartSelected(bomPartView, bomQuestionInterface.get(0).getProdNewUsed(), true);
            } else {
                BomPartView bomPartView = (BomPartView) mBomPartsDescContainerLayout.getChildAt(0);
                if (bomPartSelectedPosition == -1) {
                    bomPartView.setBomPartSelected(false);
                } else {
                    bomPartView.setBomPartSelected(true);
                }
            }
        }
    }

    /**
     * The listener first gets the row's index in the container. Other rows are then deselected,
     * and the header text and category adapter are refreshed from the row's tag. Quantity bounds
     * and the condition are applied last. conditionText is the part's prodNewUsed options string.
     */
    private void performActionOnBomPartSelected(final BomPartView bomPartView, String conditionText, boolean autoSelect) {
        mBomGroupListener.onBomPartViewSelected(mBomPartsDescContainerLayout.indexOfChild(bomPartView), autoSelect);
        changeSelectedBomPartView(bomPartView.getId());
        // The tag is the BOMQuestionInB set when the row was bound, so the row and its data
        // describe the same part.
        BOMQuestionInB bomQuestionInB = (BOMQuestionInB) bomPartView.getTag();
        setSelectedBomPartTxt(bomQuestionInB);
        List<String> productCategoryList = getProductCategoryList(bomQuestionInB.getProdCategory());
        mBomSpinnerAdapter.setProductCategoryList(productCategoryList);

        // The first category is reported before setSelectedInventoryValue may move the spinner. If
        // the spinner then changes selection, its own handler reports the new value.
        if (!FormatUtil.isNullOrEmpty(productCategoryList)) {
            //Bydefault fetch the first inventory value available
            mBomGroupListener.onInvCtgySelected(productCategoryList.get(0));
            setSelectedInventoryValue(productCategoryList, bomQuestionInB, true);
        }
        // The quantities are cast to int, which drops any fraction. setMinNaxQty then disables or
        // fills the quantity field.
        setMinNaxQty((int) bomQuestionInB.getCompMinQty(), (int) bomQuestionInB.getCompMaxQty());
        setConditionTxt(conditionText, bomQuestionInB.getProductNewUsedValue());
    }

    /**
     * With a selected part, refreshes the category spinner from that part and leaves it enabled.
     * With none selected (-1), it uses the last part and disables the spinner, so the list must
     * not be empty in that case.
     */
    public void setProductCategoryList(ArrayList<BOMQuestionInB> bomQuestionInBList, int bomPartSelected) {
        if (bomPartSelected != -1) {
            int bomPartSelectedPosition = bomPartSelected;
            BOMQuestionInB bomQuestionInB = bomQuestionInBList.get(bomPartSelectedPosition);
            List<String> productCategoryList = getProductCategoryList(bomQuestionInB.getProdCategory());
            mBomSpinnerAdapter.setProductCategoryList(productCategoryList);
            setSelectedInventoryValue(productCategoryList, bomQuestionInB, true);

        } else {
            int bomPartSelectedPosition = bomQuestionInBList.size() - 1;
            BOMQuestionInB bomQuestionInB = bomQuestionInBList.get(bomPartSelectedPosition);
            List<String> productCategoryList = getProductCategoryList(bomQuestionInB.getProdCategory());
            mBomSpinnerAdapter.setProductCategoryList(productCategoryList);
            setSelectedInventoryValue(productCategoryList, bomQuestionInB, false);
        }
    }

    /**
     * Product types are compared ignoring case. "task" forces index 1 and locks the spinner.
     * "part" selects the stored inventory value, or index 0 when that value is not in the list.
     * Any other type leaves the spinner as it is.
     */
    private void setSelectedInventoryValue(List<String> productCategoryList, BOMQuestionInB bomQuestionInB, boolean enableSpinner) {
        if (bomQuestionInB.getProdType().equalsIgnoreCase("task")) {
            mInventoryCategorySpinner.setSelection(1);
            mInventoryCategorySpinner.setEnabled(false);
        } else if (bomQuestionInB.getProdType().equalsIgnoreCase("part")) {
            int inventoryCategorySelectedIndex = productCategoryList.indexOf(bomQuestionInB.getSelectedInventoryValue());
            if (inventoryCategorySelectedIndex != -1) {
                mInventoryCategorySpinner.setSelection(inventoryCategorySelectedIndex);
                mInventoryCategorySpinner.setEnabled(enableSpinner);
            } else {
                mInventoryCategorySpinner.setSelection(0);
                mInventoryCategorySpinner.setEnabled(enableSpinner);
            }
        }
    }

    /**
     * Clears selection on every row except the one whose id is childId. It never sets a row
     * selected, so the caller marks the chosen row itself.
     */
    private void changeSelectedBomPartView(int childId) {
        for (int i = 0; i < mBomPartsDescContainerLayout.getChildCount(); i++) {
            BomPartView bomPartView1 = (BomPartView) mBomPartsDescContainerLayout.getChildAt(i);
            if (childId != bomPartView1.getId()) {
                bomPartView1.setBomPartSelected(false);
            }
        }
    }

    /**
     * Builds the scan fields for the selected part. When none is selected, it uses the last part
     * with the fields disabled. It then refreshes the border and the scan-any-part button. With a
     * selection, bomPartSelectedPosition must be a valid index into bomQuestionInB.
     */
    public void generateBomScanView(List<BOMQuestionInB> bomQuestionInB, int bomPartSelectedPosition) {
        LayoutParams parameters = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 8dp converted to pixels for the current density, e.g. 16 px at density 2.0. It becomes
        // the top and bottom margin of each scan view.
        int marginInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getContext().getResources().getDisplayMetrics());
        parameters.setMargins(0, marginInDp, 0, marginInDp);

        mScanViewContainerLayout.setVisibility(VISIBLE);
        BOMQuestionInB bomQuestionInBItem = null;
        if ((bomPartSelectedPosition == -1) && !bomQuestionInB.isEmpty()) {
            bomQuestionInBItem = bomQuestionInB.get(bomQuestionInB.size() - 1);
            addRemoveBomScanView(bomQuestionInBItem, parameters, false);
        } else {
            bomQuestionInBItem = bomQuestionInB.get(bomPartSelectedPosition);
            addRemoveBomScanView(bomQuestionInBItem, parameters, true);
        }
        checkBomGroupCompletion(bomQuestionInBItem, false);
        setVisibilityScanAnyPartImg();

    }

    /**
     * The scan-any-part button shows only when there are two or more scan views.
     */
    private void setVisibilityScanAnyPartImg() {
        if (mScanViewContainerLayout.getChildCount() > 1) {
            mScanAnyPartImg.setVisibility(VISIBLE);
        } else {
            mScanAnyPartImg.setVisibility(GONE);
        }
    }

    /**
     * Sizes and binds the scan views for one part. The count is answer quantity times serials per
     * unit, plus the ICCID, IMEI and MAC counts. Surplus views are removed from the front and
     * missing ones appended, and each view gets a type, a position in its answer list and a
     * listener. Only the serial answer list is resized here; the ICCID, IMEI and MAC lists must
     * already hold one entry per view.
     */
    private void addRemoveBomScanView(final BOMQuestionInB bomQuestionInB, LayoutParams layoutParams,
                                      boolean enable) {
        // getAnswerQty returns a string, and a non-numeric value throws NumberFormatException
        // here. Example: quantity "2" with 1 serial per unit gives 2 serial views.
        final int serialNumberCount = Integer.parseInt(bomQuestionInB.getAnswerQty()) * bomQuestionInB.getNumSerial();
        final int scanViewCount = serialNumberCount + bomQuestionInB.getNumIccid() + bomQuestionInB.getNumImei() + bomQuestionInB.getNumMac();
        int bomPartScanViewCount = mScanViewContainerLayout.getChildCount();

        if (bomPartScanViewCount > scanViewCount) {
            int childCountRemove = bomPartScanViewCount - scanViewCount;
            mScanViewContainerLayout.removeViews(0, childCountRemove);
        }

        // Pads the serial list with empty strings, or trims it from the end, so its size equals
        // serialNumberCount.
        if (serialNumberCount > bomQuestionInB.getSerialAnswerList().size()) {
            int count = serialNumberCount - bomQuestionInB.getSerialAnswerList().size();
            for (int i = 0; i < count; i++) {
                bomQuestionInB.getSerialAnswerList().add("");
            }
        } else if (serialNumberCount < bomQuestionInB.getSerialAnswerList().size()) {
            if (serialNumberCount != bomQuestionInB.getSerialAnswerList().size()) {
                // Example: 5 answers and 2 serial views give a count of 2. The loop runs for 2, 1
                // and 0, removing 3 entries from the end and leaving 2.
                int count = bomQuestionInB.getSerialAnswerList().size() - serialNumberCount - 1; //for removing the last elements from the list
                for (int i = count; i >= 0; i--) {
                    bomQuestionInB.getSerialAnswerList().remove(bomQuestionInB.getSerialAnswerList().size() - 1);
                }
            }
        }

        //if the answered quantity is zero
        if (bomQuestionInB.getAnswerQty().trim().equals("0")) {
            //remove views beyond the ICCID, IMEI and MAC views
            int extraCount = mScanViewContainerLayout.getChildCount() - (bomQuestionInB.getNumIccid() + bomQuestionInB.getNumImei() + bomQuestionInB.getNumMac());
            if (extraCount > 0) {
                mScanViewContainerLayout.removeViews(0, extraCount);
            }
            // Returning here skips the rebinding below and the updateRequiredMissing call at the
            // end.
            return;
        }

        // Views are filled in type order: serials first, then ICCID, IMEI and MAC.
        for (int i = 0; i < scanViewCount; i++) {
            BomPartScanView bomPartScanView;
            if (i < mScanViewContainerLayout.getChildCount()) {
                bomPartScanView = (BomPartScanView) mScanViewContainerLayout.getChildAt(i);
            } else {
                bomPartScanView = new BomPartScanView(mContext);
                bomPartScanView.setId(View.generateViewId());
                mScanViewContainerLayout.addView(bomPartScanView);
            }

            // last scan view finishes input, the others move to the next one
            if (i == scanViewCount - 1) {
                bomPartScanView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                bomPartScanView.setImeOptions(EditorInfo.IME_FLAG_NAVIGATE_NEXT);
            }
            // Copy for the listener, so a click reports the view's index in the container at click
            // time.
            final BomPartScanView currentScanView = bomPartScanView;
            bomPartScanView.setBomPartScanViewListener(new BomPartScanView.BomPartScanViewListener() {
                // Per-listener flag. It is cleared at the start of each text change and set only
                // when the listener reports the barcode as already used.
                boolean isDuplicate = false;

                @Override
                public void onScanImgClicked(int viewType) {
                    mBomGroupListener.onBomPartScanViewClicked(mScanViewContainerLayout.indexOfChild(currentScanView),
                            getId(), viewType);
                }

                @Override
                public boolean isDuplicate() {
                    return isDuplicate;
                }

                @Override
                public void onScanViewTextChange(String barcodeValue, int barcodeScanViewType, int barcodePosition
                        , boolean isValid, boolean isUserInput) {
                    //if generated scan views count and total scan count is inconsistent don't do any further processing
                    isDuplicate = false;
                    if ((mScanViewContainerLayout.getChildCount() != scanViewCount)) {
                        return;
                    }

                    // Text set by code, such as setScanValueTxt during binding, is ignored; only
                    // user edits are stored.
                    if (!isUserInput) {
                        return;
                    }

                    // A duplicate shows a dialog and stops before anything is stored, so the
                    // answer list keeps its old value.
                    boolean isSerialNumberAlreadyScanned = mBomGroupListener.isBarcodeDuplicate(barcodeValue, barcodeScanViewType, barcodePosition);
                    if (isSerialNumberAlreadyScanned) {
                        String message = (getContext().getResources()
                                .getString(R.string.barcode_already_exist));
                        mBomGroupListener.showDialog(message);
                        isDuplicate = true;
                        return;
                    }

                    // 0 = serial, 1 = ICCID, 2 = IMEI, 3 = MAC
                    if (isValid || barcodeValue.isEmpty()) {
                        // Valid values and cleared fields are written at barcodePosition in the
                        // list for the view's type. An invalid non-empty value is not stored, yet
                        // the steps below still run.
                        if (barcodeScanViewType == 0) {
                            bomQuestionInB.getSerialAnswerList().set(barcodePosition, barcodeValue);
                        } else if (barcodeScanViewType == 3) {
                            bomQuestionInB.getAnswerMacList().set(barcodePosition, barcodeValue);
                        } else if (barcodeScanViewType == 1) {
                            bomQuestionInB.getAnswerIccidList().set(barcodePosition, barcodeValue);
                        } else if (barcodeScanViewType == 2) {
                            bomQuestionInB.getAnswerImeiList().set(barcodePosition, barcodeValue);
                        }
                    }

                    // Serial scans (type 0) leave every missing flag alone. The other types set
                    // their flag to the negation of isValid. The combined flag is then pushed to
                    // the part and the listener before the completion check.
                    updateRequiredMissingValues(barcodeScanViewType, isValid);
                    updateRequiredMissing(bomQuestionInB);
                    mBomGroupListener.updateBarcodeValues(barcodeValue, barcodeScanViewType);
                    checkBomGroupCompletion(bomQuestionInB, true);
                }

            });
            // The same LayoutParams object is shared by every scan view built in this call.
            bomPartScanView.setLayoutParams(layoutParams);
            // Disabled on the path that shows the last part because none is selected, so those
            // fields are read-only.
            bomPartScanView.setEnabled(enable);
            // Example: quantity "2", 1 serial, 1 ICCID, 0 IMEI and 1 MAC give 4 views. i 0 and 1
            // are serial positions 0 and 1, and the counter resets at i 1. i 2 is ICCID position 0
            // and resets again. i 3 falls to the MAC branch at position 0.
            if (i < serialNumberCount) {
                bomPartScanView.setScanValuePositionInList(scanValuePosition);
                bomPartScanView.setPartBOMQuestionInB(bomQuestionInB, 0);
                bomPartScanView.setScanValueTxt(bomQuestionInB.getSerialAnswerList().get(scanValuePosition));
                scanValuePosition++;
                updateScanValueCounter(i, serialNumberCount - 1);
            } else if (i < serialNumberCount + bomQuestionInB.getNumIccid()) {
                bomPartScanView.setScanValuePositionInList(scanValuePosition);
                bomPartScanView.setPartBOMQuestionInB(bomQuestionInB, 1);
                bomPartScanView.setScanValueTxt(bomQuestionInB.getAnswerIccidList().get(scanValuePosition));
                // Binding only ever turns flags on: a required empty value marks its type missing.
                // User scans are what clear them.
                if (!bomQuestionInB.getAnswerIccidList().isEmpty()) {
                    boolean isIccidEmpty = bomQuestionInB.getAnswerIccidList().get(scanValuePosition).equals("");
                    if (isIccidEmpty && bomQuestionInB.getIccidReq()) {
                        isIccidMissing = true;
                    }
                }
                scanValuePosition++;
                updateScanValueCounter(i, serialNumberCount + bomQuestionInB.getNumIccid() - 1);
            } else if (i < serialNumberCount + bomQuestionInB.getNumIccid() + bomQuestionInB.getNumImei()) {
                bomPartScanView.setScanValuePositionInList(scanValuePosition);
                bomPartScanView.setPartBOMQuestionInB(bomQuestionInB, 2);
                bomPartScanView.setScanValueTxt(bomQuestionInB.getAnswerImeiList().get(scanValuePosition));
                if (!bomQuestionInB.getAnswerImeiList().isEmpty()) {
                    boolean isImeiEmpty = bomQuestionInB.getAnswerImeiList().get(scanValuePosition).equals("");
                    if (isImeiEmpty && bomQuestionInB.getImeiReq()) {
                        isImeiMissing = true;
                    }
                }
                scanValuePosition++;
                updateScanValueCounter(i, serialNumberCount + bomQuestionInB.getNumIccid() + bomQuestionInB.getNumImei() - 1);
            } else {
                bomPartScanView.setScanValuePositionInList(scanValuePosition);
                bomPartScanView.setPartBOMQuestionInB(bomQuestionInB, 3);
                bomPartScanView.setScanValueTxt(bomQuestionInB.getAnswerMacList().get(scanValuePosition));
                if (!bomQuestionInB.getAnswerMacList().isEmpty()) {
                    boolean isMacEmpty = bomQuestionInB.getAnswerMacList().get(scanValuePosition).equals("");
                    if (isMacEmpty && bomQuestionInB.getMacReq()) {
                        isMacMissing = true;
                    }
                }
                scanValuePosition++;
                updateScanValueCounter(i, serialNumberCount + bomQuestionInB.getNumIccid() + bomQuestionInB.getNumImei() + bomQuestionInB.getNumMac() - 1);
            }
        }
        // Recomputes the combined flag after binding, which also notifies the listener.
        updateRequiredMissing(bomQuestionInB);
    }

    /**
     * Type 0 (serial) has no flag here, so serial scans leave all three flags unchanged.
     */
    private void updateRequiredMissingValues(int barcodeScanViewType, boolean isValid) {
        if (barcodeScanViewType == 3) {
            isMacMissing = !isValid;
        } else if (barcodeScanViewType == 1) {
            isIccidMissing = !isValid;
        } else if (barcodeScanViewType == 2) {
            isImeiMissing = !isValid;
        }
    }

    /**
     * Any one missing flag marks the part missing; the result is stored on the part and the
     * listener is told to refresh. The flags are fields of this view, so they carry over across
     * parts until they are set again.
     */
    private void updateRequiredMissing(BOMQuestionInB bomQuestionInB) {
        if (!isMacMissing && !isIccidMissing && !isImeiMissing) {
            isRequiredMissing = false;
        } else {
            isRequiredMissing = true;
        }
        Timber.d("isRequiredMissing " + isRequiredMissing);
        bomQuestionInB.setRequiredMissing(isRequiredMissing);
        mBomGroupListener.updateIsRequiredMissing();
    }

    /**
     * The border is always refreshed. The listener hears about completion only for user input, so
     * rebuilding the views does not report it.
     */
    private void checkBomGroupCompletion(BOMQuestionInB bomQuestionInB, boolean isUserInput) {
        setBorder(bomQuestionInB);
        boolean bomQuestionComplete = bomQuestionInB.isBomSerialGroupComplete();
        if (isUserInput) {
            mBomGroupListener.onBomGroupComplete(bomQuestionComplete, bomQuestionInB);
        }
    }

    /**
     * The part supplies the background resource id that serves as the group's border.
     */
    private void setBorder(BOMQuestionInB bomQuestionInB) {
        int colorId = bomQuestionInB.getBOMGroupBorderColor();
        mBomGroupContainerLayout.setBackgroundResource(colorId);
    }

    /**
     * Resets the shared position counter when the view index reaches the last index of the current
     * scan type.
     */
    private void updateScanValueCounter(int scanViewChildLastPosition, int bomPartScanViewCount) {
        if (scanViewChildLastPosition == bomPartScanViewCount) {
            scanValuePosition = 0;
        }
    }

    /**
     * Applies an expand state from outside without notifying the listener, unlike a header tap.
     */
    public void setBomGroupInfoExpanded(boolean bomGroupInfoExpanded) {
        isBomGroupInfoExpanded = bomGroupInfoExpanded;
        setBomGroupInfoVisibility();
        setBomGroupInfoArrowImg();
        setResetVisibility();
    }

    public void setBomNameCompName(String bomName, String compName) {
        mBomNameBomCompNameTxt.setText(bomName + " | " + compName);
    }

    /**
     * Only hides the scan container. Its children stay attached and are reused by the next
     * generateBomScanView.
     */
    public void clearBomPartViews() {
        mScanViewContainerLayout.setVisibility(GONE);
    }

    public void clearBomPartScanViews() {
        mScanViewContainerLayout.setVisibility(GONE);
    }

    /**
     * Only disables quantity editing on the listener's current item when no part is selected; it
     * never enables it.
     */
    public void setEnabledDropDownQty(int boMPartSelectedPosition) {
        if (boMPartSelectedPosition == -1) {
            mBomGroupListener.getBomScreenListItem().setQuantityEnable(false);
        }
    }

    public void setQuantityEnable(boolean isQuantityEnable) {
        mQuantityTxt.setEnabled(isQuantityEnable);
    }

    public void setQuantityTxt(String selectedQuantityValue) {
        mQuantityTxt.setText(selectedQuantityValue);
    }

    /**
     * Shows the condition for the selected part, or for the last part when none is selected (-1).
     */
    public void setConditionList(ArrayList<BOMQuestionInB> bomQuestionInBList, int bomPartSelected) {
        if (bomPartSelected != -1) {
            int bomPartSelectedPosition = bomPartSelected;
            BOMQuestionInB bomQuestionInB = bomQuestionInBList.get(bomPartSelectedPosition);
            setConditionTxt(bomQuestionInB.getProdNewUsed(), bomQuestionInB.getProductNewUsedValue());
        } else {
            int bomPartSelectedPosition = bomQuestionInBList.size() - 1;
            BOMQuestionInB bomQuestionInB = bomQuestionInBList.get(bomPartSelectedPosition);
            setConditionTxt(bomQuestionInB.getProdNewUsed(), bomQuestionInB.getProductNewUsedValue());
        }
    }

    /**
     * Sets the border only, from the selected part or from the last part when none is selected;
     * the item's list must not be empty.
     */
    public void checkBomGroupComplete(BomScreenListItem bomScreenListItem) {
        if ((bomScreenListItem.getBomPartSelectedPosition() == -1)) {
            setBorder(bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomQuestionInB().size() - 1));
        } else {
            setBorder(bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomPartSelectedPosition()));
        }
    }

    public void setBomGroupListener(BomGroupListener bomGroupListener) {
        mBomGroupListener = bomGroupListener;
    }

    /**
     * Returns -1 when there are no scan views; otherwise childPosition must be within the child
     * count.
     */
    public int getScanViewType(int childPosition) {
        if (mScanViewContainerLayout.getChildCount() > 0) {
            BomPartScanView bomPartScanView = (BomPartScanView) mScanViewContainerLayout.getChildAt(childPosition);
            return bomPartScanView.getScanViewType();
        }
        return -1;
    }

    /**
     * Groups the index of every scan view in the container by its scan type, without looking at
     * the view's contents. Example: types 0, 0 and 1 give {0: [0, 1], 1: [2]}.
     */
    public SparseArray<ArrayList<Integer>> getNoOfEmptyBomPartScanView() {
        SparseArray<ArrayList<Integer>> emptyScanViewScanTypeList = new SparseArray<>();
        emptyScanViewScanTypeList.clear();
        int bomPartScanViewCount = mScanViewContainerLayout.getChildCount();
        for (int i = 0; i < bomPartScanViewCount; i++) {
            BomPartScanView bomPartScanView = (BomPartScanView) mScanViewContainerLayout.getChildAt(i);
            ArrayList<Integer> positionArrayList = null;
            if (emptyScanViewScanTypeList.get(bomPartScanView.getScanViewType()) == null) {
                positionArrayList = new ArrayList<>();
            } else {
                positionArrayList = emptyScanViewScanTypeList.get(bomPartScanView.getScanViewType());
            }

            positionArrayList.add(i);
            emptyScanViewScanTypeList.put(bomPartScanView.getScanViewType(), positionArrayList);
        }
        return emptyScanViewScanTypeList;
    }

    /**
     * The bounds are stored before the check because checkMinMaxCondition may call setText, which
     * fires the quantity watcher that reads min and max.
     */
    public void setMinNaxQty(int min, int max) {
        //Quantity Editable based on min max qty
        this.min = min;
        this.max = max;
       checkMinMaxCondition(min,max);
    }

    /**
     * The field is disabled first so that the setText calls below pass validateVariableQty.
     * Examples: min 3 and max 3 write "3"; min 0 and max 1 write "1"; min 0 and max 0 write "1".
     * Min 1 and max 4 leave the text alone and enable editing on the field and on the listener's
     * item.
     */
    private void checkMinMaxCondition(int min, int max) {
        mQuantityTxt.setEnabled(false);
        mBomGroupListener.getBomScreenListItem().setQuantityEnable(false);
        if ((min > 0 && min == max) || (min == 0 && max == 1)) {
            mQuantityTxt.setText(String.valueOf(max));
        } else if ((min == 0 && max == 0)) {
            mQuantityTxt.setText("1");
        } else {
            mQuantityTxt.setEnabled(true);
            mBomGroupListener.getBomScreenListItem().setQuantityEnable(true);
        }
    }

    /**
     * Example with the field enabled, min 1 and max 5: 0 and 6 fail, while 1 and 5 pass.
     */
    private boolean validateVariableQty(int quantity, int min, int max) {
        if (!mQuantityTxt.isEnabled()) {
            return true;
        } else if (quantity >= min && quantity <= max) {
            return true;
        }
        return false;
    }

    /**
     * Clears the serial, MAC, IMEI and ICCID answers of the part at selectedPosition. It acts only
     * when a part is selected and that part differs from position.
     */
    public void clearBomQuestionAnswer(List<BOMQuestionInB> bomQuestionInterface, int selectedPosition, int position) {
        if(selectedPosition != -1 && selectedPosition != position)
        {
            List<String> answerList = new ArrayList<>();
            BOMQuestionInB bomQuestionInB = bomQuestionInterface.get(selectedPosition);
            bomQuestionInB.setAnswerSerialList((ArrayList<String>) answerList);
            bomQuestionInB.setAnswerMacList((ArrayList<String>) answerList);
            bomQuestionInB.setAnswerImeiList((ArrayList<String>) answerList);
            bomQuestionInB.setAnswerIccidList((ArrayList<String>) answerList);
        }
    }

    /**
     * Same clearing without the position comparison; it does nothing for -1.
     */
    public void clearBomQuestionAnswer(List<BOMQuestionInB> bomQuestionInterface, int selectedPosition) {
        if(selectedPosition != -1)
        {
            List<String> answerList = new ArrayList<>();
            BOMQuestionInB bomQuestionInB = bomQuestionInterface.get(selectedPosition);
            bomQuestionInB.setAnswerSerialList((ArrayList<String>) answerList);
            bomQuestionInB.setAnswerMacList((ArrayList<String>) answerList);
            bomQuestionInB.setAnswerImeiList((ArrayList<String>) answerList);
            bomQuestionInB.setAnswerIccidList((ArrayList<String>) answerList);
        }
    }

    /**
     * A pipe-separated string such as "New|Used" becomes spinner options, with productNewUsedValue
     * preselected. A single value is shown as text and reported to the listener right away, since
     * no spinner selection will report it.
     */
    public void setConditionTxt(String conditionText, String productNewUsedValue) {
        if (conditionText.contains("|")) {
            conditions = conditionText.split("\\|");
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item,
                    conditions);
            mConditionSpinner.setAdapter(adapter);
            mConditionSpinner.setVisibility(VISIBLE);
            mConditionTxt.setVisibility(GONE);
            mConditionSpinner.setSelection(Arrays.asList(conditions).indexOf(productNewUsedValue));
        } else {
            mConditionTxt.setText(conditionText);
            mConditionSpinner.setVisibility(GONE);
            mConditionTxt.setVisibility(VISIBLE);
            mBomGroupListener.onConditionSelected(conditionText);
        }
    }

    /**
     * An exact match on DEVICE_TYPE_SIM shows the host-by row and anything else hides it; the
     * listener is told in both cases.
     */
    public void checkDeviceType(String deviceType) {
        if (deviceType.equals(DEVICE_TYPE_SIM)) {
            setSimByHostVisibility(true);
            mBomGroupListener.onSimDeviceVisible(true);
        } else {

            setSimByHostVisibility(false);
            mBomGroupListener.onSimDeviceVisible(false);
        }
    }

    public void setSimByHostVisibility(boolean isSimDevice) {
        if (isSimDevice)
            mHostByContainerLayout.setVisibility(VISIBLE);
        else mHostByContainerLayout.setVisibility(GONE);
    }

    /**
     * Runs only when the host-by spinner itself is visible. The new list replaces hostByList, so
     * the selection handler indexes the same entries the adapter shows. With a part selected, its
     * stored host serial is found by indexOf against a SimByHost that holds only that serial, so
     * the match depends on SimByHost's equals.
     */
    public void setHostByDropDownValues(List<SimByHost> simByHostList, BomScreenListItem item) {
        if (mHostBySpinner.getVisibility() == VISIBLE) {

            SimByHostSpinnerAdapter simByHostAdapter = new SimByHostSpinnerAdapter(getContext(), simByHostList);
            hostByList = simByHostList;

            mHostBySpinner.setAdapter(simByHostAdapter);
            if (item.getBomPartSelectedPosition() != -1) {
                BOMQuestionInB bomQuestion = item.getBomQuestionInB().get(item.getBomPartSelectedPosition());
                String selectedHostedByDeviceSerialValue = bomQuestion.getHostByValueForSim();
                SimByHost simByHost = new SimByHost();
                simByHost.setDeviceTypeSerialValue(selectedHostedByDeviceSerialValue);
                int index = hostByList.indexOf(simByHost);
                mHostBySpinner.setSelection(index);
            }
        }

    }

    /**
     * Splits on the pipe. String.split drops trailing empty strings, so "A|B|" gives [A, B].
     * Arrays.asList returns a fixed-size list backed by the array.
     */
    public List<String> getProductCategoryList(String productCategoryJSON) {
        List<String> productCategoryList = Arrays.asList(productCategoryJSON.split("\\|"));
        return productCategoryList;
    }

    public boolean isBomGroupInfoExpanded() {
        return isBomGroupInfoExpanded;
    }

    /**
     * drawable is a theme attribute id, resolved against mContext's theme to a resource id. An
     * unresolved attribute gives 0, and setBackgroundResource treats 0 as removing the background.
     */
    public void changeBackground(View view, int drawable) {
        // Get the attribute id
        int[] attrs = new int[]{drawable};

        // Obtain the styled attributes from the view's context theme
        TypedArray ta = mContext.obtainStyledAttributes(attrs);

        // Now get the resource id for the attribute specified in attrs. Access
        // index 0 since 'attrs' contains only one resource id.
        int resId = ta.getResourceId(0, 0);
        // Free up resources from a call to obtainStyledAttributes
        ta.recycle();

        view.setBackgroundResource(resId);
    }

    /**
     * Callbacks the host implements. getBomScreenListItem, getPartDetails and isBarcodeDuplicate
     * are queries whose results this view uses directly.
     */
    public interface BomGroupListener {
        void onBomPartScanViewClicked(int position, int BomGroupId, int viewType);

        void onScanAnyPartClicked(SparseArray<ArrayList<Integer>> noOfEmptyBomPartScanView, int BomGroupId);

        void onBomPartDescExpanded(boolean isBomPartsDescExpanded);

        boolean isBarcodeDuplicate(String barcodeValue, int scanViewType, int adapterPosition);

        void onInvCtgySelected(String selectedInvCtgyValue);

        void onQuantityTextChange(String updateQuantityValue);

        void onBomGroupExpanded(boolean isBomGroupInfoExpanded, int bomGroupId);

        void onConditionSelected(String condition);

        BomScreenListItem getBomScreenListItem();

        void onResetBomGroup();

        void showDialog(String text);

        void onBomGroupComplete(boolean status, BOMQuestionInB questionInB);

        void updateSimByHostValue(BOMQuestionInB bomQuestionInB, String deviceTypeSerialValue);

        BomData getPartDetails(String orderId);

        void updateSimByHostValue(OtherBomAsset otherBomAsset, String deviceTypeSerialValue);

        void onSimDeviceVisible(boolean isSimDesc);

        boolean onScanViewTextChange(String barcodeValue, int scanViewType, int adapterPosition, int scanValuePositionInList, int bomPartPositionInList);

        void updateBarcodeValues(String barcodeValue, int scanViewType);

        void updateIsRequiredMissing();

        void onBomPartViewSelected(int bomPartViewPosition, boolean isAutoSelected);
    }

    /**
     * Concatenates the BOM name, component BOM name and item group number with no separator.
     */
    private String getBomGroupId(BOMQuestionInB bomQuestionInB) {
        return bomQuestionInB.getBomName() + bomQuestionInB.getCompBomName()
                + bomQuestionInB.getCompItemGroupNumber();
    }

    /**
     * Header text for the chosen part: its description, then its product type in square brackets.
     */
    public void setSelectedBomPartTxt(BOMQuestionInB selectedBomPartQuestionB) {
        mSelectedBomPartTxt.setText(selectedBomPartQuestionB.getPartDesc() + " [" +
                selectedBomPartQuestionB.getProdType() + "]");
    }

    /**
     * Uses the last part when none is selected. The counts use getNumSerial per unit, not
     * multiplied by the answer quantity. The barcode image is hidden, keeping its space, when the
     * part has no scan fields of any kind or when a SIM row is selected.
     */
    public void setBarcodeImgVisible(BomScreenListItem selectedBomPartQuestionB, boolean isSimRowSelected) {
        BOMQuestionInB data;
        if (selectedBomPartQuestionB.getBomPartSelectedPosition() == -1) {
            data = selectedBomPartQuestionB.getBomQuestionInB().get(selectedBomPartQuestionB.getBomQuestionInB().size() - 1);
        } else {
            data = selectedBomPartQuestionB.getBomQuestionInB().get(selectedBomPartQuestionB.getBomPartSelectedPosition());
        }
        int totalSerialCount = data.getNumSerial() + data.getNumIccid() + data.getNumImei() + data.getNumMac();
        if (totalSerialCount == 0 || isSimRowSelected) {
            mBarcodeImgContainerLayout.setVisibility(INVISIBLE);
        } else {
            if (totalSerialCount > 0)
                mBarcodeImgContainerLayout.setVisibility(VISIBLE);
            else  mBarcodeImgContainerLayout.setVisibility(INVISIBLE);
        }

    }
}

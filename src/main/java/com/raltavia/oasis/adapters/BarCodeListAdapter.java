/*
 * Shows scanned barcodes in a RecyclerView dialog list, either as plain clickable rows or as rows
 * with four radio buttons that give each barcode a scan view type (0 serial, 1 ICCID, 2 IMEI, 3
 * MAC). The constructor wraps each barcode string in a list item and works out, from the
 * empty-BOM-part map, which of the four buttons are enabled; one view type chosen at construction
 * applies to every row. Taps on plain rows go straight to the listener. Radio changes are first
 * offered to the listener's validateBarCode and, if accepted, are recorded both on the row's item
 * and in a per-type barcode map that callers read through getBarCodeValueListByScanViewType.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.pojo.BarCodeDialogListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to shows the list of barcode
 */
public class BarCodeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Receives plain-row taps and vets every radio check or uncheck; it is dereferenced without a
     * null check on each tap and each radio change.
     */
    private BarcodeDialogItemClickListener mItemClickListener;
    /**
     * One item per barcode, in input order, so positions here match adapter positions; each item
     * keeps the scan view type last accepted for its row.
     */
    private ArrayList<BarCodeDialogListItem> mBarCodeDialogListItemArrayList;
    /**
     * Keyed by scan view type: a key with a non-empty list enables all four radio buttons, and a
     * key with a null or empty list disables only its own button. It is read only once, in the
     * constructor.
     */
    private SparseArray<ArrayList<Integer>> mNoOfEmptyBomPartScanView;
    /**
     * Barcodes the user has assigned to each scan view type, keyed 0 to 3; the radio listeners add
     * and remove entries, and callers see the same map.
     */
    private SparseArray<ArrayList<String>> mBarCodeValueListByScanViewType;
    /**
     * Enabled states for the four radio buttons, shared by every row; they start false, so a type
     * is enabled only if some key of the empty-BOM-part map holds a non-empty list.
     */
    private boolean mIsSerialVisible, mIsIccidVisible, mIsImeiVisible, mIsMacVisible;
    /**
     * Returned for every position, so all rows use the same layout: 0 for plain rows, any other
     * value for rows with options.
     */
    private int viewType;

    public BarCodeListAdapter(Context context, List<String> barCodeValueList, int viewType,
                              SparseArray<ArrayList<Integer>> noOfEmptyBomPartScanView, BarcodeDialogItemClickListener itemClickListener) {
        this.context = context;
        mItemClickListener = itemClickListener;
        this.viewType = viewType;
        this.mNoOfEmptyBomPartScanView = noOfEmptyBomPartScanView;
        mBarCodeDialogListItemArrayList = new ArrayList<>();
        mBarCodeValueListByScanViewType = new SparseArray<>();
        // The strings are copied into new items, so later changes to the caller's list don't reach
        // this adapter.
        createListOfBarDialogListItem(barCodeValueList);
        updateVisibilityVariablesOfRadioButton();
    }

    /**
     * Method to create the list of {@link BarCodeDialogListItem}, one item per scanned barcode with its barcode text set.
     *
     * @param barCodeValueList barcodeValue list of the scanned barcodes
     */
    private void createListOfBarDialogListItem(List<String> barCodeValueList) {
        BarCodeDialogListItem barCodeDialogListItem;
        // An empty list gives an adapter with no rows; a null list throws NullPointerException
        // here.
        for (int i = 0; i < barCodeValueList.size(); i++) {
            barCodeDialogListItem = new BarCodeDialogListItem();

            barCodeDialogListItem.setBarCodeTxt(barCodeValueList.get(i));

            mBarCodeDialogListItemArrayList.add(barCodeDialogListItem);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the options layout, so the constructor's viewType picks
        // one of just two layouts.
        if (viewType == 0) {
            View simpleView = LayoutInflater.from(context).inflate(R.layout.item_bar_code_simple, parent, false);
            return new SimpleBarCodeViewHolder(simpleView);
        } else {
            View simpleView = LayoutInflater.from(context).inflate(R.layout.item_bar_code_with_options, parent, false);
            return new BarCodeWithOptionViewHolder(simpleView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            SimpleBarCodeViewHolder simpleBarCodeViewHolder = ((SimpleBarCodeViewHolder) holder);
            simpleBarCodeViewHolder.mBarCodeTxt.setText(mBarCodeDialogListItemArrayList.get(position).getBarCodeTxt());
        } else {
            BarCodeWithOptionViewHolder barCodeWithOptionViewHolder = ((BarCodeWithOptionViewHolder) holder);
            barCodeWithOptionViewHolder.mBarCodeTxt.setText(mBarCodeDialogListItemArrayList.get(position).getBarCodeTxt());
            // checkRadioButton runs before the enabled states are applied, and its setChecked
            // calls fire the button listeners whenever a button's state actually changes, so
            // binding a row can call validateBarCode and update the per-type map.
            barCodeWithOptionViewHolder.checkRadioButton();
            barCodeWithOptionViewHolder.setVisibilityRadioButton();
        }
    }

    @Override
    public int getItemCount() {
        return mBarCodeDialogListItemArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores position, because the single type given to the constructor applies to every row.
        return viewType;
    }

    /**
     * updates the enabled state variables of the radio buttons in {@link BarCodeWithOptionViewHolder}.
     * A scan view type with empty bom parts enables all options; one without disables its own option.
     */
    private void updateVisibilityVariablesOfRadioButton() {
        // A null map leaves all four flags false, which disables every radio button.
        if (mNoOfEmptyBomPartScanView != null) {
            // Keys are visited in ascending order and a later key can undo an earlier one: with
            // key 0 holding [5] and key 2 holding an empty list, key 0 sets all four flags true
            // and key 2 then sets the IMEI flag back to false.
            for (int loopCounter = 0; loopCounter < mNoOfEmptyBomPartScanView.size(); loopCounter++) {
                int scanViewType = mNoOfEmptyBomPartScanView.keyAt(loopCounter);
                if ((mNoOfEmptyBomPartScanView.get(scanViewType) != null) && (mNoOfEmptyBomPartScanView.get(scanViewType).size() != 0)) {
                    mIsSerialVisible = true;
                    mIsIccidVisible = true;
                    mIsImeiVisible = true;
                    mIsMacVisible = true;
                } else {
                    // Codes outside 0 to 3 change no flag.
                    switch (scanViewType) {
                        case 0:
                            mIsSerialVisible = false;
                            break;
                        case 1:
                            mIsIccidVisible = false;
                            break;
                        case 2:
                            mIsImeiVisible = false;
                            break;
                        case 3:
                            mIsMacVisible = false;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Returns the live map, not a copy, so it reflects every radio change made so far; a type's
     * list can remain in the map but be empty after unchecks.
     */
    public SparseArray<ArrayList<String>> getBarCodeValueListByScanViewType() {
        return mBarCodeValueListByScanViewType;
    }

    /**
     * ViewHolder for Simple barcode
     */
    public class SimpleBarCodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mBarCodeTxt;

        public SimpleBarCodeViewHolder(View itemView) {
            super(itemView);
            mBarCodeTxt = (TextView) itemView.findViewById(R.id.bar_code_txt);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the text of the item at the row's current adapter position.
            mItemClickListener.onBarcodeDialogItemClicked(mBarCodeDialogListItemArrayList.get(getAdapterPosition()).getBarCodeTxt());
        }
    }

    /**
     * ViewHolder for shwoing barcode with its option
     */
    public class BarCodeWithOptionViewHolder extends RecyclerView.ViewHolder {
        private TextView mBarCodeTxt;
        private RadioGroup mScanViewTypeRadioGroup;
        private RadioButton mSerialRadioBtn, mIccidRadioBtn, mImeiRadioBtn, mMacRadioBtn;

        public BarCodeWithOptionViewHolder(View itemView) {
            super(itemView);
            mBarCodeTxt = (TextView) itemView.findViewById(R.id.bar_code_txt);

            // Scan view type radio button
            mScanViewTypeRadioGroup = (RadioGroup) itemView.findViewById(R.id.scan_view_type_radio_group);
            mSerialRadioBtn = (RadioButton) itemView.findViewById(R.id.serial_radio_btn);
            mIccidRadioBtn = (RadioButton) itemView.findViewById(R.id.iccid_radio_btn);
            mImeiRadioBtn = (RadioButton) itemView.findViewById(R.id.imei_radio_btn);
            mMacRadioBtn = (RadioButton) itemView.findViewById(R.id.mac_radio_btn);

            // The four listeners follow the same steps, each with its own type code: ask the
            // listener, undo a refused change, then record an accepted change on the item and in
            // the per-type map.
            mSerialRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String barCode = mBarCodeDialogListItemArrayList.get(getAdapterPosition()).getBarCodeTxt();
                    // A change the listener refuses is undone; a refused check then leaves no type
                    // marked.
                    if (!mItemClickListener.validateBarCode(barCode, 0, isChecked)) {
                        // When the refused change was a check, this setChecked(false) fires the
                        // listener again with isChecked false, so validateBarCode is also
                        // consulted for the uncheck.
                        buttonView.setChecked(false);
                        return;
                    }
                    updateScanViewType(0, isChecked);
                    updateBarCodeListForEachScanViewType(0, isChecked);
                }
            });

            mIccidRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String barCode = mBarCodeDialogListItemArrayList.get(getAdapterPosition()).getBarCodeTxt();
                    if (!mItemClickListener.validateBarCode(barCode, 1, isChecked)) {
                        buttonView.setChecked(false);
                        return;
                    }
                    updateScanViewType(1, isChecked);
                    updateBarCodeListForEachScanViewType(1, isChecked);
                }
            });

            mImeiRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String barCode = mBarCodeDialogListItemArrayList.get(getAdapterPosition()).getBarCodeTxt();
                    if (!mItemClickListener.validateBarCode(barCode, 2, isChecked)) {
                        buttonView.setChecked(false);
                        return;
                    }
                    updateScanViewType(2, isChecked);
                    updateBarCodeListForEachScanViewType(2, isChecked);
                }
            });

            mMacRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String barCode = mBarCodeDialogListItemArrayList.get(getAdapterPosition()).getBarCodeTxt();
                    if (!mItemClickListener.validateBarCode(barCode, 3, isChecked)) {
                        buttonView.setChecked(false);
                        return;
                    }
                    updateScanViewType(3, isChecked);
                    updateBarCodeListForEachScanViewType(3, isChecked);
                }
            });
        }

        /**
         * add or remove barcodevalue to the arraylist int he sparse array of {@link #mBarCodeValueListByScanViewType}
         */
        private void updateBarCodeListForEachScanViewType(int scanViewType, boolean isChecked) {
            // Example: checking MAC for barcode A stores {3: [A]}; unchecking it leaves {3: []},
            // because the key stays in the map with an empty list.
            if (isChecked) {
                ArrayList<String> stringArrayList;
                if ((mBarCodeValueListByScanViewType.get(scanViewType) == null)) {
                    stringArrayList = new ArrayList<String>();
                } else {
                    stringArrayList = mBarCodeValueListByScanViewType.get(scanViewType);
                }

                stringArrayList.add(mBarCodeDialogListItemArrayList.get(getAdapterPosition()).getBarCodeTxt());
                // For a newly created list this put adds it to the map; for an existing list it
                // writes back the same reference.
                mBarCodeValueListByScanViewType.put(scanViewType, stringArrayList);
            } else {
                // Unchecking a type that has never been checked finds no list and does nothing.
                if (mBarCodeValueListByScanViewType.get(scanViewType) != null) {
                    mBarCodeValueListByScanViewType.get(scanViewType).remove(mBarCodeDialogListItemArrayList.get(getAdapterPosition()).getBarCodeTxt());
                }
            }
        }

        /**
         * sets the scanViewType of the list item at this position in {@link #mBarCodeDialogListItemArrayList} when checked
         */
        private void updateScanViewType(int scanViewType, boolean isChecked) {
            // Only checks are stored. An uncheck leaves the item's last accepted type in place, so
            // a later bind checks that button again through checkRadioButton.
            if (isChecked) {
                mBarCodeDialogListItemArrayList.get(getAdapterPosition()).setScanViewType(scanViewType);
            }
        }

        /**
         * Method to check the radiobutton based on the scanViewType of the list item
         */
        public void checkRadioButton() {
            // Type codes outside 0 to 3 clear the whole group, so a reused row shows no selection
            // left over from its previous barcode.
            switch (mBarCodeDialogListItemArrayList.get(getAdapterPosition()).getScanViewType()) {
                case 0:
                    mSerialRadioBtn.setChecked(true);
                    break;
                case 1:
                    mIccidRadioBtn.setChecked(true);
                    break;
                case 2:
                    mImeiRadioBtn.setChecked(true);
                    break;
                case 3:
                    mMacRadioBtn.setChecked(true);
                    break;
                default:
                    mScanViewTypeRadioGroup.clearCheck();
                    break;
            }
        }

        /**
         * Method to enable or disable each {@link RadioButton}
         */
        public void setVisibilityRadioButton() {
            // These apply the adapter-wide flags, so every row has the same enabled buttons; a
            // disabled button can still appear checked through checkRadioButton.
            mSerialRadioBtn.setEnabled(mIsSerialVisible);
            mIccidRadioBtn.setEnabled(mIsIccidVisible);
            mImeiRadioBtn.setEnabled(mIsImeiVisible);
            mMacRadioBtn.setEnabled(mIsMacVisible);
        }
    }

    /**
     * interface to listen to the adapter click event and validation of scanned barcode
     */
    public interface BarcodeDialogItemClickListener {
        /**
         * Called with the barcode text of the plain row the user taps.
         */
        void onBarcodeDialogItemClicked(String barcodeValue);

        /**
         * Return false to veto a check or uncheck; the adapter then unchecks the button and skips
         * its bookkeeping for that change.
         */
        boolean validateBarCode(String barCode, int scanViewType, boolean isChecked);
    }
}

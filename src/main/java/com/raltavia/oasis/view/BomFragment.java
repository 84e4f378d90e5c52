/*
 * Runs the bill-of-materials step of a workflow for one order group: on entering the step it asks
 * BomVM to build per-group BomData and to publish the screen list, which is bound to a
 * BomScreenAdapter. A scan tap from the adapter stores which row, part and value type it came
 * from, then opens LivePreviewActivity. The returned barcodes are filtered by part-number pattern,
 * length and per-type regex, checked for duplicates, and then either applied directly or offered
 * in a pick list dialog. Because that stored scan state is read only when the camera returns,
 * onScanClicked must run before onActivityResult.
 */
package com.raltavia.oasis.view;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.BarCodeListAdapter;
import com.raltavia.oasis.adapters.BomScreenAdapter;
import com.raltavia.oasis.model.inbound.pojo.BOMQuestionInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.BomData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.BomUtil;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.camera.BarcodeUtil;
import com.raltavia.oasis.utilities.pojo.BomScreenListItem;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.view.custom.ExpandCollapseTabView;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.BomVM;
import com.raltavia.oasis.viewmodel.WorkFlowVM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BomFragment extends BaseWorkFlowFragment implements ExpandCollapseTabView.TabSelectedListener,
        BomScreenAdapter.CallbackListener, BarCodeListAdapter.BarcodeDialogItemClickListener {

    /**
     * String.matches needs the whole value to match: seven letters or digits, a hyphen, then four
     * more, as in "AB12345-X9Y8". A longer value that only contains such a run is kept.
     */
    private static final String PART_NUMBER_REGEX = "([a-zA-Z0-9]{7}[-][a-zA-Z0-9]{4})";

    /**
     * Both constants serve three roles: the request code for the camera, the values of
     * mBarcodeClicked, and the values compared with mBarCodeDialogType.
     */
    public static final int BOM_GROUP_BARCODE_CLICKED = 0;
    public static final int OTHER_SECTION_BARCODE_CLICKED = 1;
    /**
     * Keyed by BOM group id and replaced on each onWorkFlowEnter. It is null before that, so
     * getBomData and the duplicate checks depend on the step having been entered.
     */
    private HashMap<String, BomData> mBomDataHashMap;

    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    private BomVM mBomViewModel;

    private RecyclerView mBomRecyclerView;
    private BomScreenAdapter mBOMScreenAdapter;
    private ArrayList<BomScreenListItem> mBomListItemList;
    private ExpandCollapseTabView mExpandCollapseTab;

    private Context mContext;
    private int tabSelected = 0;
    private boolean mShouldImageImport = false;
    private CheckBox mImportCheckbox;
    /**
     * Received from the adapter on a group scan and handed unchanged to BarCodeListAdapter when
     * the pick list is built.
     */
    private SparseArray<ArrayList<Integer>> mNoOfEmptyBomPartScanView;
    /**
     * This field and the ones below up to mBomPartSelectedPosition are written by the
     * onScanClicked overloads and read once the camera returns.
     */
    private int mBomGroupViewPosition;
    private int mBomPartScanViewPosition;
    private int mBomOtherSectionPosition;
    private int mScanViewType;
    private int mScanValuePositionInList;
    private String mBomGroupId;
    private String mOrderId;
    private int mBomPartSelectedPosition;
    /**
     * Decides which filters run on the scanned list, whether the title shows, and whether the Done
     * button is visible.
     */
    private int mBarCodeDialogType = 0;
    /**
     * Set only by the other-section scan and cleared after each pick list, so the group-row
     * filters run only for group scans.
     */
    private boolean isOtherScanViewClicked;
    /**
     * Tells onBarcodeDialogItemClicked whether a tapped barcode goes to a group row or to the
     * other section.
     */
    private int mBarcodeClicked;
    private AlertDialog barCodeListSpinnerAlertDialog;
    private String dialogTitle;
    private DialogUtil mDialogUtil;

    public BomFragment() {
    }

    public static BomFragment newInstance() {
        BomFragment fragment = new BomFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here. onWorkFlowEnter passes it to the view model each time the step is
        // entered.
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();


    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_bom;
    }

    @Override
    protected void initViews(View view) {
        this.mDialogUtil = new DialogUtil();
        mImportCheckbox = view.findViewById(R.id.import_checkbox);
        // Keeps mShouldImageImport equal to the checkbox state after every tap.
        mImportCheckbox.setOnClickListener(view1 -> {
            if (mImportCheckbox.isChecked())
                mShouldImageImport = true;
            else
                mShouldImageImport = false;
        });

        mExpandCollapseTab = view.findViewById(R.id.expand_collapse_tab);
        // Tab 0 means "expand all" in onExpandCollapseTabSelected, so the tab matches the rows,
        // which start expanded.
        mExpandCollapseTab.setTab(0);
        mExpandCollapseTab.setTabSelectionListener(this);

        mBomRecyclerView = view.findViewById(R.id.bom_recycler_view);
        // mContext is the context stored by onAttach.
        mBomRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

    }

    @Override
    protected void initViewModel() {
        mBomViewModel = ViewModelProviders.of(this).get(BomVM.class);
        // Scoped to the activity, so this WorkFlowVM is the same instance other fragments of that
        // activity get.
        mWorkflowVM = ViewModelProviders.of(getActivity()).get(WorkFlowVM.class);
    }


    private void observeUIData() {
        // Each emission builds a new adapter and expands every row, whichever tab was selected
        // before.
        mBomViewModel.getUiData().observe(this, bomScreenList -> {
            mBOMScreenAdapter = new BomScreenAdapter(getActivity(), bomScreenList, mBomViewModel);
            mBOMScreenAdapter.setListener(this);
            mBomRecyclerView.setAdapter(mBOMScreenAdapter);
            mBOMScreenAdapter.expandCollapseAll(true);
        });
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mBomViewModel;
    }

    @Override
    protected String getWorkFlowId() {
        return "BOM";
    }


    @Override
    protected void onWorkFlowEnter() {
        // Import is turned off on every entry, but only once the views exist.
        if (mImportCheckbox != null) {
            mShouldImageImport = false;
            mImportCheckbox.setChecked(false);
        }
        // Must come before observeUIData so getBomData and the duplicate checks see this entry's
        // data.
        mBomDataHashMap = mBomViewModel.renderFsoDetailUI(mWorkFlowOrderGroupInfo);
        mExpandCollapseTab.setTab(0);
        observeUIData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onExpandCollapseTabSelected(int position) {


        // Only 0 (expand) and 1 (collapse) are handled. Either case needs the adapter that
        // observeUIData creates.
        switch (position) {
            case 0:
                mBOMScreenAdapter.expandCollapseAll(true);
                break;
            case 1:
                mBOMScreenAdapter.expandCollapseAll(false);
                break;
        }

    }

    @Override
    public void saveDataToDB(BomScreenListItem bomScreenListItem, BomData bomData) {
        mBomViewModel.saveDataToDB(bomScreenListItem, bomData);

    }

    @Override
    public BomData getBomData(String bomGroupId) {
        // Returns null for a group id the current map does not hold.
        return mBomDataHashMap.get(bomGroupId);
    }


    @Override
    protected void removeObservers() {

    }

    @Override
    public void onScanClicked(int bomGroupViewPosition,
                              int bomPartScanViewPosition,
                              int scanViewType,
                              int barcodeDialogType,
                              SparseArray<ArrayList<Integer>> noOfEmptyBomPartScanView,
                              String orderId,
                              String bomGroupId,
                              int bomPartSelectedPosition,
                              int scanValuePositionInList) {
        mBomGroupViewPosition = bomGroupViewPosition;
        mBomPartScanViewPosition = bomPartScanViewPosition;
        mScanViewType = scanViewType;
        mBarCodeDialogType = barcodeDialogType;
        mNoOfEmptyBomPartScanView = noOfEmptyBomPartScanView;
        // Routes a later pick list tap to the group row stored above.
        mBarcodeClicked = BOM_GROUP_BARCODE_CLICKED;
        isOtherScanViewClicked = false;

        mOrderId = orderId;
        mBomGroupId = bomGroupId;
        mBomPartSelectedPosition = bomPartSelectedPosition;
        mScanValuePositionInList = scanValuePositionInList;
        scanBarcode();
    }

    private void scanBarcode() {
        Intent barcodeIntent = new Intent(mContext, LivePreviewActivity.class);
        // Both scan paths use BOM_GROUP_BARCODE_CLICKED as the request code, so onActivityResult
        // handles both in one case. The fields set beforehand tell them apart.
        startActivityForResult(barcodeIntent, BOM_GROUP_BARCODE_CLICKED);
    }

    @Override
    public void onScanClicked(int otherSectionPosition, int scanViewType) {
        isOtherScanViewClicked = true;
        mBomOtherSectionPosition = otherSectionPosition;
        mScanViewType = scanViewType;
        // Dialog type 0 together with isOtherScanViewClicked skips both filter branches in
        // createBarCodeListDialog and hides Done, so a single item tap applies the value.
        mBarCodeDialogType = BOM_GROUP_BARCODE_CLICKED;
        mBarcodeClicked = OTHER_SECTION_BARCODE_CLICKED;
        scanBarcode();
    }

    @Override
    public boolean isBarcodeDuplicate(String barcode, String orderId, String bomGroupId, int bomPartSelectedPosition, int buildGroupIndex, int scanViewType) {
        return BomUtil.isBarcodeDuplicate(mBomDataHashMap, barcode, orderId, bomGroupId, bomPartSelectedPosition, buildGroupIndex, scanViewType);
    }

    @Override
    public boolean isPartNumberDuplicate(String partNumber, String orderId, int bomPartSelectedPosition) {
        return BomUtil.isPartNumberDuplicate(mBomDataHashMap, partNumber, orderId, bomPartSelectedPosition);
    }

    @Override
    public boolean isOtherSectionBarcodeDuplicate(String barcode, String orderId, int partQuestionIndex, int scanViewType) {
        return BomUtil.isOtherSectionBarcodeDuplicate(mBomDataHashMap, barcode, orderId, partQuestionIndex, scanViewType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled scans are ignored, as is a null or empty barcode list, so no dialog opens in
        // those cases.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case BOM_GROUP_BARCODE_CLICKED:
                    ArrayList<String> barList = data.getStringArrayListExtra("BarcodeList");
                    if (!FormatUtil.isNullOrEmpty(barList)) {
                        createBarCodeListDialog(barList);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void createBarCodeListDialog(ArrayList<String> barCodeList) {
        // For a group scan of type 0, the full validation runs and may apply or reject the result
        // without a dialog. For type 1, only part numbers are removed and several values may be
        // picked.
        if (mBarCodeDialogType == BOM_GROUP_BARCODE_CLICKED && !isOtherScanViewClicked) {
            boolean validationFailed = removeInvalidBarcodeFromBarcodeList(barCodeList);
            if (validationFailed) return;
        } else if (mBarCodeDialogType == OTHER_SECTION_BARCODE_CLICKED) {
            removePartNumberFromBarcodeList(barCodeList);
        }
        // Cleared here, after the branch that reads it, so the next group scan is not treated as
        // an other-section scan.
        isOtherScanViewClicked = false;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_barcode_list, null, false);

        TextView titleTxt = dialogView.findViewById(R.id.dialog_title_txt);

        LinearLayout titleLayout = dialogView.findViewById(R.id.title_container_layout);
        // The title appears only for type 0 and only after the regex filter has set dialogTitle.
        if (!FormatUtil.isNullOrEmpty(dialogTitle) && mBarCodeDialogType == BOM_GROUP_BARCODE_CLICKED) {
            titleLayout.setVisibility(View.VISIBLE);
            titleTxt.setText(dialogTitle);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        dialogBuilder.setView(dialogView);
        // Not cancelable, so the dialog closes only through Cancel, Done or an item tap.
        dialogBuilder.setCancelable(false);

        RecyclerView barCodeRecyclerView = dialogView.findViewById(R.id.barcode_recycler_view);
        Button doneBtn = dialogView.findViewById(R.id.done_btn);
        Button cancelBtn = dialogView.findViewById(R.id.cancel_btn);

        BarCodeListAdapter barCodeListAdapter = new BarCodeListAdapter(mContext, barCodeList, mBarCodeDialogType, mNoOfEmptyBomPartScanView, this);
        barCodeRecyclerView.setAdapter(barCodeListAdapter);
        barCodeRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_barcode_list_divider));
        barCodeRecyclerView.addItemDecoration(itemDecoration);


        // Kept in a field so onBarcodeDialogItemClicked can dismiss it.
        barCodeListSpinnerAlertDialog = dialogBuilder.create();
        barCodeListSpinnerAlertDialog.show();


        doneBtn.setOnClickListener(view -> {

            barCodeListSpinnerAlertDialog.dismiss();
            // Values from every scan view type are merged so duplicates are found, and reported in
            // one message, across all of them.
            SparseArray<ArrayList<String>> barcodeListByScanViewType = barCodeListAdapter.getBarCodeValueListByScanViewType();
            List<String> barcodeList = new ArrayList<>();
            for (int i = 0; i < barcodeListByScanViewType.size(); i++) {
                int key = barcodeListByScanViewType.keyAt(i);
                ArrayList<String> list = barcodeListByScanViewType.get(key);
                barcodeList.addAll(list);
            }
            List<String> duplicateBarcodeList = getDuplicateBarcodeList(barcodeList);

            if (!FormatUtil.isNullOrEmpty(duplicateBarcodeList)) {
                // Each reported duplicate is removed from every type's list. For example,
                // {0:[A,B], 3:[C]} with B reported becomes {0:[A], 3:[C]}.
                for (int i = 0; i < barcodeListByScanViewType.size(); i++) {
                    int key = barcodeListByScanViewType.keyAt(i);
                    ArrayList<String> list = barcodeListByScanViewType.get(key);
                    list.removeAll(duplicateBarcodeList);
                    barcodeListByScanViewType.put(key, list);
                }
            }

            // Applied to the group row stored at scan time, not to any row touched since.
            mBOMScreenAdapter.updateListForSelectedBarcode(mBomGroupViewPosition, barcodeListByScanViewType);
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                barCodeListSpinnerAlertDialog.dismiss();
            }
        });

        // Done appears only for type 1. Otherwise Cancel gets weight 1 and width 0 so it fills the
        // button row alone.
        if (OTHER_SECTION_BARCODE_CLICKED == mBarCodeDialogType) {
            doneBtn.setVisibility(View.VISIBLE);
        } else {
            cancelBtn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            doneBtn.setVisibility(View.GONE);
        }
    }


    // Returns true when the barcode list dialog should not be shown.
    private boolean removeInvalidBarcodeFromBarcodeList(ArrayList<String> barCodeList) {

        // Order matters here. Part numbers and wrong-length values go first, and an empty result
        // stops with an error. For example, ["AB12345-X9Y8", "123"] with "123" too short becomes
        // empty.
        removePartNumberFromBarcodeList(barCodeList);
        removeInvalidLengthBarcodeFromBarcodeList(barCodeList);

        if (FormatUtil.isNullOrEmpty(barCodeList)) {
            showDialog(getResources().getString(R.string.bom_no_valid_barcode_pls_retry));
            return true;
        }
        // This may leave the list unchanged if no value passes its regex, so the size check below
        // still sees values.
        removeInvalidRegexBarcodeFromBarcodeList(barCodeList);
        // With exactly one value left, it is applied directly or, if duplicate, rejected with the
        // error already shown. Either way true keeps the dialog from opening. Two or more values
        // return false so the user can pick.
        if (barCodeList.size() == 1) {
            List<String> duplicateBarcodeList = getDuplicateBarcodeList(barCodeList);
            if (FormatUtil.isNullOrEmpty(duplicateBarcodeList)) {
                String barcode = barCodeList.get(0);
                mBOMScreenAdapter.updateListForSelectedBarcode(barcode, mBomGroupViewPosition, mBomPartScanViewPosition, mScanViewType);
            } else {
                return true;
            }
        } else {
            return false;
        }
        return true;
    }

    private void removeInvalidRegexBarcodeFromBarcodeList(ArrayList<String> barCodeList) {
        List<String> invalidBarcodeList = new ArrayList<>();

        // Uses the part question currently selected on the group row stored at scan time.
        BomScreenListItem bomScreenListItem = mBOMScreenAdapter.getBomScreenListItem(mBomGroupViewPosition);
        BOMQuestionInB bomQuestionInB = bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomPartSelectedPosition());
        for (String barCode : barCodeList) {
            boolean result = true;
            // Types 0, 1, 2 and 3 use the serial, ICCID, IMEI and MAC regex in that order. Any
            // other type leaves result true, so the barcode is kept.
            if (mScanViewType == 0) {
                String serialRegex = bomQuestionInB.getSerialRegex();
                result = BarcodeUtil.getInstance().validateRegex(bomQuestionInB, mScanViewType, barCode, serialRegex);
            } else if (mScanViewType == 3) {
                String macRegex = bomQuestionInB.getMacRegex();
                result = BarcodeUtil.getInstance().validateRegex(bomQuestionInB, mScanViewType, barCode, macRegex);
            } else if (mScanViewType == 1) {
                String iccidRegex = bomQuestionInB.getIccidRegex();
                result = BarcodeUtil.getInstance().validateRegex(bomQuestionInB, mScanViewType, barCode, iccidRegex);
            } else if (mScanViewType == 2) {
                String imeiRegex = bomQuestionInB.getImeiRegex();
                result = BarcodeUtil.getInstance().validateRegex(bomQuestionInB, mScanViewType, barCode, imeiRegex);

            }
            if (!result) {
                invalidBarcodeList.add(barCode);
            }
        }

        // Removal happens only if at least one value passes. If all fail, the list and dialogTitle
        // are left as they were.
        if (invalidBarcodeList.size() < barCodeList.size()) {
            barCodeList.removeAll(invalidBarcodeList);
            dialogTitle = ConfigRepository.getInstance().getConfigMessage().BARCODE_PICK_FROM_SCANLIST_MSG;
        }
    }

    private void removePartNumberFromBarcodeList(ArrayList<String> barCodeList) {
        if (FormatUtil.isNullOrEmpty(barCodeList)) return;
        for (int i = 0; i < barCodeList.size(); i++) {
            String barCode = barCodeList.get(i);
            // After a removal, i is stepped back so the element that moved into slot i is also
            // checked. For ["P", "Q"] with P removed, Q is then checked at index 0.
            if (barCode.matches(PART_NUMBER_REGEX)) {
                barCodeList.remove(i);
                i--;
            }
        }
    }

    private void removeInvalidLengthBarcodeFromBarcodeList(ArrayList<String> barCodeList) {
        if (FormatUtil.isNullOrEmpty(barCodeList)) return;
        for (int i = 0; i < barCodeList.size(); i++) {
            String barcode = barCodeList.get(i);
            int validateResponse = getValidateResponse(barcode);
            // 1005 is the only response from getValidateResponse accepted anywhere in this class.
            // Any other value drops the barcode.
            if (1005 != validateResponse) {
                barCodeList.remove(i);
                i--;
            }
        }
    }

    @Override
    public void onBarcodeDialogItemClicked(String barcode) {
        if (mBarcodeClicked == BOM_GROUP_BARCODE_CLICKED) {
            List<String> barList = new ArrayList<>();
            barList.add(barcode);
            // A duplicate returns before the dismiss at the end, so the pick list stays open for
            // another choice after the error.
            List<String> duplicateBarcodeList = getDuplicateBarcodeList(barList);
            if (!FormatUtil.isNullOrEmpty(duplicateBarcodeList)) {
                return;
            }
            int validateResponse = getValidateResponse(barcode);
            // A wrong-length pick shows its error, but the pick list is still dismissed below.
            if (1005 == validateResponse) {
                mBOMScreenAdapter.updateListForSelectedBarcode(barcode, mBomGroupViewPosition, mBomPartScanViewPosition, mScanViewType);
            } else {
                String errorMsg = BarcodeUtil.getInstance().getErrorMsg(getActivity(), mScanViewType, validateResponse);
                showDialog(errorMsg);
            }
        } else {
            // Other-section picks go straight to the adapter without the duplicate or length
            // checks used for group rows.
            mBOMScreenAdapter.updateListForOtherSectionBarcode(barcode, mBomOtherSectionPosition, mScanViewType);
        }
        barCodeListSpinnerAlertDialog.dismiss();
    }

    @Override
    public boolean validateBarCode(String barcode, int scanViewType, boolean isEditBarcodeTextBoxValue) {
        // Only values typed or edited in the text box are validated here; any other change, such
        // as the uncheck of a value's old type, is let through. The scan view type is stored first
        // because getValidateResponse reads it.
        if (isEditBarcodeTextBoxValue) {
            this.mScanViewType = scanViewType;
            int validateResponse = getValidateResponse(barcode);
            if (1005 != validateResponse) {
                String errorMsg = BarcodeUtil.getInstance().getErrorMsg(getActivity(), mScanViewType, validateResponse);
                showDialog(errorMsg);
                return false;
            } else {
                return true;
            }
        } else return true;

    }

    /**
     * Reads the length for mScanViewType from the selected part question and stores it on the
     * shared BarcodeUtil instance before validating. The result therefore depends on mScanViewType
     * and mBomGroupViewPosition being set first.
     */
    private int getValidateResponse(String barcode) {
        BomScreenListItem bomScreenListItem = mBOMScreenAdapter.getBomScreenListItem(mBomGroupViewPosition);
        BOMQuestionInB bomQuestionInB = bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomPartSelectedPosition());

        String length = BarcodeUtil.getInstance().getBarcodeLength(bomQuestionInB, mScanViewType);
        BarcodeUtil.getInstance().setMaxLength(length);
        return BarcodeUtil.getInstance().validate(barcode);
    }

    /**
     * Every message from this class goes out through this method as an alert with the error title.
     */
    private void showDialog(String errorMsg) {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resTitle = R.string.error;
        dialogInfo.message = errorMsg;
        dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
        mDialogUtil.showAlertDialog(getActivity(), dialogInfo);
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();
        // After each database change, the top bar status for the "BOM" step is refreshed in the
        // activity-scoped view model.
        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());

    }

    private List<String> getDuplicateBarcodeList( List<String> barCodeList) {
        // Checked against the order, group, part position, type and value position stored at the
        // last group scan.
        List<String> duplicateBarcodeList = mBOMScreenAdapter.getDuplicateBarcodeList(barCodeList, mOrderId, mBomGroupId, mBomPartSelectedPosition, mScanViewType,mScanValuePositionInList);
        String errorMsg = "";
        // Joins the values with ", " and adds no separator after the last one, so [X, Y] becomes
        // "X, Y".
        for (int i = 0; i < duplicateBarcodeList.size(); i++) {
            String barcode = duplicateBarcodeList.get(i);
            if (i == duplicateBarcodeList.size() - 1) {
                errorMsg = errorMsg + barcode;
            } else {
                errorMsg = errorMsg + barcode + ", ";
            }
        }

        // Shows one alert listing every duplicate. Callers use the returned list to stop, or to
        // drop those values.
        if (!FormatUtil.isNullOrEmpty(duplicateBarcodeList)) {
            showDialog(getResources().getString(R.string.barcode_already_exist) + ":\n" + errorMsg);
        }
        return duplicateBarcodeList;
    }
}

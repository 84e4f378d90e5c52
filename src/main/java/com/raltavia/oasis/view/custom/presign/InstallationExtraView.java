/*
 * A custom layout that lets the user add, edit and delete up to ten installation-extra rows and
 * shows a running estimated total. Each row holds three fields: description, amount and tax
 * percent. Each field's EditText carries a string tag of the form "rowIndex type".
 * TextChangedWatcher parses that tag to write every edit into the matching InstallationExtra in
 * mInstallationExtraData, then notifies the listener and recalculates the total. View rows, list
 * entries and tags must stay aligned by index, so deletion re-tags the remaining rows. resetView
 * must run before any row is added because addChildView reads mWorkflowName, and setListener must
 * come first because the listener is called without a check.
 */
package com.raltavia.oasis.view.custom.presign;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.outbound.pojo.workflow.InstallationExtra;
import com.raltavia.oasis.model.outbound.pojo.workflow.InstallationExtraData;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.inputfilter.FloatUptoTwoDecimalInputFilter;
import com.raltavia.oasis.utilities.pojo.DialogInfo;

import java.math.BigDecimal;
import java.util.List;

public class InstallationExtraView extends RelativeLayout {

    private RelativeLayout mAddInstallationExtrasContainer;
    private LinearLayout mParentContainer;
    private LayoutInflater mInflater;
    private LinearLayout mEstimatedTotalContainer;
    /**
     * Index of the last row, or -1 when there are no rows, so the row count is mChildCounter + 1.
     */
    private int mChildCounter = -1;
    private DialogUtil mDialogUtil;
    private LinearLayout mHeaderContainer;
    private TextView mInstallationExtraText;
    private CharSequence mInstallationExtraDefaultText;
    private LinearLayout mHeaderCrossContainer;
    private TextView mEstimatedTotalTxt;
    private InstallationExtraViewListener mInstallationExtraViewListener;
    //Keeping trak of data information along with their indexes
    private static final int DESC_TYPE = 0;
    /**
     * Set only by resetView, and addChildView calls equals on it, so resetView must run before the
     * first row is built.
     */
    private String mWorkflowName;
    /**
     * The type constants are the second part of each EditText tag: 0 for description, 1 for amount
     * and 2 for tax.
     */
    private static final int AMOUNT_TYPE = 1;
    private static final int TAX_TYPE = 2;
    /**
     * Backing list for the rows, where list index i matches the i-th child of mParentContainer. It
     * is created on the first add, replaced by showChildEntries and set to null by resetView.
     */
    private InstallationExtraData mInstallationExtraData;

    public InstallationExtraView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);

        init();
    }

    public InstallationExtraView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public InstallationExtraView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        mDialogUtil = new DialogUtil();
        // With attachToRoot true, the layout's views become children of this view, and the
        // returned root is this view itself.
        View rootView = mInflater.inflate(R.layout.layout_installation_extras_item, this, true);

        mAddInstallationExtrasContainer = (RelativeLayout) rootView.findViewById(R.id.add_installation_container);

        mParentContainer = (LinearLayout) rootView.findViewById(R.id.installation_extras_data);

        mInstallationExtraText = (TextView) rootView.findViewById(R.id.installation_extra_text);
        // Captures the layout's header text so resetView can restore it after the S2 workflow has
        // replaced it.
        mInstallationExtraDefaultText = mInstallationExtraText.getText();

        mEstimatedTotalContainer = (LinearLayout) rootView.findViewById(R.id.estimated_total_parent);

        mHeaderCrossContainer = (LinearLayout) rootView.findViewById(R.id.header_cross_option_parent);

        mHeaderContainer = (LinearLayout) rootView.findViewById(R.id.header_view);

        mEstimatedTotalTxt = (TextView) rootView.findViewById(R.id.total_text);

        mAddInstallationExtrasContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //Controlling the number of installation extra entries limited to 10
                if (mChildCounter == 9) {
                    // At 9 there are already ten rows (indices 0 to 9), so a warning with only an
                    // OK button (-1 means no negative button, null means no action) is shown and
                    // nothing is added.
                    mDialogUtil.showAlertDialog(getContext(),
                            prepareAlertDialog(R.string.warning, R.string.installation_add_warn, R.string.ok,
                                    -1, null));
                    return;
                }
                // The first add after a reset finds the data null, so a fresh container is created
                // here.
                if (mChildCounter == -1) {
                    mInstallationExtraData = new InstallationExtraData();
                }
                // The counter is incremented before addChildView so the new row's tags use its own
                // index. For example, the first add goes from -1 to 0 and gives the tags "0 0", "0
                // 1" and "0 2".
                mChildCounter++;
                addChildView("", "", "");//empty data entry with all three view
                // A matching empty entry is appended so that list index equals row index, which
                // the watcher relies on when it calls get(index).
                InstallationExtra installationExtra = new InstallationExtra();
                installationExtra.setAmount("");
                installationExtra.setDescription("");
                installationExtra.setTax("");
                mInstallationExtraData.addInstallationExtra(installationExtra);

                mInstallationExtraViewListener.onChildListChanged(mInstallationExtraData);

            }
        });
    }

    /**
     * Adds the child view with preloaded data entries
     *
     * @param desc   description entry
     * @param amount amount entry
     * @param tax    tax entry
     */
    private void addChildView(String desc, String amount, String tax) {
        // Each call appends exactly one row at the end, so mChildCounter must already hold the new
        // row's index.
        View containerView = mInflater.inflate(R.layout.layout_installation_extras_data, null, false);
        mParentContainer.addView(containerView);
        mParentContainer.setVisibility(View.VISIBLE);
        mHeaderContainer.setVisibility(View.VISIBLE);
        mEstimatedTotalContainer.setVisibility(View.VISIBLE);

        //Populating description field
        EditText descEditTxt = (EditText) containerView.findViewById(R.id.desc_data);
        // A tag such as "3 0" marks the description of row 3. afterTextChanged splits the tag on
        // the space.
        descEditTxt.setTag(mChildCounter + " " + DESC_TYPE);
        // setText runs before the watcher is attached, so preloaded text neither writes back to
        // the data nor calls the listener.
        if (desc != null && !desc.equals(""))
            descEditTxt.setText(desc);
        // Description input is limited to 255 characters.
        descEditTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
        descEditTxt.addTextChangedListener(new TextChangedWatcher(descEditTxt));

        //Populating Amount field
        EditText amountEditTxt = (EditText) containerView.findViewById(R.id.amount_data);
        amountEditTxt.setTag(mChildCounter + " " + AMOUNT_TYPE);
        if (amount != null && !amount.equals(""))
            amountEditTxt.setText(amount);
        amountEditTxt.addTextChangedListener(new TextChangedWatcher(amountEditTxt));
        amountEditTxt.setFilters(new InputFilter[]{new FloatUptoTwoDecimalInputFilter()});

        //Populating Tax field
        EditText taxEditTxt = (EditText) containerView.findViewById(R.id.tax_data);
        taxEditTxt.setTag(mChildCounter + " " + TAX_TYPE);
        if (tax != null && !tax.equals(""))
            taxEditTxt.setText(tax);
        taxEditTxt.addTextChangedListener(new TextChangedWatcher(taxEditTxt));
        taxEditTxt.setFilters(new InputFilter[]{new FloatUptoTwoDecimalInputFilter()});

        ImageView deleteOption = (ImageView) containerView.findViewById(R.id.cross_option);
        // In S2, rows are read-only: there is no delete icon, text wraps over several lines, and
        // all three fields are disabled.
        if (mWorkflowName.equals("S2")) {
            deleteOption.setVisibility(GONE);
            enableWrapContent(descEditTxt);
            enableWrapContent(amountEditTxt);
            enableWrapContent(taxEditTxt);
            disableView(descEditTxt);
            disableView(amountEditTxt);
            disableView(taxEditTxt);

        } else {
            // The delete icon is tagged with its row index as an Integer, and updateTags rewrites
            // this tag after any removal.
            deleteOption.setTag(mChildCounter);
            deleteOption.setOnClickListener(new OnClickListener() {
                @SuppressWarnings("SuspiciousMethodCalls")
                @Override
                public void onClick(final View v) {
                    DialogUtil.AlertButtonClickListener clickListener = new DialogUtil.AlertButtonClickListener() {
                        @Override
                        public void onClick() {
                            // This assumes the icon's direct parent is the row's LinearLayout,
                            // which is removed as a whole.
                            mParentContainer.removeView((LinearLayout) v.getParent());
                            //removing the item at this index from the data
                            mInstallationExtraData.removeInstallationExtra((Integer) v.getTag());
                            updateTags(); //updating all the tags associated with the text views below to this one to reflect correct data while traversing in list

                            // The counter drops by one after re-tagging so that it again points at
                            // the last remaining row.
                            mChildCounter--;
                            // The total is recomputed from the list after removal, without reading
                            // the views.
                            calculateTotal();
                            // Removing the last row resets the view, which hides the containers
                            // and sets the data to null. In that case the listener on the next
                            // line receives null.
                            if (mChildCounter == -1) {
                                resetView(mWorkflowName);
                            }
                            mInstallationExtraViewListener.onChildListChanged(mInstallationExtraData);
                        }
                    };
                    // The row is removed only if the user confirms with the positive button.
                    // Declining leaves everything unchanged.
                    mDialogUtil.showAlertDialog(getContext(),
                            prepareAlertDialog(R.string.warning, R.string.installation_delete_warn, R.string.yes, R.string.no,
                                    clickListener));
                }
            });
        }


    }

    /**
     * Enabling wrap content for searchedit for S2 workflow
     */
    private void enableWrapContent(EditText mDescTxt) {
        // With TYPE_NULL the field no longer takes typed input, and setSingleLine(false) lets long
        // text wrap.
        mDescTxt.setInputType(InputType.TYPE_NULL);
        mDescTxt.setSingleLine(false);
    }

    /**
     * Making disable changes for S2 workflow
     */
    private void disableView(EditText descEditTxt) {
        // The field is disabled but its text is kept black so it stays readable against the
        // disabled-note background.
        descEditTxt.setEnabled(false);
        descEditTxt.setTextColor(Color.BLACK);
        descEditTxt.setBackground(getContext().getDrawable(R.drawable.shape_disable_note));
    }

    /**
     * Resets the view for next workflow changes
     */
    public void resetView(String workFlow) {
        // Stored for addChildView, and reused when a deletion empties the list and calls resetView
        // again.
        mWorkflowName = workFlow;
        // Only S2 hides the add button and header cross. Other workflows restore them and the
        // header text to the layout's initial state.
        if (workFlow.equals("S2")) {
            mAddInstallationExtrasContainer.setVisibility(GONE);
            mInstallationExtraText.setText(getResources().getString(R.string.installation_extras_req));
            mHeaderCrossContainer.setVisibility(GONE);

        } else {
            mAddInstallationExtrasContainer.setVisibility(VISIBLE);
            mInstallationExtraText.setText(mInstallationExtraDefaultText);
            mHeaderCrossContainer.setVisibility(VISIBLE);
        }
        // All rows and data are discarded, so the caller must repopulate through showChildEntries
        // or the add button.
        mChildCounter = -1;
        mParentContainer.removeAllViews();
        mParentContainer.setVisibility(View.GONE);
        mEstimatedTotalContainer.setVisibility(View.GONE);
        mHeaderContainer.setVisibility(View.GONE);
        mInstallationExtraData = null;
    }

    /**
     * Adds the amount values for total estimation
     */
    private void calculateTotal() {
        double totalAmount = 0;
        List<InstallationExtra> extras = mInstallationExtraData.getInstallationExtraList();
        for (int i = 0; i < extras.size(); i++) {
            InstallationExtra installationExtra = extras.get(i);
            String amount = installationExtra.getAmount();
            String tax = installationExtra.getTax();
            // An empty string or a lone "." counts as 0, because Double.parseDouble would throw
            // NumberFormatException on either.
            double tempAmount = (amount != null && !amount.equals("") && !amount.equals(".")) ? Double.parseDouble(amount) : 0;
            double tempTax = (tax != null && !tax.equals("") && !tax.equals(".")) ? Double.parseDouble(tax) : 0;
            // Tax is a percentage of the amount. For example, amount 100 with tax 8.25 adds 100 +
            // 100 × 8.25 / 100 = 108.25.
            totalAmount = totalAmount + tempAmount + tempAmount * tempTax / 100;  //Estimating total amount including taxes across all entries
        }
        // new BigDecimal(double) keeps the double's exact binary value before half-even rounding
        // to two places. toPlainString avoids exponent notation in the displayed total.
        BigDecimal bd = new BigDecimal(totalAmount).setScale(2, BigDecimal.ROUND_HALF_EVEN);  //rounding to second decimal position
        mEstimatedTotalTxt.setText(getContext().getResources().getString(R.string.dollar_sign) + bd.toPlainString());
    }

    /**
     * Listener for installation extra data change
     */
    public void setListener(InstallationExtraViewListener listener) {
        mInstallationExtraViewListener = listener;
    }

    /**
     * Populating back installation extra data
     *
     * @param installationExtraData
     */
    public void showChildEntries(InstallationExtraData installationExtraData) {
        // The caller's object is kept by reference, so later edits and the "0" defaults below
        // change it directly.
        mInstallationExtraData = installationExtraData;
        mChildCounter = -1;
        List<InstallationExtra> extras = installationExtraData.getInstallationExtraList();
        for (int i = 0; i < extras.size(); i++) {
            InstallationExtra installationExtra = extras.get(i);
            // Empty amount or tax is rewritten to "0" in the caller's data so the row shows 0.
            // getAmount and getTax must not be null here, since equals is called on them.
            if (installationExtra.getAmount().equals(""))
                installationExtra.setAmount(Integer.toString(0));
            if (installationExtra.getTax().equals(""))
                installationExtra.setTax(Integer.toString(0));
            // The counter is incremented before each addChildView so row i gets tags with index i,
            // starting from 0.
            mChildCounter++;
            addChildView(installationExtra.getDescription(), installationExtra.getAmount(), installationExtra.getTax());
        }
        // The total is computed once after all rows are built, because setText on the rows ran
        // before their watchers existed and triggered nothing.
        calculateTotal();
        mParentContainer.setVisibility(View.VISIBLE);
        mHeaderContainer.setVisibility(View.VISIBLE);
        mEstimatedTotalContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Creating alert dialog info
     *
     * @param resTitle        title for dialog not MANDATORY
     * @param resMessage      message for dialog to be displayed MANDATORY
     * @param resPosButton    positive button created MANDATORY
     * @param resNegButton    negative button for dialog -1 if not needed NOT MANDATORY
     * @param clickListener   clicklistener for positive button , pass null if none NOT MANDATORY
     * @return dialoginfo for the dialog util
     */
    private DialogInfo prepareAlertDialog(int resTitle, int resMessage, int resPosButton, int resNegButton, DialogUtil.AlertButtonClickListener clickListener) {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = resMessage;
        dialogInfo.resTitle = resTitle;
        dialogInfo.resPosButtonText = resPosButton;
        // When -1 is passed, resNegButtonText keeps DialogInfo's default, which gives a dialog
        // with a single button.
        if (resNegButton != -1)
            dialogInfo.resNegButtonText = resNegButton;
        dialogInfo.posClickListener = clickListener;
        return dialogInfo;
    }

    /**
     * updating tags associated with the textviews after removal of child
     */
    private void updateTags() {
        // Children are walked in display order so that position i becomes the new index. For
        // example, if row 1 of rows 0, 1 and 2 is deleted, the old row 2 is re-tagged "1 0", "1
        // 1", "1 2" and its delete icon gets 1, matching the shifted list.
        for (int i = 0; i < mParentContainer.getChildCount(); i++) {
            final View subView = mParentContainer.getChildAt(i);
            EditText mDescTxt = (EditText) subView.findViewById(R.id.desc_data);
            mDescTxt.setTag(i + " " + DESC_TYPE);
            EditText mAmountTxt = (EditText) subView.findViewById(R.id.amount_data);
            mAmountTxt.setTag(i + " " + AMOUNT_TYPE);
            EditText mTaxTxt = (EditText) subView.findViewById(R.id.tax_data);
            mTaxTxt.setTag(i + " " + TAX_TYPE);
            ImageView deleteOption = (ImageView) subView.findViewById(R.id.cross_option);
            deleteOption.setTag(i);
        }
    }
    /**
     * Writes the edited text into the list entry that its EditText's tag points to.
     */
    public class TextChangedWatcher implements TextWatcher {
        private EditText mEditText;

        public TextChangedWatcher(EditText editText) {
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag is read at edit time rather than when the watcher is created, so renumbering
            // by updateTags takes effect.
            String tag = (String) mEditText.getTag();
            String[] splits = tag.split(" ");
            InstallationExtra installationExtra = mInstallationExtraData.getInstallationExtraList().get(Integer.parseInt(splits[0]));
            if (Integer.parseInt(splits[1]) == DESC_TYPE) {
                installationExtra.setDescription(mEditText.getText().toString());
            } else if (Integer.parseInt(splits[1]) == AMOUNT_TYPE) {
                installationExtra.setAmount(mEditText.getText().toString());
            } else if (Integer.parseInt(splits[1]) == TAX_TYPE) {
                installationExtra.setTax(mEditText.getText().toString());
            }
            // The listener is notified before the total is refreshed. Both the listener and the
            // data must be non-null here.
            mInstallationExtraViewListener.onChildListChanged(mInstallationExtraData);
            calculateTotal();
        }

    }

    /**
     * Receives the whole data object after every add, delete or edit.
     */
    public interface InstallationExtraViewListener {

        void onChildListChanged(InstallationExtraData installationExtraData);
    }
}

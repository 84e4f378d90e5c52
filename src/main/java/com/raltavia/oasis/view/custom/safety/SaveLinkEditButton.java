/*
 * Custom vertical view holding a save-link button and an edit button for the safety screen;
 * setLinkType decides which of them is shown. Save-link reports onSaveLinkBtnClicked and then
 * hides both buttons. Edit asks for confirmation in a dialog and reports modifySafety only when
 * the user picks yes. The listener must be set with setSaveLinkEditButtonListener before either
 * button is tapped.
 */
package com.raltavia.oasis.view.custom.safety;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;

public class SaveLinkEditButton extends LinearLayout {
    private Context mContext;
    private RelativeLayout mSaveLinkBtn;
    private RelativeLayout mEditBtn;
    private SaveLinkEditButtonListener mSaveLinkEditButtonListener;

    public SaveLinkEditButton(Context context) {
        super(context);
        init(context);
    }

    public SaveLinkEditButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SaveLinkEditButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SaveLinkEditButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this; it inflates the layout with a null root, caches both buttons,
     * wires their clicks and adds the result as a child.
     */
    public void init(Context context) {
        setOrientation(VERTICAL);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate and link the view
        View layoutView = inflater.inflate(R.layout.layout_safety_save_link_edit_btn, null);
        mSaveLinkBtn = (RelativeLayout) layoutView.findViewById(R.id.save_link_btn);
        mEditBtn = (RelativeLayout) layoutView.findViewById(R.id.edit_btn);
        // Both buttons are hidden after the callback, so save-link cannot be tapped again until
        // setLinkType shows them.
        mSaveLinkBtn.setOnClickListener((View clickedView) -> {
            mSaveLinkEditButtonListener.onSaveLinkBtnClicked();
            mEditBtn.setVisibility(GONE);
            mSaveLinkBtn.setVisibility(GONE);
        });

        mEditBtn.setOnClickListener((View clickedView) -> {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.action = 1000;
            dialogInfo.resTitle = R.string.alert;
            dialogInfo.resMessage = R.string.msg_modify_safety_delete_prev_sign;
            dialogInfo.resPosButtonText = R.string.yes;
            dialogInfo.resNegButtonText = R.string.no;
            // Only a positive listener is set, so declining the dialog calls nothing on this
            // view's listener.
            dialogInfo.posClickListener = () -> {
                mSaveLinkEditButtonListener.modifySafety();
            };
            DialogUtil dialogUtil = new DialogUtil();
            dialogUtil.showAlertDialog(mContext, dialogInfo);
        });


        addView(layoutView);
    }

    public void setSaveLinkEditButtonListener(SaveLinkEditButtonListener saveLinkEditButtonListener) {
        mSaveLinkEditButtonListener = saveLinkEditButtonListener;
    }

    public void setEditBtnVisibility(int visibility) {

    }

    public void setSaveLinkBtnVisibility(int visibility) {

    }

    public interface SaveLinkEditButtonListener {
        void onSaveLinkBtnClicked();

        void modifySafety();
    }

    /**
     * Assign the visibility of the button.
     */
    public void setLinkType(int linkType, boolean isLinked) {
        // Starts hidden, so unknown link types, and type 3 without a link, leave the whole view
        // gone. Types 1 and 2 show only edit, and type 3 with a link shows only save-link.
        // Example: setLinkType(3, false) hides the view.
        setVisibility(GONE);
        switch (linkType) {
            case 1:
                setVisibility(VISIBLE);
                mEditBtn.setVisibility(VISIBLE);
                mSaveLinkBtn.setVisibility(GONE);
                break;
            case 2:
                setVisibility(VISIBLE);
                mEditBtn.setVisibility(VISIBLE);
                mSaveLinkBtn.setVisibility(GONE);
                break;
            case 3:
                if (isLinked) {
                    setVisibility(VISIBLE);
                    mSaveLinkBtn.setVisibility(VISIBLE);
                    mEditBtn.setVisibility(GONE);
                }
                break;
        }
    }
}

/*
 * Represents a signature question as a capture button, a preview image with a remove icon, and a
 * container that is outlined while a required signature is missing. Capturing and storing happen
 * outside this view. Clicks on the button, the remove icon and the preview go through onClick to
 * the SignatureListener, and the host later pushes the resulting bitmap back with
 * setSignatureImage. setMandatory must come before setSignatureDescTxt and setSignatureImage,
 * because both read isMandatory at call time.
 */
package com.raltavia.oasis.view.custom.safety;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.TextUtil;
import com.raltavia.oasis.utilities.helper.UiUtil;

public class QuesSignatureView extends LinearLayout implements View.OnClickListener {

    private Button mSignatureBtn;
    private ImageView mSignatureImg, mRemoveImg;
    private TextView mSignatureDescTxt;
    private ConstraintLayout mSignatureImgContainerLayout;
    private SignatureListener mSignatureListener;
    private int isMandatory;

    public QuesSignatureView(Context context) {
        super(context);
        init(context);
    }

    public QuesSignatureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuesSignatureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public QuesSignatureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_question_type_signature, null);
        mSignatureBtn = view.findViewById(R.id.signature_btn);
        mSignatureImg = view.findViewById(R.id.signature_img);
        mRemoveImg = view.findViewById(R.id.remove_img);
        mSignatureDescTxt = view.findViewById(R.id.signature_desc_txt);
        mSignatureImgContainerLayout = view.findViewById(R.id.signature_img_container_layout);
        mSignatureBtn.setOnClickListener(this);
        mRemoveImg.setOnClickListener(this);
        // All three clickable children share one onClick, which tells them apart by resource id.
        mSignatureImg.setOnClickListener(this);
        addView(view);
    }

    public void setSignatureDescTxt(String desc) {
        if (isMandatory == 1) {
            mSignatureDescTxt.setText(TextUtil.addStarToText(desc));
        } else {
            mSignatureDescTxt.setText(desc);
        }
    }

    public void setMandatory(int mandatory) {
        this.isMandatory = mandatory;
    }

    /**
     * Passing null hides both the preview and the remove icon, so a removed signature is shown by
     * calling this method with null.
     */
    public void setSignatureImage(Bitmap signaturImg) {
        mSignatureImg.setImageBitmap(signaturImg);
        mSignatureImg.setBackgroundResource(R.drawable.shape_signature_border);
        if (signaturImg == null) {
            mRemoveImg.setVisibility(GONE);
            mSignatureImg.setVisibility(GONE);
        } else {
            mRemoveImg.setVisibility(VISIBLE);
            mSignatureImg.setVisibility(VISIBLE);
        }
        // With mandatory 1 and a bitmap the outline is cleared, with mandatory 1 and null it shows
        // shape_safety_mandatory_outline, and with mandatory 0 it is always cleared.
        if ((isMandatory == 1 && signaturImg != null) || isMandatory == 0) {
            mSignatureImgContainerLayout.setBackground(null);
        } else {
            mSignatureImgContainerLayout.setBackgroundResource(R.drawable.shape_safety_mandatory_outline);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signature_btn:
                // The view's own id is passed so that one listener can serve several signature
                // questions and know which one to update.
                mSignatureListener.openCaptureSignatureActivity(getId());
                break;
            case R.id.remove_img:
                mSignatureListener.removeSignature(getId());
                break;
            case R.id.signature_img:
                // No id is passed here, so this call alone does not tell the listener which
                // question's preview was tapped.
                mSignatureListener.displaySignature();
                break;
            default:
                break;
        }
    }

    public void setSignatureListener(SignatureListener signatureListener) {
        mSignatureListener = signatureListener;
    }

    public interface SignatureListener {
        void openCaptureSignatureActivity(int viewId);

        void removeSignature(int viewId);

        void displaySignature();
    }

    /**
     * Applies to this whole view, so the capture button, the preview and the remove icon are
     * switched together.
     */
    public void setLock(boolean isEnabled) {
        UiUtil.enableDisableViewGroup(this, isEnabled);
    }
}

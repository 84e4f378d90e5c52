package com.raltavia.oasis.view.custom.presign;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raltavia.oasis.R;

/**
 * Signature row of the pre-sign (S1) and customer acceptance (S2) lists: the question text with a
 * capture icon, and below it the captured signature with a remove icon. The adapters fill the
 * children (signature_desc, signature_data, signature_data_container, divider_view) themselves.
 */
public class CustomerSignatureView extends RelativeLayout {

    private CaptureSignatureClickListener mCaptureSignatureClickListener;

    public CustomerSignatureView(Context context) {
        super(context);
        init(context);
    }

    public CustomerSignatureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomerSignatureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The row fills the parent's width and wraps its height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Attaching to this view makes the layout's children its own, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_customer_signature, this, true);
        // The listener is set by the adapter's view holder right after construction.
        findViewById(R.id.signature_label).setOnClickListener(v -> mCaptureSignatureClickListener.onCaptureSignature());
        // Tapping the captured signature, rather than the question, reports onClickSignatureData.
        findViewById(R.id.signature_data).setOnClickListener(v -> mCaptureSignatureClickListener.onClickSignatureData());
        findViewById(R.id.remove_sign_option).setOnClickListener(v -> mCaptureSignatureClickListener.removeSignature());
    }

    /**
     * Sets the space above the row; the adapters give the first signature of a list some room.
     * The workflow (S1 or S2) is the caller's and does not change the layout.
     */
    public void setLayoutTopMargin(int topMargin, String workflowId) {
        // Only the signature label moves. Its params must be MarginLayoutParams, which holds for a
        // child of a RelativeLayout.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(R.id.signature_label).getLayoutParams();
        params.topMargin = topMargin;
        // The params are set again so that a new layout pass is requested.
        findViewById(R.id.signature_label).setLayoutParams(params);
    }

    public void setCaptureSignatureClickListener(CaptureSignatureClickListener listener) {
        mCaptureSignatureClickListener = listener;
    }

    public interface CaptureSignatureClickListener {
        void onClickSignatureData();

        void removeSignature();

        void onCaptureSignature();
    }
}

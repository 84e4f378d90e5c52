package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltavia.oasis.R;

import java.io.File;

/**
 * One attachment (signature or photo) of the record list: the image stored on the device, its
 * file name and its upload status icon.
 */
public class RecordAttachmentSignatureView extends RecordView {

    private ImageView mAttachmentImg;
    private TextView mAttachmentNameTxt;
    private ImageView mUploadStatusImg;

    public RecordAttachmentSignatureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_record_attachment_signature, null);
        mAttachmentImg = (ImageView) view.findViewById(R.id.attachment_img);
        mAttachmentNameTxt = (TextView) view.findViewById(R.id.attachment_name_txt);
        mUploadStatusImg = (ImageView) view.findViewById(R.id.upload_status_img);
        addView(view);
    }

    /**
     * @param imageUrl path of the image file on the device
     */
    public void setImageUrl(String imageUrl) {
        // A null path throws here. The name shown is the last path segment, e.g. "/x/y/sig_1.png"
        // shows "sig_1.png".
        File file = new File(imageUrl);
        mAttachmentNameTxt.setText(file.getName());
        // Glide loads the file off the main thread. Loading again into the same ImageView replaces
        // the previous request, which matters when a row is reused.
        Glide.with(getContext()).load(file).into(mAttachmentImg);
    }

    /**
     * @param uploadStatusIcon drawable of the upload status, as given by OrderUtil.getUploadStatusIcon
     */
    public void setUploadStatus(int uploadStatusIcon) {
        mUploadStatusImg.setImageResource(uploadStatusIcon);
    }
}

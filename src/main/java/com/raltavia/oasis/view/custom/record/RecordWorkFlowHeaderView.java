/*
 * Builds a collapsible workflow header row inside the vertical RecordView. init inflates the
 * header layout, keeps its parts and wires its click targets, and setData, setExpanded and
 * setUploadStatus then fill it in. The expanded flag lives here: a tap on the image container
 * flips it, redraws the arrow and tells the RecordWorkFlowHeaderListener, while setExpanded
 * changes it without telling anyone. Arrow and upload icons come from theme attributes resolved at
 * call time.
 */
package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.pojo.RecordItem;

import timber.log.Timber;

public class RecordWorkFlowHeaderView extends RecordView {
    private Context mContext;
    private TextView mWorkFlowHeaderNameTxt;
    private CardView mWorkFlowCardView;
    private ImageView mDropDownImg;
    private ImageView mUploadStatusImg;
    private ImageView mWorkFlowImg;
    private RelativeLayout mWorkFlowHeaderContainerLayout;
    private RelativeLayout mWorkFlowImgNameContainerLayout;
    private RelativeLayout mImageContainerLayout;
    private RecordWorkFlowHeaderListener mRecordWorkFlowHeaderListener;
    /**
     * Current expanded state; it starts false, so the first tap on the image container expands.
     */
    private boolean isExpanded;

    private ImageView mStatusCompleteImg;

    public RecordWorkFlowHeaderView(Context context) {
        super(context);
        init(context);

    }

    public RecordWorkFlowHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public RecordWorkFlowHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public RecordWorkFlowHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Runs after RecordView's constructor and its own private init, which shares the name but is a
     * separate method. The layout is inflated with a null root, so the root's layout_ attributes
     * are dropped and addView gives it the vertical LinearLayout defaults: full width, wrapped
     * height.
     */
    private void init(Context context) {
        this.setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_record_work_flow_header, null);
        mWorkFlowHeaderNameTxt = view.findViewById(R.id.work_flow_name_txt);
        mWorkFlowCardView = view.findViewById(R.id.work_flow_card_view);
        mDropDownImg = view.findViewById(R.id.drop_down_img);
        mStatusCompleteImg = view.findViewById(R.id.status_complete_img);
        mUploadStatusImg = view.findViewById(R.id.upload_status_img);
        mWorkFlowImg = view.findViewById(R.id.work_flow_img);
        mWorkFlowHeaderContainerLayout = view.findViewById(R.id.work_flow_header_container_layout);
        mWorkFlowImgNameContainerLayout = view.findViewById(R.id.work_flow_img_name_container_layout);
        mImageContainerLayout = view.findViewById(R.id.image_container_layout);
        this.addView(view);

        // The listener must be set before any tap, as this handler and the name container's call
        // it without a null check.
        mImageContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpanded = !isExpanded;

                setArrowImg(isExpanded);
                mRecordWorkFlowHeaderListener.recordWorkFlowHeaderClicked(isExpanded);
                Timber.d("IsExapnded " + isExpanded);
            }
        });
        // Setting even an empty listener makes the image clickable, so taps on the image itself
        // are consumed and trigger nothing.
        mWorkFlowImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mWorkFlowImgNameContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecordWorkFlowHeaderListener.onWorkFlowImgClicked();
            }
        });

    }

    /**
     * A reused header starts with the completion mark invisible, which still keeps its space, and
     * shows it only for complete items. A workflow image resource of -1 clears the image.
     */
    public void setData(RecordItem data) {
        mWorkFlowHeaderNameTxt.setText(data.getText());

        mStatusCompleteImg.setVisibility(INVISIBLE);
        if (data.isComplete())
            mStatusCompleteImg.setVisibility(VISIBLE);
        int imageSrc = data.getWorkFlowImageResoure();
        if (imageSrc == -1) {
            mWorkFlowImg.setImageBitmap(null);
        } else {
            mWorkFlowImg.setImageResource(imageSrc);
        }
    }

    /**
     * Sets the state and arrow from outside, for example when rebinding, without calling the
     * listener.
     */
    public void setExpanded(boolean expanded) {
        isExpanded = expanded;

        setArrowImg(isExpanded);
    }

    /**
     * Picks the down arrow when expanded and the right arrow otherwise, each read from a theme
     * attribute.
     */
    private void setArrowImg(boolean isExpanded) {
        if (isExpanded)
            changeBackground(mDropDownImg, R.attr.record_down_arrow);
        else
            changeBackground(mDropDownImg, R.attr.record_right_arrow);
    }

    public void setRecordWorkFlowHeaderListener(RecordWorkFlowHeaderListener recordWorkFlowHeaderListener) {
        this.mRecordWorkFlowHeaderListener = recordWorkFlowHeaderListener;
    }

    /**
     * Status 3 shows ic_cloud_green untinted; 1 and 2 show ic_cloud_crossed and 0 shows
     * ic_cloud_gray, both tinted with bottom_navigation_text; any other value removes the icon but
     * leaves that tint set.
     */
    public void setUploadStatus(int uploadStatus) {
        if (uploadStatus != 3) {
            changeBackgroundTint(mUploadStatusImg, R.attr.bottom_navigation_text);
        } else {
            mUploadStatusImg.setBackgroundTintList(null);
        }
        if (uploadStatus == 3) {
            mUploadStatusImg.setBackgroundResource(R.drawable.ic_cloud_green);
        } else if (uploadStatus == 1 || uploadStatus == 2) {
            mUploadStatusImg.setBackgroundResource(R.drawable.ic_cloud_crossed);
        } else if (uploadStatus == 0) {
            mUploadStatusImg.setBackgroundResource(R.drawable.ic_cloud_gray);
        } else {
            mUploadStatusImg.setBackground(null);
        }

    }


    /**
     * Resolves the theme attribute to a color resource and applies it as a background tint,
     * keeping the current drawable.
     */
    public void changeBackgroundTint(View view, int color) {
        int[] attrs = new int[]{color};
        TypedArray ta = getContext().obtainStyledAttributes(attrs);
        int drawableFromTheme = ta.getResourceId(0, 0);
        view.setBackgroundTintList(getResources().getColorStateList(drawableFromTheme));
        ta.recycle();

    }

    /**
     * Resolves the theme attribute to a drawable resource and sets it as the background; unlike
     * changeBackgroundTint, it replaces the drawable itself.
     */
    public void changeBackground(View view, int color) {
        int[] attrs = new int[]{color};
        TypedArray ta = getContext().obtainStyledAttributes(attrs);
        int drawableFromTheme = ta.getResourceId(0, 0);
        view.setBackgroundResource(drawableFromTheme);
        ta.recycle();

    }

    /**
     * recordWorkFlowHeaderClicked gets the state after the toggle; onWorkFlowImgClicked comes from
     * taps on the image and name container.
     */
    public interface RecordWorkFlowHeaderListener {
        void recordWorkFlowHeaderClicked(boolean isExpanded);

        void onWorkFlowImgClicked();

    }
}

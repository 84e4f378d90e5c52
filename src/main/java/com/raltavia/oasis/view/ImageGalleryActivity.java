/*
 * Shows the photos of one order in a full-screen, swipeable pager with an "n of total" counter,
 * previous and next arrows, an exit button and a delete that asks for confirmation. onCreate
 * builds the views through initView, then reads the intent extras, asks the view model for the
 * photo data and the starting page, and wires an adapter into the pager. Page changes, arrow
 * clicks and deletes all read the same adapter count, so the counter and arrow visibility are
 * refreshed from it after each move. The adapter is created only when extras are present, and the
 * listeners set in initView read it when they fire.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.ImageGalleryAdapter;
import com.raltavia.oasis.model.outbound.pojo.workflow.ImageData;
import com.raltavia.oasis.model.outbound.pojo.workflow.PhotoData;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.viewmodel.ImageGalleryVM;

public class ImageGalleryActivity extends LocalizationActivity implements View.OnClickListener {

    private ViewPager  mImageViewPager;
    private TextView   mCountTextView;
    private ImageView  mDeleteImageView;
    private ImageView  mExitImageView;
    private ImageView  mLeftNavigationImageView;
    private ImageView  mRightNavigationImageView;
    private ImageGalleryVM mImageGalleryViewModel;

    private DialogUtil         mDialogUtil;
    private ImageGalleryAdapter mImageGalleryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title removal and fullscreen flag are requested before initView calls
        // setContentView, because window features must be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        mDialogUtil = new DialogUtil();

        Bundle extras = getIntent().getExtras();
        if (extras != null){
            String orderId = extras.getString("orderId");
            int position = extras.getInt("position");
            String quesId = extras.getString("quesId");
            String workflow = extras.getString("workflow");
            // The workflow name is handed to the view model before any data is fetched from it.
            mImageGalleryViewModel.setScreenName(workflow);
            //Pass the order Id
            PhotoData photoData = mImageGalleryViewModel.getPhotoDataToRender(orderId);
            mImageGalleryAdapter = new ImageGalleryAdapter(this, photoData);
            mImageViewPager.setAdapter(mImageGalleryAdapter);
            // The view model maps the question id and the position from the intent to the pager
            // index to open on.
            int selectedPosition = mImageGalleryViewModel.getSelectedPosition(quesId, position);
            mImageViewPager.setCurrentItem(selectedPosition);
            // The counter is 1-based: index 2 in a 5-image adapter reads "3 of 5".
            mCountTextView.setText((selectedPosition + 1) + "  " + getString(R.string.of) + "  " + mImageGalleryAdapter.getCount() );
            // Both helpers take the 1-based position, the same form that onPageSelected passes.
            showHideRightNav(selectedPosition + 1);
            showHideLeftNav(selectedPosition + 1);
        }
    }

    /**
     * Sets the theme here, after super.onCreate and before setContentView, so the layout is
     * inflated with it.
     */
    private void initView(){
        // The view model is fetched first because its theme choice must be applied before the
        // layout is inflated below.
        mImageGalleryViewModel = ViewModelProviders.of(this).get(ImageGalleryVM.class);
        if(mImageGalleryViewModel.isThemeDark())
            setTheme(R.style.AppTheme_Dark);
        else
            setTheme(R.style.AppTheme_Light);
        setContentView(R.layout.activity_image_gallery);

        mCountTextView = findViewById(R.id.image_count);
        mImageViewPager = findViewById(R.id.image_view_pager);
        mImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This runs for swipes and also for setCurrentItem calls from the arrows, so the
                // counter and arrows follow whichever page is shown.
                mCountTextView.setText((position + 1) + "  " + getString(R.string.of) + "  " + mImageGalleryAdapter.getCount() );
                showHideRightNav(position + 1);
                showHideLeftNav(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mLeftNavigationImageView = findViewById(R.id.left_nav);
        mLeftNavigationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentItem = mImageViewPager.getCurrentItem();
                // The guard keeps the index from going below zero on the first page.
                if (currentItem > 0) {
                    mImageViewPager.setCurrentItem(--currentItem);
                }
            }
        });
        mRightNavigationImageView = findViewById(R.id.right_nav);
        mRightNavigationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentItem = mImageViewPager.getCurrentItem();
                // This moves one page forward, and showHideRightNav hides this arrow on the last
                // page.
                if (currentItem < mImageGalleryAdapter.getCount())
                    mImageViewPager.setCurrentItem(++currentItem);
            }
        });
        mExitImageView = findViewById(R.id.exit_image);
        mExitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit only finishes the activity, with no result set for the caller.
                finish();
            }
        });
        mDeleteImageView = findViewById(R.id.delete_image);
        mDeleteImageView.setOnClickListener(this);
    }

    /**
     * The position is 1-based, so the next arrow is hidden when it equals the count (5 of 5) and
     * shown otherwise.
     */
    private void showHideRightNav(int position) {
        if (position == mImageGalleryAdapter.getCount())
            mRightNavigationImageView.setVisibility(View.GONE);
        else
            mRightNavigationImageView.setVisibility(View.VISIBLE);
    }

    /**
     * The previous arrow is hidden on page 1 and shown on any later page.
     */
    private void showHideLeftNav(int position){
        if (position == 1)
            mLeftNavigationImageView.setVisibility(View.GONE);
        else
            mLeftNavigationImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The count check skips the dialog when there is nothing to delete.
        if (view.getId() == R.id.delete_image && mImageGalleryAdapter.getCount() > 0) {
            // The index and item are captured as finals before the dialog opens, so the
            // confirmation deletes the image that was showing when delete was tapped.
            final int currentImage = mImageViewPager.getCurrentItem();
            final ImageData imageData = mImageGalleryAdapter.getItemAtPosition(currentImage);
            DialogUtil.AlertButtonClickListener alertListener = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    // The view model removes the stored image first, then the adapter drops the
                    // page. If that was the last image the gallery closes, otherwise the counter
                    // is redrawn from the pager's new current item.
                    mImageGalleryViewModel.deleteImage(imageData, currentImage);
                    mImageGalleryAdapter.deleteImage(currentImage);
                    if (mImageGalleryAdapter.getCount() == 0)
                        finish();
                    else
                        mCountTextView.setText((mImageViewPager.getCurrentItem() + 1 )+ "  " + getString(R.string.of) + "  " + mImageGalleryAdapter.getCount() );
                }
            };
            // This builds a yes/no warning dialog whose listener runs the deletion above, and the
            // other listener slots are null.
            DialogInfo mDeleteImage = mImageGalleryViewModel.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.yes, R.string.no,
                    R.string.warning, R.string.delete_image_warn_text , null, alertListener, null);
            mDialogUtil.showAlertDialog(this, mDeleteImage);
        }
    }
}

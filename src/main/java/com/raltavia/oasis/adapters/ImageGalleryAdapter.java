/*
 * Pages through photos in a ViewPager, using one flat list of ImageData built from PhotoData. The
 * list holds the images of each question in order, followed by the other-photo images. Each page
 * loads its image with Glide from a local file path. deleteImage removes an entry and refreshes,
 * and because getItemPosition returns POSITION_NONE every page is rebuilt so positions stay in
 * line with the list.
 */
package com.raltavia.oasis.adapters;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.PhotoQuestionInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.ImageData;
import com.raltavia.oasis.model.outbound.pojo.workflow.PhotoData;

import java.io.File;
import java.util.ArrayList;

/**
 * This class will adapter image gallery data.
 *
 */
public class ImageGalleryAdapter extends PagerAdapter {

    private FragmentActivity mContext;
    private ArrayList<ImageData> mImageData=new ArrayList<>();

    public ImageGalleryAdapter(FragmentActivity context, PhotoData photoData) {
        mContext = context;
        // Each question entry is cast to PhotoQuestionInB; page positions index the combined list,
        // with question images first and other photos last.
        for(int i=0;i<photoData.getQuestionData().size();i++){
            this.mImageData.addAll(((PhotoQuestionInB) photoData.getQuestionData().get(i)).getImageData());
        }
        this.mImageData.addAll(photoData.getOtherPhotoInB().getImageData());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View itemView = inflater.inflate(R.layout.image_gallery_item, container, false);

        ImageView imageView = itemView.findViewById(R.id.image_data);

        ImageData imageData = mImageData.get(position);


        Uri uri = Uri.fromFile(new File(imageData.getImagePath()));

        RequestOptions options = new RequestOptions();

        // Keying the cache on the image date makes Glide reload a file whose date changed, even
        // though its path did not.
        options.signature(new ObjectKey(imageData.getImageDate()));

        options.override(imageView.getWidth(), imageView.getHeight());

        Glide.with(mContext)
                .load(uri)
                .apply(options)
                .into(imageView);

        // The inflated view itself is returned as the page key, which isViewFromObject matches by
        // equality.
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager recreate all pages after
        // notifyDataSetChanged, so a deleted image does not linger.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mImageData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * This method deletes an image from list of images and notifies that data is changed.
     *
     * @param position Position of image to be deleted.
     */
    public void deleteImage(int position) {
        // Later images shift down by one; deleting position 1 from [a, b, c] leaves [a, c], with c
        // now at position 1.
        mImageData.remove(position);
        notifyDataSetChanged();
    }

    public ImageData getItemAtPosition(int position){
        return mImageData.get(position);
    }

}

/*
 * Shows the images of a photo question in a RecyclerView, one row per ImageData, each loaded from
 * its file path with Glide. Taps and delete requests go, by adapter position, to the
 * PhotoQuestionAdapterListener registered through setListener. Once the before phase is completed,
 * a long press on any image turns on an adapter-wide close flag and rebinds every row, so all rows
 * show their close icon.
 */
package com.raltavia.oasis.adapters;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.outbound.pojo.workflow.ImageData;

import java.io.File;
import java.util.ArrayList;

class PhotoScreenQuestionAdapter extends RecyclerView.Adapter<PhotoScreenQuestionAdapter.MyViewHolder> {
    private ArrayList<ImageData> mImageDataList;
    private boolean mIsBeforePhaseCompleted;
    private FragmentActivity mContext;
    /**
     * Only ever set to true, by a long press, and read on each bind.
     */
    private boolean mDisplayCloseButton = false;
    /**
     * Must be set through setListener before the user can tap a row, since the click handlers call
     * it directly.
     */
    private PhotoQuestionAdapterListener mCallbackListener;

    public PhotoScreenQuestionAdapter(FragmentActivity context, ArrayList<ImageData> imageDataList, boolean isBeforePhaseCompleted) {
        this.mContext = context;
        this.mImageDataList = imageDataList;
        this.mIsBeforePhaseCompleted = isBeforePhaseCompleted;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_question_images_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.setImageData(mImageDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mImageDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, closeOption;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            closeOption = itemView.findViewById(R.id.close_option);
        }

        public void setImageData(ImageData imageData) {
            // The icon is only made visible here; when the flag is false it keeps whatever
            // visibility the layout or an earlier bind gave it.
            if (mDisplayCloseButton) {
                closeOption.setVisibility(View.VISIBLE);
            }

            closeOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallbackListener.onImageDelete(getAdapterPosition());
                }
            });

            // Tap and long-press handlers are attached only once the before phase is completed;
            // otherwise the images react to neither gesture.
            if (mIsBeforePhaseCompleted) {
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (mImageDataList.size() > 0) {
                            mDisplayCloseButton = true;
                        }

                        notifyDataSetChanged();
                        return true;
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = getAdapterPosition();
                        // A row that is being removed or is not yet laid out has no position, so
                        // the tap is ignored rather than indexing the list with -1.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        mCallbackListener.onImageSelected(position, mImageDataList.get(position).getQuesId());
                    }
                });
            }

            Uri fileUri = Uri.fromFile(new File(imageData.getImagePath()));

            RequestOptions option = new RequestOptions();
            // The signature keys Glide's cache on the image date as well as the path, so a new
            // photo saved under the same file name is loaded again instead of being served from
            // cache.
            option.signature(new ObjectKey(imageData.getImageDate()));
            option.override(imageView.getWidth(), imageView.getHeight());

            // Glide.with ties the load to the activity's lifecycle; thumbnail(0.1f) first shows a
            // copy at a tenth of the requested size while the full image loads.
            Glide.with(mContext)
                    .load(fileUri)
                    .apply(option)
                    .thumbnail(0.1f)
                    .into(imageView);
        }
    }

    public void setListener(PhotoQuestionAdapterListener adapterListener) {
        mCallbackListener = adapterListener;
    }

    public interface PhotoQuestionAdapterListener {
        void onImageSelected(int adapterPos, String quesId);

        void onImageDelete(int position);
    }
}

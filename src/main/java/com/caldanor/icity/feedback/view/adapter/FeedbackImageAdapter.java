/*
 * Shows locally picked image files in a grid, followed by an add tile while fewer than four images
 * are held. The path list is held by reference, not copied. Add and delete taps are only reported
 * through OnClickListener, so the caller must change the list and notify this adapter itself.
 * Positions 0 to size-1 are images and position size is the add tile. A listener must be set
 * before any tile is tapped, because both click handlers call it directly.
 */
package com.caldanor.icity.feedback.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caldanor.icity.feedback.R;

import java.io.File;
import java.util.ArrayList;

public class FeedbackImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<String> mImagePathList;
    private OnClickListener mOnClickListener;
    private LayoutInflater mLayoutInflater;
    /**
     * When true, the last remaining image may be deleted; otherwise a delete tap is ignored while
     * only one image is held.
     */
    private boolean mFromInformation = false;

    public FeedbackImageAdapter(Context context, ArrayList<String> imagePathList, boolean fromInformation) {
        mContext = context;
        mImagePathList = imagePathList;
        mFromInformation = fromInformation;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnClickListener(OnClickListener clickListener) {
        mOnClickListener = clickListener;
    }

    /**
     * Only the ordinals are used as view type values: image is 0 and add is 1.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_IMAGE,
        ITEM_TYPE_ADD,
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last image is the add slot. getItemCount only includes that
        // slot when three or fewer paths are held.
        if (position == mImagePathList.size()) {
            return ITEM_TYPE.ITEM_TYPE_ADD.ordinal();
        }
        return ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_ADD.ordinal()) {
            return new AddViewHolder(mLayoutInflater.inflate(R.layout.fb_item_image_add, parent, false));
        } else {
            return new ImageViewHolder(mLayoutInflater.inflate(R.layout.fb_item_image_viewer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            // Paths are read as local files. The same default drawable serves as both placeholder
            // and error image.
            String imagePath = mImagePathList.get(position);
            Glide
                    .with(mContext)
                    .load(new File(imagePath))
                    .apply(new RequestOptions().placeholder(R.drawable.feedback_list_default).error(R.drawable.feedback_list_default))
                    .into(((ImageViewHolder) holder).mFeedbackScreenshotImg);
            ((ImageViewHolder) holder).mFeedbackDeleteImg.setOnClickListener(new View.OnClickListener() {
                // imagePath was captured at bind time, so the callback receives the path shown in
                // this cell, not a position.
                @Override
                public void onClick(View v) {
                    // Example: with one image and mFromInformation false, the tap does nothing, so
                    // at least one image always stays in that mode.
                    if (mImagePathList.size() > 1 || mFromInformation) {
                        mOnClickListener.onDeleteClick(imagePath);
                    }
                }
            });
        } else if (holder instanceof AddViewHolder) {
            // Hides the add tile once four or more paths are held, matching the four-image limit
            // in getItemCount.
            if (mImagePathList.size() >= 4) {
                ((AddViewHolder) holder).mFeedbackAddImg.setVisibility(View.GONE);
            }
            ((AddViewHolder) holder).mFeedbackAddImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListener.onAddClick();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // one extra slot for the add button while fewer than four images are picked
        if(mImagePathList.size()<=3){
            return mImagePathList.size()+1;
        }
        // Example: 3 paths give 4 items, the last being the add tile; 4 paths give 4 items, all
        // images.
        return mImagePathList.size();
    }

    /**
     * Holds the thumbnail and the delete icon drawn over one picked image.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView mFeedbackScreenshotImg;
        public ImageView mFeedbackDeleteImg;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            mFeedbackScreenshotImg = itemView.findViewById(R.id.img_feedback_screenshot);
            mFeedbackDeleteImg = itemView.findViewById(R.id.img_feedback_delete);
        }
    }

    public static class AddViewHolder extends RecyclerView.ViewHolder {
        public ImageView mFeedbackAddImg;

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            mFeedbackAddImg = itemView.findViewById(R.id.img_feedback_add);
        }
    }

    /**
     * Implemented by the screen that owns the path list; both methods are expected to update that
     * list and refresh the adapter.
     */
    public interface OnClickListener {
        void onAddClick();

        void onDeleteClick(String imagePath);
    }
}

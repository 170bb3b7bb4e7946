/*
 * Shows an array of image URLs as center-cropped thumbnails with rounded corners. The tapped URL
 * is reported to an optional OnImageClick listener. The array is held by reference, and a null
 * array produces no items.
 */
package com.caldanor.icity.feedback.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.feedback.R;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    /**
     * Each entry is passed to Glide as a string model, so it may be a URL or a path that Glide can
     * resolve.
     */
    private String[] mImages;
    private OnImageClick mOnImageClick;

    public void setOnImageClick(OnImageClick onImageClick) {
        mOnImageClick = onImageClick;

    }


    public ImageAdapter(String[] images) {
        mImages = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageAdapter.ViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.fb_img_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageAdapter.ViewHolder holder, final int position) {
        // CenterCrop runs before RoundedCorners, so the corners (radius 20 pixels) are rounded on
        // the already-cropped square.
        Glide.with(holder.itemView.getContext())
                .load(mImages[position])
                .apply(new RequestOptions().placeholder(R.drawable.feedback_list_default).error(R.drawable.feedback_list_default)
                        .transforms(new CenterCrop(), new RoundedCorners(20)))
                .into(holder.img);
        // The handler is replaced on every bind, so a recycled view always reports the URL of its
        // current position.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // No listener means taps are ignored rather than failing.
                if (mOnImageClick != null) {
                    mOnImageClick.onNoDoubleClick(mImages[position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImages == null ? 0 : mImages.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }

    /**
     * Receives the URL of the tapped thumbnail; FeedbackRecordListAdapter implements it to open
     * the enlarged view.
     */
    public interface OnImageClick {
        void onNoDoubleClick(String url);
    }
}

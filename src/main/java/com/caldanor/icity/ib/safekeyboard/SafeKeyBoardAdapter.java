/*
 * Supplies the keypad keys from one item layout that holds a label and an icon, and derives each
 * key's label, colors and view type from its position alone. inputType picks the key count:
 * ID-card mode has 13 keys, including X at position 12, and any other value has 12. A tap reports
 * the key's label text to the single listener, or the fixed string "删除" for the icon key at
 * position 3.
 */
package com.caldanor.icity.ib.safekeyboard;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.ib.R;

public class SafeKeyBoardAdapter extends RecyclerView.Adapter<SafeKeyBoardAdapter.MyViewHolder> {

    public static final int TYPE_ID_CARD = 1;
    public static final int TYPE_NUMBER_PASSWORD = 2;


    private Context mContext;
    private OnClickListener mOnClickListener;

    private int inputType=TYPE_ID_CARD;

    public SafeKeyBoardAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auth_layout_idcard_board_item, parent, false);
        return new MyViewHolder(view);
    }

    public void setOnClickLisener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        if (position ==3) {
            holder.mText.setVisibility(View.GONE);
            holder.mImage.setVisibility(View.VISIBLE);
        } else {
            holder.mText.setVisibility(View.VISIBLE);
            holder.mImage.setVisibility(View.GONE);
        }
        // Positions 0–2 show one more than the position ("1"–"3"), and 4–9 show the position
        // itself ("4"–"9"). Position 10 shows the label that SafeKeyBoardView treats as a hide
        // request, 11 shows "0" and 12 shows "X". Position 3 shows only the icon.
        if (position <= 2) {
            holder.mText.setText((position + 1) + "");
        } else if (position >= 4 && position <= 9) {
            holder.mText.setText(position + "");
        } else if (position == 10) {
            holder.mText.setText("完成");
        } else if (position == 11) {
            holder.mText.setText("0");
        } else if (position == 12) {
            holder.mText.setText("X");
        }
        holder.mText.getPaint();
        if (position == 10) {
            holder.mText.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
            // Both sizes are pixel dimensions applied with COMPLEX_UNIT_PX, so they are not scaled
            // a second time.
            holder.mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_12px));
            holder.itemView.setBackgroundResource(R.color.color_FE952C);

        } else {
            holder.mText.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            holder.mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_16px));
            if (position ==3) {
                holder.itemView.setBackgroundResource(R.color.color_D1D4DD);
            } else {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_FFFFFF));
            }
        }

        // The handler keeps the bound position and reads the label at click time. mOnClickListener
        // is called without a null check, so it must be set before the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position ==3) {
                    mOnClickListener.click("删除");
                } else {
                    mOnClickListener.click(holder.mText.getText().toString().trim());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A change of inputType needs notifyDataSetChanged before the new count takes effect,
        // which is what SafeKeyBoardView.setInputType does.
        if (inputType == TYPE_ID_CARD) {
            return 13;
        } else {
            return 12;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Returns 3 for positions 3 and 10, 2 for position 11 and 1 for all others; for example,
        // 12 fails the position != 12 test and gets 1. IDCardLayoutManager sizes keys by these
        // values.
        if (position > 2 && (position < 4 || position > 9) && position != 12) {
            if (position == 3 || position == 10) {
                return 3;
            } else {
                return 2;
            }
        } else {
            return 1;
        }

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mText;
        ImageView mImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.idcard_board_text);
            mImage = itemView.findViewById(R.id.idcard_board_image);
        }
    }

    public interface OnClickListener {
        void click(String text);
    }
}

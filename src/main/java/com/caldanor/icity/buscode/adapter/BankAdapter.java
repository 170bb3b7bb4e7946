/*
 * RecyclerView adapter that lists bank cards from a single item layout. Each row shows the card's
 * icon, its name and its number in parentheses, the first row carries a check mark, and a tap
 * reports that row's card to a listener. setmData copies the given list into the adapter's own
 * list and redraws every row.
 */
package com.caldanor.icity.buscode.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.buscode.R;
import com.caldanor.icity.buscode.model.BankCardBean;

import java.util.ArrayList;
import java.util.List;

public class BankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Starts empty, so getItemCount is 0 before any data is set.
   */
  private List<BankCardBean> mData = new ArrayList<>();
  private OnItemClickListener mOnItemClickListener;
  /**
   * The listener is read at click time, so setting it after rows are bound still takes effect.
   */
  public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
    this.mOnItemClickListener = mOnItemClickListener;
  }

  public interface OnItemClickListener{
    void onItemClick(BankCardBean bankCardBean);
  }

  /**
   * Copies the elements, so later changes to the caller's list do not show. A null data list
   * clears the rows and then throws NullPointerException from addAll.
   */
  public void setmData(List<BankCardBean> data) {
    if (mData==null){
      mData = new ArrayList<>();
    }
    mData.clear();
    mData.addAll(data);
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_item_bank, parent, false);
    RecyclerView.ViewHolder holder= new BankCardsViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Skips binding for a position outside the current list.
    if (position >= mData.size()) {
      return;
    }
    BankCardBean item = mData.get(position);
    if (holder instanceof BankCardsViewHolder) {
      final BankCardBean bankCardBean = item;
      PictureUtils.loadPictureIntoView(holder.itemView.getContext(), bankCardBean.getIconUrl(), ((BankCardsViewHolder) holder).mBankIcon, R.drawable.bus_bank_g);
      ((BankCardsViewHolder) holder).mBankName.setText(bankCardBean.getBankName());
      ((BankCardsViewHolder) holder).mBankNum.setText("(" + bankCardBean.getBankCard() + ")");
      // Position 0 is always shown as checked. Setting GONE on the other rows is needed because a
      // recycled holder keeps the visibility it had before.
      if (position==0){
        ((BankCardsViewHolder) holder).mChecked.setVisibility(View.VISIBLE);
      }else {
        ((BankCardsViewHolder) holder).mChecked.setVisibility(View.GONE);
      }
      // Each bind replaces the listener, so a click reports the card now shown in that row.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(bankCardBean);
          }
        }
      });
    }

  }

  @Override
  public int getItemCount() {
    return mData == null ? 0 : mData.size();
  }

  /**
   * Finds the views once per inflated item and reuses them on every rebind.
   */
  static class BankCardsViewHolder extends RecyclerView.ViewHolder {
    private ImageView mBankIcon, mChecked;
    private TextView mBankName;
    private TextView mBankNum;


    public BankCardsViewHolder(View view) {
      super(view);
      mBankIcon = view.findViewById(R.id.bank_icon);
      mBankName = view.findViewById(R.id.bank_name);
      mBankNum = view.findViewById(R.id.tv_card_number);
      mChecked = view.findViewById(R.id.check_icon);
    }

  }
}

/*
 * Multi-type RecyclerView adapter where each BankCardBean says which kind of row it is: a bank
 * card (0), an add-card button (11) or a title (22), each inflated from its own layout.
 * getItemViewType reads that type from the bean, and onCreateViewHolder picks the matching holder.
 * onBindViewHolder fills card rows with name, icon, masked number and card type, and connects the
 * add button to the listener. notifyDataSetChanged(List) replaces the data and redraws it, and
 * getItemByPosition returns beans only for card rows.
 */
package com.caldanor.icity.buscode.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.caldanor.icity.buscode.widght.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BankCardsAdapter extends BaseAdapter<RecyclerView.ViewHolder> {

  /**
   * Row types stored in each bean. They are separate from the listener's action codes: ADD_TYPE
   * here is 11, while the listener's ADD_TYPE is 110.
   */
  public static final int BANK_TYPE = 0;
  public static final int ADD_TYPE = 11;
  public static final int TITLE_TYPE = 22;

  private List<BankCardBean> mData = new ArrayList<>();
  private OnItemClickListener mOnItemClickListener;

  public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
    this.mOnItemClickListener = mOnItemClickListener;
  }

  public BankCardsAdapter(Context context) {
    super(context);
  }

  /**
   * Returns the bean only for a bank-card row. Add and title rows, positions at or past the end
   * and a null list all give null. A negative position is not checked, so get throws.
   */
  public BankCardBean getItemByPosition(int position) {
    if (mData == null) {
      return null;
    }
    if (position < mData.size()) {
      BankCardBean item = mData.get(position);
      if (item.getmViewType() == BANK_TYPE) {
        return item;
      } else {
        return null;
      }
    }
    return null;
  }

  public interface OnItemClickListener {
    /**
     * Action codes passed as onItemClick's type argument.
     */
    int ADD_TYPE = 110;
    int DELETE_TYPE = 120;

    void onItemClick(int type, BankCardBean bankCardBean);
  }

  @Override
  public void notifyDataSetChanged(List<BankCardBean> data) {
    if (mData == null) {
      mData = new ArrayList<>();
    }
    mData.clear();
    mData.addAll(data);
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Any view type other than the three leaves holder null, so every bean must carry BANK_TYPE,
    // ADD_TYPE or TITLE_TYPE.
    RecyclerView.ViewHolder holder = null;
    if (viewType == BANK_TYPE) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_item_bank_card, parent, false);
      holder = new BankCardsViewHolder(view);
    } else if (viewType == ADD_TYPE) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_item_add_bank_card, parent, false);
      holder = new AddBankViewHolder(view);
    } else if (viewType == TITLE_TYPE) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_item_title_bank_card, parent, false);
      holder = new TitleViewHolder(view);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Skips binding for a position outside the current list.
    if (position >= mData.size()) {
      return;
    }
    final BankCardBean item = mData.get(position);
    if (holder instanceof BankCardsViewHolder) {
      ((BankCardsViewHolder) holder).mBankName.setText(item.getBankName());
      PictureUtils.loadPictureIntoView(holder.itemView.getContext(), item.getIconUrl(), ((BankCardsViewHolder) holder).mBankIcon, R.drawable.bus_bank_g);
      ((BankCardsViewHolder) holder).mBankNum.setText("**** **** **** " + item.getBankCard());
      // A null or empty card type falls back to a string resource.
      if (TextUtils.isEmpty(item.getCardType())) {
        ((BankCardsViewHolder) holder).mBankType.setText(R.string.bus_bankCard_three);
      } else {
        ((BankCardsViewHolder) holder).mBankType.setText(item.getCardType());
      }
    } else if (holder instanceof TitleViewHolder) {

    } else if (holder instanceof AddBankViewHolder) {
      ((AddBankViewHolder) holder).mAdd.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The listener is read at click time and receives the add row's own bean, not a card.
          if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(OnItemClickListener.ADD_TYPE, item);
          }
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    return mData == null ? 0 : mData.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Positions past the list fall back to the base class's view type.
    if (mData != null && mData.size() > position) {
      return mData.get(position).getmViewType();
    } else {
      return super.getItemViewType(position);
    }
  }

  /**
   * Views for a bank-card row, found once per inflated item.
   */
  static class BankCardsViewHolder extends RecyclerView.ViewHolder {
    private ImageView mBankIcon;
    private TextView mBankName;
    private TextView mBankNum;
    private TextView mBankType;

    public BankCardsViewHolder(View view) {
      super(view);
      mBankIcon = view.findViewById(R.id.bank_icon);
      mBankName = view.findViewById(R.id.bank_name);
      mBankNum = view.findViewById(R.id.tv_card_number);
      mBankType = view.findViewById(R.id.bank_type);
    }

  }

  /**
   * Title rows bind no data; their layout is fixed.
   */
  static class TitleViewHolder extends RecyclerView.ViewHolder {

    public TitleViewHolder(View view) {
      super(view);
    }

  }

  /**
   * Holds the add button; onBindViewHolder attaches its click handler each time the row is bound.
   */
  static class AddBankViewHolder extends RecyclerView.ViewHolder {

    private TextView mAdd;

    public AddBankViewHolder(View view) {
      super(view);
      mAdd = view.findViewById(R.id.add_bank_cards);
    }
  }
}

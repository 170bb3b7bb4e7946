/*
 * Shows validation messages as rows of text in a RecyclerView, one row per string, each inflated
 * from an item layout and filled through its cached TextView. The caller swaps in a new list
 * through setErrorMessageList, which redraws every row.
 */
package com.caldanor.comp_user_center.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.comp_user_center.R;

import java.util.ArrayList;

public class AccountNumberPromptAdapter extends RecyclerView.Adapter<AccountNumberPromptAdapter.AccountNumberPromptViewHolder> {
    private Context context;
    private ArrayList<String> errorMessageList;

    public AccountNumberPromptAdapter(Context context, ArrayList<String> errorMessageList) {
        this.context = context;
        this.errorMessageList = errorMessageList;
    }

    /**
     * Stores the list itself, not a copy. The list must not be null, because getItemCount and
     * onBindViewHolder read it directly.
     */
    public void setErrorMessageList(ArrayList<String> errorMessageList) {
        this.errorMessageList = errorMessageList;
        notifyDataSetChanged();
    }

    @Override
    public AccountNumberPromptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_center_item_account_number_prompt, parent, false);
        return new AccountNumberPromptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountNumberPromptViewHolder holder, int position) {
        holder.errorMessageTextView.setText(errorMessageList.get(position));
    }

    @Override
    public int getItemCount() {
        return errorMessageList.size();
    }

    public static class AccountNumberPromptViewHolder extends RecyclerView.ViewHolder {
        private TextView errorMessageTextView;

        public AccountNumberPromptViewHolder(View itemView) {
            super(itemView);
            // Looks up the message TextView once per holder, so binding only has to set text.
            this.errorMessageTextView = (TextView) itemView.findViewById(R.id.text_view_error_message);
        }
    }
}

/*
 * Renders each feedback record as a card showing the title, creation time, request text, an
 * optional image grid and a status block. The status block shows either a fixed pending notice or
 * the official reply. Image URLs arrive as one semicolon-separated string, which is split and
 * shown in a nested three-column ImageAdapter grid. Taps in that grid come back through
 * OnImageClick and are forwarded to the hosting FeedbackRecordListActivity to show the image
 * enlarged. The record list is held by reference, and a null list shows no rows.
 */
package com.caldanor.icity.feedback.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.model.FeedbackRecordBean;
import com.caldanor.icity.feedback.view.FeedbackRecordListActivity;

import java.util.List;

public class FeedbackRecordListAdapter extends RecyclerView.Adapter<FeedbackRecordListAdapter.ViewHolder> implements ImageAdapter.OnImageClick {
    private List<FeedbackRecordBean.ResultBean> mList;
    private Context context;
    private LayoutInflater inflater;

    public FeedbackRecordListAdapter(Context context, List<FeedbackRecordBean.ResultBean> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedbackRecordListAdapter.ViewHolder(inflater.inflate(R.layout.fb_records_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final FeedbackRecordBean.ResultBean bean = mList.get(position);
        holder.tvTitle.setText(bean.theme);
        holder.itemTime.setText(bean.createTime);
        holder.tvDesc.setText(bean.requestContent);

        // A null or empty requestImg hides the grid, so a recycled holder does not keep another
        // record's images.
        if (!TextUtils.isEmpty(bean.requestImg)) {
            holder.recyclerView.setVisibility(View.VISIBLE);
            // Example: "a.jpg;b.jpg" gives two cells, and a value without ';' gives one. Trailing
            // empty parts are dropped by String.split, so "a;b;" still gives two.
            String[] array = bean.requestImg.split(";");
            if (array != null) {
                // A fresh layout manager and adapter are set on every bind because holders are
                // reused across records. Registering this adapter routes image taps back to
                // onNoDoubleClick below.
                holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                ImageAdapter adapter = new ImageAdapter(array);
                adapter.setOnImageClick(this);
                holder.recyclerView.setAdapter(adapter);
            } else {
                String[] strings = {bean.requestImg};
                holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                ImageAdapter adapter = new ImageAdapter(strings);
                adapter.setOnImageClick(this);
                holder.recyclerView.setAdapter(adapter);
            }
        } else {
            holder.recyclerView.setVisibility(View.GONE);
        }

        // Any isDeal value other than 0 is treated as replied. Both branches set the notice title,
        // status text, reply-time visibility, detail text and status color, so recycled rows are
        // fully reset.
        if (bean.isDeal == 0) {
            holder.tvStatus.setTextColor(context.getResources().getColor(com.caldanor.icity.base.R.color.color_999999));
            holder.tvStatus.setText("待回复");
            holder.tvTitleNotice.setText("温馨提示");
            // A pending record has no reply time, so the row is hidden rather than left showing a
            // reused value.
            holder.tvReTime.setVisibility(View.GONE);
            holder.tvDetail.setText("您好，您的反馈我们已收到，将在第一时间处理，感谢您的支持！如有疑问，可拨打热线：400-000-0000");
        } else {
            holder.tvTitleNotice.setText("官方回复");
            holder.tvStatus.setText("已回复");
            holder.tvReTime.setVisibility(View.VISIBLE);
            holder.tvReTime.setText(bean.responseTime);
            holder.tvDetail.setText(bean.responseContent);
            holder.tvStatus.setTextColor(context.getResources().getColor(com.caldanor.icity.base.R.color.color_FE952C));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the card's views once per inflated row so binding does not repeat the findViewById
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvStatus;
        public TextView tvTitle;
        public TextView tvDesc;
        private TextView itemTime;
        public RecyclerView recyclerView;
        public TextView tvReTime;
        public TextView tvTitleNotice;
        public TextView tvDetail;


        public ViewHolder(View view) {
            super(view);
            itemTime = view.findViewById(R.id.tv_item_time);
            tvStatus = view.findViewById(R.id.tv_item_status);
            tvTitle = view.findViewById(R.id.tv_item_title);
            tvDesc = view.findViewById(R.id.tv_item_desc);
            recyclerView = view.findViewById(R.id.rv_user);
            tvReTime = view.findViewById(R.id.tv_re_time);
            tvTitleNotice = view.findViewById(R.id.title_notice);
            tvDetail = view.findViewById(R.id.tv_deal);

        }
    }

    /**
     * Taps are only acted on when the adapter was built with FeedbackRecordListActivity as its
     * context; with any other context they are ignored.
     */
    @Override
    public void onNoDoubleClick(String url) {
        if (context instanceof FeedbackRecordListActivity) {
            ((FeedbackRecordListActivity) context).showBigImg(url);
        }
    }
}

/*
 * Lists up to six card entries, each drawn by its card type ("1", "2" or "3") with a toggle, and
 * turns the picks into request parameters. A row click flips the per-position map mToggleState and
 * the per-type map mChecked. Picking a type-3 row also stores its message as the car code and
 * clears every other type-3 row, so at most one stays picked. getParam later reads mChecked and
 * that car code.
 */
package com.caldanor.busi_cert.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_cert.R;
import com.caldanor.busi_cert.bean.LicensesBean;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求获取检查时带什么，显示的弹窗adapter
 */

public class CheckRequestAdapter extends RecyclerView.Adapter<CheckRequestAdapter.ViewHolder>{

    private static final String TAG = "CheckRequestAdapter";
    private Context mContext;
    /**
     * Drawables indexed by card type minus one: index 0 for type "1", 1 for "2", 2 for "3".
     */
    private int[] mImgs = {R.drawable.check_idcard,R.drawable.check_driver_license, R.drawable.check_driving_license};
    /**
     * Backing rows; the constructor reads its size, so it must not be null.
     */
    private List<LicensesBean.CardsBean> mResultBeans;
    /**
     * Set only when a type-3 row is selected. It is cleared when that row is deselected.
     */
    private String mCheckCardId;//车牌
    /**
     * 用于存放已选中的类型：key：[1,2,3];value:[0:表示未选中，1：表示已选中]
     */
    public Map<String, String> mChecked = new ArrayMap<>();
    /**
     * 存放ToggleButton的状态key:[0,1,2] value:[true,false] true：表示选中
     */
    public Map<Integer, Boolean> mToggleState = new ArrayMap<>();



    /**
     * Seeds a false toggle state for every entry, including any past the six rows shown.
     */
    public CheckRequestAdapter(Context context, List<LicensesBean.CardsBean> resultBeans) {
        mContext = context;
        mResultBeans = resultBeans;
        initState();
    }

    private void initState() {
        // Each index gets an explicit false so onBindViewHolder can unbox
        // mToggleState.get(position) without meeting a null.
        for (int i = 0; i < mResultBeans.size(); i++) {
            mToggleState.put(i, false);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View checkItem = LayoutInflater.from(mContext).inflate(R.layout.cert_item_check_card, parent, false);
        return new ViewHolder(checkItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final LicensesBean.CardsBean resultBean = mResultBeans.get(position);
        if (TextUtils.equals("1", resultBean.getCardType())) {//身份证
            holder.mCardImg.setImageDrawable(ResourcesUtil.getDrawable(mContext,mImgs[0]));
            holder.mTvCardName.setText(ResourcesUtil.getString(mContext,R.string.cert_inspection_idcard));
            holder.mTvDrivingNum.setVisibility(View.GONE);
        } else if (TextUtils.equals("2", resultBean.getCardType())) {//驾驶证
            holder.mCardImg.setImageDrawable(ResourcesUtil.getDrawable(mContext,mImgs[1]));
            holder.mTvCardName.setText(ResourcesUtil.getString(mContext,R.string.cert_inspection_driver));
            holder.mTvDrivingNum.setVisibility(View.GONE);
        } else if (TextUtils.equals("3", resultBean.getCardType())) {//行驶证
            holder.mCardImg.setImageDrawable(ResourcesUtil.getDrawable(mContext,mImgs[2]));
            holder.mTvCardName.setText(ResourcesUtil.getString(mContext,R.string.cert_inspection_driving));
            holder.mTvDrivingNum.setVisibility(View.VISIBLE);
            holder.mTvDrivingNum.setText(resultBean.getMsg());
        }
        // The toggle's look is taken from mToggleState on every bind, because recycled holders
        // keep the checked state of the row they showed before.
        if (mToggleState != null && mToggleState.get(position)) {
            //设置ToggleButton状态为选中
            holder.mCheckd.setChecked(true);
        }else {
            holder.mCheckd.setChecked(false);
        }
        // The toggle ignores taps; only the row's listener below changes state, which keeps the
        // view and both maps in step.
        holder.mCheckd.setClickable(false);
        holder.mLlCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle was set from mToggleState at bind time, so its current checked state
                // tells whether this click deselects or selects.
                if (holder.mCheckd.isChecked()) {
                    mChecked.put(resultBean.getCardType(), "0");
                    if (TextUtils.equals("3", resultBean.getCardType())) {
                        mChecked.put("carsNum",  "");
                        mCheckCardId = null;
                    }
                    mToggleState.put(position, false);//设置选中状态为false
                    holder.mCheckd.setChecked(false);
                } else {
                    mChecked.put(resultBean.getCardType(), "1");
                    mToggleState.put(position, true);
                    holder.mCheckd.setChecked(true);
                    if(TextUtils.equals("3", resultBean.getCardType())){
                        // The row's message, shown on the vehicle number line, becomes the car
                        // code sent by getParam.
                        mCheckCardId = resultBean.getMsg();
                        //只能单选
                        changeOtherToggle(position);
                    }
                }
            }
        });
    }

    /**
     * 改变其他行驶证的ToggleButton的状态
     * @param position 当前选中的位置
     */
    private void changeOtherToggle(int position) {
        // Walks every seeded position, not only the six visible ones, so hidden type-3 entries are
        // cleared too.
        Set<Integer> integers = mToggleState.keySet();
        for (int pos : integers) {
            String cardType = mResultBeans.get(pos).getCardType();
            LogProxy.d(TAG, "changeOtherToggle: "+"position"+position+"***pos="+pos+"cardType="+cardType);
            // Key "3" stays "1" in mChecked, since the row just chosen is still a selected type-3
            // row.
            if (pos != position && TextUtils.equals("3", cardType)) {
                mToggleState.put(pos, false);
                // Rebinds all rows so any cleared type-3 toggle is redrawn unchecked.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Never shows more than six rows; for ten entries this returns 6.
        if (mResultBeans.size() <= 6) {
            return mResultBeans.size();
        } else {
            return 6;
        }
    }

    /**
     * 获取参数 typeStr 清单类型：1代表身份证，2代表驾驶证，3代表行驶证(多种用逗号隔开)，如“1,2” carCodeStr
     */
    public JSONObject getParam() throws JSONException {
        // Builds typeStr in ascending type order from the three selection flags. A type counts
        // only when its value is "1", so a never-clicked type (null) or a deselected one ("0") is
        // left out. Example: id "1", driver "0", vehicle "1" gives "1,3".
        JSONObject param = new JSONObject();
        String id = mChecked.get("1");
        String driver = mChecked.get("2");
        String vehicle = mChecked.get("3");
        String typeStr;
        if (TextUtils.equals("1", id)) {
            if (TextUtils.equals("1", driver) && TextUtils.equals("1", vehicle)) {
                typeStr = "1,2,3";
            } else if (!TextUtils.equals("1", driver) && TextUtils.equals("1", vehicle)) {
                typeStr = "1,3";
            } else if (TextUtils.equals("1", driver) && !TextUtils.equals("1", vehicle)) {
                typeStr = "1,2";
            } else {
                typeStr = "1";
            }
        } else {
            if (TextUtils.equals("1", driver)) {
                if (TextUtils.equals("1", vehicle)) {
                    typeStr = "2,3";
                } else {
                    typeStr = "2";
                }
            } else {
                if (TextUtils.equals("1", vehicle)) {
                    typeStr = "3";
                } else {
                    // With nothing selected the request carries an empty type list.
                    typeStr = "";
                }
            }
        }
        LogProxy.d(TAG, "getParam: " + typeStr);
        param.put("typeStr", typeStr);
        // Null while no type-3 row is selected.
        param.put("carCodeStr", mCheckCardId);
        return param;
    }

    /**
     * Looks up the row views once per inflated item so that binding only updates them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLlCardItem;
        private ImageView mCardImg;
        private ToggleButton mCheckd;
        private TextView mTvCardName;
        private TextView mTvDrivingNum;//行驶证备注

        public ViewHolder(View itemView) {
            super(itemView);
            mLlCardItem = (LinearLayout) itemView.findViewById(R.id.ll_card_item);
            mCardImg = (ImageView) itemView.findViewById(R.id.iv_card_img);
            mCheckd = (ToggleButton) itemView.findViewById(R.id.iv_yes_or_no);
            mTvCardName = (TextView) itemView.findViewById(R.id.tv_card_name);
            mTvDrivingNum = (TextView) itemView.findViewById(R.id.tv_driving_num);
        }
    }
}

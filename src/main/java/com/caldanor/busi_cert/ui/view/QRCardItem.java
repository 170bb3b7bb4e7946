/*
 * Card view that inflates one card layout into itself and exposes its icon and text views as
 * public fields. setType chooses the icon, ID label and type text for one of three card kinds, and
 * setData fills in the name and number. The two calls are independent, so callers set both.
 */
package com.caldanor.busi_cert.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.busi_cert.R;

public class QRCardItem extends RelativeLayout {

    private Context context;

    public ImageView mIvIcon;
    /**
     * 证件名+证件号
     * 放大的证件名+证件号
     */
    public TextView mTvName1,mTvName2,mTvId1,mTvId2,mTvType;

    public QRCardItem(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public QRCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public QRCardItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews(){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout root's layout_ attributes are not applied;
        // addView then attaches it with this RelativeLayout's default layout parameters.
        View view = layoutInflater.inflate(R.layout.cert_layout_item_qrcard, null);

        mIvIcon = view.findViewById(R.id.qrcard_image);
        mTvName1 = view.findViewById(R.id.qrcard_name);
        mTvName2 = view.findViewById(R.id.qrcard_name1);
        mTvId1 = view.findViewById(R.id.qrcard_id);
        mTvId2 = view.findViewById(R.id.qrcard_id1);
        mTvType = view.findViewById(R.id.qrcard_type);

        addView(view);

    }

    /**
     * 设置类型：1：身份证
     *         2：c1
     *         其他:c2
     * @param type
     */
    public void setType(String type){
        // TextUtils.equals accepts null, so a null type or an unknown one such as "3" falls
        // through to driver2.
        if(TextUtils.equals(type,"1")){
            idcard();
        }else if(TextUtils.equals(type,"2")) {
            driver1();
        }else{
            driver2();
        }
    }

    /**
     * Writes only the second name view and the second ID view; the first ID view holds the label
     * that setType sets.
     */
    public void setData(String name,String cardNum){
        mTvName2.setText(name);
        mTvId2.setText(cardNum);
    }

    public void idcard(){
        mIvIcon.setBackgroundResource(R.drawable.qricon_id);
        mTvId1.setText(R.string.cert_qrcode_item_id1);
        mTvType.setText(R.string.cert_qrcode_item_idcard);
    }

    public void driver1(){
        mIvIcon.setBackgroundResource(R.drawable.qricon_driver1);
        mTvId1.setText(R.string.cert_qrcode_item_id2);
        mTvType.setText(R.string.cert_qrcode_item_driver1);
    }

    public void driver2(){
        mIvIcon.setBackgroundResource(R.drawable.qricon_driver2);
        mTvId1.setText(R.string.cert_qrcode_item_id3);
        mTvType.setText(R.string.cert_qrcode_item_driver2);
    }

}

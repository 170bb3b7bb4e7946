/*
 * Shows one picture of a news photo set in a zoomable PhotoView. newInstance packs the page index
 * and the whole news detail into the arguments, and onCreate reads them back. onViewCreated finds
 * the photo view, wires the tap callback and then calls binData. binData builds the image address
 * from the chosen picture's host, dir, path and file name and loads it. A host registers an
 * OnTapListener to hear about taps on the photo, and can reach the view through getmIvContent.
 */
package com.caldanor.icity.hjnews.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.model.NewsDetailBean;
import com.caldanor.icity.ib.util.IcityPUtils;
import com.caldanor.icity.ib.util.IcityStringUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * describe :图集下载页面Fragment
 */
public class TuJiDownLoadFragment extends BaseFragment {
    /**
     * TAG
     */
    private static final String TAG = "TuJiFragment";

    /**
     * 当前位置
     */
    private int mPosition;

    /**
     * 是否绑定了数据
     */
    private boolean isBind = false;

    /**
     * 图片url
     */
    private String mImgUrl;

    /**
     * 内容Iv
     */
    private PhotoView mIvContent;

    /**
     * 点击图片事件
     */
    private OnTapListener mOnTapListener;

    /**
     * 当前位置Tv
     */
    private TextView mTvCurrentPosition;

    /**
     * 图集总数Tv
     */
    private TextView mTvAll;

    /**
     * 标题Tv
     */
    private TextView mTvTitle;

    /**
     * 简介Tv
     */
    private TextView mTvSubhead;

    /**
     * 新闻详情bean
     */
    private NewsDetailBean mNewsDetail;

    /**
     * 获取Iv
     *
     * @return the m iv content
     */
    public ImageView getmIvContent() {
        // Returns null until onViewCreated has run, because the view is only looked up there.
        return mIvContent;
    }

    /**
     * 创建fragment
     *
     * @param position   位置
     * @param newsDetail 新闻详情bean
     * @return the tu ji fragment
     */
    public static TuJiDownLoadFragment newInstance(int position, NewsDetailBean newsDetail) {
        TuJiDownLoadFragment tuJiFragment = new TuJiDownLoadFragment();
        Bundle bundle = new Bundle();
        // These two keys must match the ones read back in onCreate.
        bundle.putInt("position", position);
        bundle.putParcelable("newsDetail", newsDetail);
        tuJiFragment.setArguments(bundle);
        return tuJiFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments only holds these values when the fragment was built through newInstance.
        mPosition = bundle.getInt("position");
        mNewsDetail = bundle.getParcelable("newsDetail");
    }

    @Override
    public String getViewName() {
        return TuJiDownLoadFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hj_fragment_tu_ji_download, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIvContent = (PhotoView) view.findViewById(R.id.iv_tjdl_content);
        // mOnTapListener is called without a null check, so setOnTapListener must be called before
        // the user can tap the photo.
        mIvContent.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                LogProxy.w(TAG, "scale: " + mIvContent.getScale());
                mOnTapListener.onTabListnener();
            }

            // Taps that land outside the drawn image are ignored.
            public void onOutsidePhotoTap() {

            }
        });
        binData();
    }

    /**
     * 绑定数据
     */
    private void binData() {
        // mPosition must be a valid index into getTuji_pics(), or get throws
        // IndexOutOfBoundsException.
        NewsDetailBean.TujiPicsBean tujiPicsBean = mNewsDetail.getTuji_pics().get(mPosition);
        NewsDetailBean.TujiPicsBean.PicBean picBean = tujiPicsBean.getPic();
        // When the entry has no pic, mImgUrl stays null, nothing is loaded, and the view keeps
        // what the layout gives it.
        if (null != picBean) {
            mImgUrl = IcityStringUtil
                    .getUrl(picBean.getHost(), picBean.getDir(), picBean.getFilepath(), picBean.getFilename());
            IcityPUtils.loadPictureIntoView(getActivity(), mImgUrl, mIvContent);

        }
    }

    /**
     * 设置 OnTapListener 监听
     *
     * @param onTapListener the on tap listener
     */
    public void setOnTapListener(OnTapListener onTapListener) {
        // The listener is only stored here; it is invoked later from the photo tap callback in
        // onViewCreated.
        this.mOnTapListener = onTapListener;
    }

    /**
     * describe:点击事件监听
     */
    public interface OnTapListener {
        /**
         * 点击图片时回调
         */
        void onTabListnener();
    }


    @Override
    public String getTitle() {
        return "图集下载";
    }
}

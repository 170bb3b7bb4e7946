/*
 * Shows one page of a news photo set: the picture, its brief, the 1-based page number and the
 * total count, with the news title on the first page only. TujiNewsDetailActivity creates one
 * instance per picture through newInstance, passing the index and the shared news detail in the
 * arguments. onCreate reads them back, and onViewCreated finds every view before binData fills
 * them, so binData depends on that order. A tap on the picture, filtered through
 * NoDoubleClickListener, opens TuJiDownLoadActivity with the page number, the child count, the
 * image address and the detail.
 */
package com.caldanor.icity.hjnews.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.model.NewsDetailBean;
import com.caldanor.icity.ib.util.IcityPUtils;
import com.caldanor.icity.ib.util.IcityStringUtil;

/**
 * describe :图集Fragment
 */
public class TuJiFragment extends BaseFragment {
    /**
     * TAG
     */
    private static final String TAG = "TuJiFragment";

    /**
     * 图集当前位置
     */
    private int mPosition;

    /**
     * 是否绑定数据
     */
    private boolean isBind = false;

    /**
     * 图集提供bean
     */
    private NewsDetailBean.TujiPicsBean tujiPicsBean;

    /**
     * 图集url
     */
    private String mImgUrl;

    /**
     * 图集
     */
    private ImageView mIvContent;

    /**
     * 当前位置Tv
     */
    private TextView mTvCurrentPosition;

    /**
     * 总数Tv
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
     * 数据bean
     */
    private NewsDetailBean mNewsDetail;

    /**
     * 创建fragment
     *
     * @param position   位置
     * @param newsDetail 数据bean
     * @return the tu ji fragment
     */
    public static TuJiFragment newInstance(int position, NewsDetailBean newsDetail) {
        TuJiFragment tuJiFragment = new TuJiFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelable("newsDetail", newsDetail);
        tuJiFragment.setArguments(bundle);
        return tuJiFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments only exist when the fragment came from newInstance, which stores both
        // keys.
        mPosition = bundle.getInt("position");
        mNewsDetail = bundle.getParcelable("newsDetail");
    }

    @Override
    public String getViewName() {
        return TuJiFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hj_fragment_tu_ji, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIvContent = (ImageView) view.findViewById(R.id.iv_tuji_content);
        // The click goes to mNoDouClick, which acts only when the view id is iv_tuji_content.
        mIvContent.setOnClickListener(mNoDouClick);
        mTvCurrentPosition = (TextView) view.findViewById(R.id.tv_tuji_current_position);
        mTvAll = (TextView) view.findViewById(R.id.tv_tuji_all);
        mTvTitle = (TextView) view.findViewById(R.id.tv_tuji_title);
        mTvSubhead = (TextView) view.findViewById(R.id.tv_tuji_subhead);
        // ScrollingMovementMethod lets a brief longer than its TextView scroll inside it instead
        // of being cut off.
        mTvSubhead.setMovementMethod(ScrollingMovementMethod.getInstance());
        binData();
    }

    /**
     * 绑定数据
     */
    private void binData() {
        // mPosition must index into getTuji_pics(). The activity builds no page past the end of
        // that list.
        tujiPicsBean = mNewsDetail.getTuji_pics().get(mPosition);
        mTvTitle.setText(mNewsDetail.getTitle());
        mTvSubhead.setText(tujiPicsBean.getBrief());
        NewsDetailBean.TujiPicsBean.PicBean picBean = tujiPicsBean.getPic();
        if (null != picBean) {
            // mImgUrl is kept for the click handler; when pic is null it stays null, and the
            // download screen then receives a null "url".
            mImgUrl = IcityStringUtil.getUrl(picBean.getHost(), picBean.getDir(), picBean.getFilepath(), picBean.getFilename());
            IcityPUtils.loadPictureIntoView(getFrgmActivity(), mImgUrl, mIvContent);

        }

        // The page index is shown 1-based: with six pictures, mPosition 4 shows "5" here and "6"
        // in mTvAll.
        mTvCurrentPosition.setText(String.valueOf(mPosition + 1));
        mTvAll.setText(mNewsDetail.getTuji_pics().size() + "");
        // Only the first page keeps the news title visible; every later page hides it.
        if (mPosition != 0) {
            mTvTitle.setVisibility(View.GONE);
        }
        isBind = true;
    }

    @Override
    public String getTitle() {
        return "图集页";
    }

    /**
     * Created as a field initializer, so the listener exists before onViewCreated attaches it to
     * the picture.
     */
    NoDoubleClickListener mNoDouClick = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.iv_tuji_content) {
                try {
                    Intent intent = new Intent(getActivity(), TuJiDownLoadActivity.class);
                    // The position goes out as a 1-based string, while allPosition comes from
                    // getChild_num rather than from the size of getTuji_pics().
                    intent.putExtra("currentPosition", String.valueOf(mPosition + 1));
                    intent.putExtra("allPosition", mNewsDetail.getChild_num());
                    intent.putExtra("url", mImgUrl);
                    intent.putExtra("detail", mNewsDetail);
                    startActivity(intent);
                } catch (Exception e) {
                    // Any exception while building or starting the intent is logged, and the tap
                    // then does nothing.
                    Log.w(TAG, "onNoDoubleClick: ", e);
                }
            }
        }
    };
}

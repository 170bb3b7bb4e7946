/*
 * Base for home fragments that build the page from modules stacked in a vertical LinearLayout,
 * each module keyed by a string id. getModuleView uses an id-to-view cache and the data size to
 * decide whether to inflate, reuse or drop a module view. initStandardRecycleView and its NewType
 * variant then either set up the RecyclerView on first use, binding the adapter, caching the view
 * and attaching it through showView, or only refresh its data. Subclasses supply the adapter
 * binding and refresh logic. findRootContent must run before any module is inflated or shown,
 * since inflation and attachment both use contentRoot.
 */
package com.caldanor.busi_home;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.collection.ArrayMap;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.busi_home.stacklayoutmanager.StackConfig;
import com.caldanor.busi_home.stacklayoutmanager.StackLayoutManager;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;

import java.util.List;

/**
 * 类的作用: 基础HomePageFragment
 */
public abstract class BaseHomePageFragment<T> extends BaseLazyFragment {

    /**
     * Maps module id to its view. saveView fills it; getModuleView removes entries whose data
     * became empty.
     */
    private ArrayMap<String, View> contentViewArrayMap;
    protected LinearLayout contentRoot;

    /**
     * Set only while building the "quality_code" module. The "quality_leftSub" and
     * "quality_rightSub" views are added here, and are not added anywhere while it is still null.
     */
    private LinearLayout mQualityContentRoot;

    public BaseHomePageFragment() {
        contentViewArrayMap = new ArrayMap<>();
    }

    /**
     * Must run before inflateHomeContentResource, showView or showList, which all use contentRoot.
     */
    protected void findRootContent(View view, int resId) {
        contentRoot = view.findViewById(resId);
    }

    protected void findQualityCodeRootContent(View view, int resId) {
        mQualityContentRoot = view.findViewById(resId);
    }

    public ArrayMap<String, View> getViewArrayMap() {
        return contentViewArrayMap;
    }

    /**
     * Returns the view for a module, or null when it should not be shown. Empty data hides every
     * module except "collections", which is built even when empty. If a module that already has a
     * view gets empty data, that view is removed from its parent and forgotten. "listplus" is
     * inflated anew on every call that has data. Any other cached view is reused. datas must not
     * be null.
     */
    protected View getModuleView(String id, List<T> datas, int layoutId) {
        View view = contentViewArrayMap.get(id);
        if (view == null) {
            if ((datas.size() == 0) && (!id.equals("collections"))) {
                return null;
            } else {
                return inflateHomeContentResource(layoutId);
            }
        } else if ((datas.size() == 0) && (!id.equals("collections"))) {
            // The view is detached from the page as well as dropped from the cache, so the module
            // disappears visually, not only from bookkeeping.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentViewArrayMap.remove(id);
            return null;
        } else if ((datas.size() != 0)
                && ((id.equals("listplus")))) {
            // "listplus" gets a fresh view each time it has data. Its RecyclerView has no layout
            // manager yet, so the init methods treat it as new and add another copy to
            // contentRoot.
            return inflateHomeContentResource(layoutId);
        } else {
            return view;
        }
    }

    /**
     * Same flow as initStandardRecycleView, but the layout manager depends only on spanCount and
     * layoutManagerType, with 0 for vertical and any other value for horizontal. It can also give
     * the module a background image or colour. It returns null when the module is hidden, and the
     * view otherwise.
     */
    protected View initStandardRecycleViewNewType(String id, int layoutId, int recycleViewResId,
                                                  List<T> datas,
                                                  int spanCount, int layoutManagerType, int index, boolean isShowTopMarginHead,
                                                  String picUrl, String picRatio, String bgColor) {
        View view = getModuleView(id, datas, layoutId);
        if (view != null) {
            RecyclerView recyclerView = view.findViewById(recycleViewResId);
            if (recyclerView != null) {
                // A missing layout manager marks a newly inflated view. Example: the first call
                // for a module with data binds, caches and attaches it; a second call gets the
                // cached view, finds a manager and only refreshes.
                if (null == recyclerView.getLayoutManager()) {
                    if (spanCount <= 1) {
                        if (layoutManagerType == 0) {
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        } else {
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        }

                    } else {
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
                    }
                    ViewCompat.setNestedScrollingEnabled(recyclerView, false);
                    bindAdapter(id, recyclerView, datas, picUrl, picRatio, bgColor);
                    // picUrl takes precedence over bgColor. Either one clears the RecyclerView's
                    // own background so the module background shows through. Color.parseColor
                    // throws IllegalArgumentException for an unparseable colour string.
                    if (!TextUtils.isEmpty(picUrl)) {
                        PictureUtils.loadPictureIntoView(getActivity(), picUrl, view, 0);
                        recyclerView.setBackgroundResource(0);
                    } else if (!TextUtils.isEmpty(bgColor)) {
                        view.setBackgroundColor(Color.parseColor(bgColor));
                        recyclerView.setBackgroundResource(0);
                    }
                    // The view is cached only on first setup, before it is attached, so later
                    // calls reuse it through getModuleView.
                    saveView(id, view);
                    showView(view, index, isShowTopMarginHead, id);
                } else {
                    //刷新
                    refreshListData(id, recyclerView, datas);
                }
            }
        }
        return view;
    }

    protected View initStandardRecycleView(String id, int layoutId, int recycleViewResId,
                                           List<T> datas,
                                           int spanCount, int layoutManagerType, int index, boolean isShowTopMarginHead) {
        View view = getModuleView(id, datas, layoutId);
        if (view != null) {
            RecyclerView recyclerView = view.findViewById(recycleViewResId);
            if (TextUtils.equals(id, "key_apps") || TextUtils.equals(id, "new_style_apps")) {
                recyclerView.setBackground(null);
            }
            // Runs on every call for "quality_code", including refreshes, so the left and right
            // sub-modules shown afterwards have a container.
            if (TextUtils.equals(id, "quality_code")) {
                findQualityCodeRootContent(view, R.id.linear_content);
            }

            if (recyclerView != null) {
                if (null == recyclerView.getLayoutManager()) {
                    if (spanCount <= 1) {
                        // "operation_vertical" ignores layoutManagerType and uses a 2-column grid.
                        // Example: styles [small, small, large] put the two small items side by
                        // side and the large one on its own row.
                        if (TextUtils.equals(id, "operation_vertical")) {
                            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    // small 样式占一格，其余样式占满一行
                                    HomePageItemBean bean = (HomePageItemBean) datas.get(position);
                                    switch (bean.style) {
                                        case "small":
                                            return 1;
                                        case "large":
                                        default:
                                            return 2;
                                    }
                                }
                            });
                            recyclerView.setLayoutManager(layoutManager);
                        } else if (layoutManagerType == 0) {
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        } else if (layoutManagerType == 1) {
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            recyclerView.setLayoutManager(linearLayoutManager);
                        } else if (layoutManagerType == 2) {
                            // StackConfig is initialised with the context before the stack layout
                            // manager is created.
                            StackConfig.initConfig(getContext());
                            recyclerView.setLayoutManager(new StackLayoutManager(getContext()));
                            recyclerView.setNestedScrollingEnabled(false);
                        }
                    } else {
                        // With spanCount above 1, a grid is always used and layoutManagerType is
                        // ignored.
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
                    }
                    ViewCompat.setNestedScrollingEnabled(recyclerView, false);
                    bindAdapter(id, recyclerView, datas);
                    saveView(id, view);
                    showView(view, index, isShowTopMarginHead, id);
                } else {
                    //刷新
                    refreshListData(id, recyclerView, datas);
                }
            }
        }
        return view;
    }

    protected abstract void bindAdapter(String id, RecyclerView recyclerView, List<T> datas);

    protected abstract void bindAdapter(String id, RecyclerView recyclerView, List<T> datas, String picUrl, String picRatio, String bgColor);

    protected abstract void refreshListData(String id, RecyclerView recyclerView, List<T> datas);

    protected void showView(View view, int index, boolean isShowTopMarginHead, final String id) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Modules at index 0 and 1 never get a top gap. Example: index 2 with the flag set gets
        // 10dp, index 1 gets none.
        if (index >= 2 && getActivity() != null && isShowTopMarginHead) {
            layoutParams.topMargin = DeviceUtil.dpTopx(getActivity(), 10);
        }
        /*
         * 以下模块添加左右边距
         * */
        if (TextUtils.equals(id, "operation_vertical")
                || TextUtils.equals(id, "city_video")
                || TextUtils.equals(id, "service_recommendation")
                || TextUtils.equals(id, "bonus_interaction")
                || TextUtils.equals(id, "quality_code")) {
            layoutParams.leftMargin = DeviceUtil.dpTopx(getActivity(), 10);
            layoutParams.rightMargin = DeviceUtil.dpTopx(getActivity(), 10);
        }

        /*
         * 质量码里面左右布局
         * */
        if (TextUtils.equals(id, "quality_leftSub") || TextUtils.equals(id, "quality_rightSub")) {
            // Weight 1 with zero width makes the left and right quality sub-modules split their
            // row equally.
            layoutParams.weight = 1;
            layoutParams.width = 0;
            if (mQualityContentRoot != null) {
                mQualityContentRoot.addView(view, layoutParams);
            }
        } else {
            contentRoot.addView(view, layoutParams);
        }
    }

    /**
     * 画广告条
     *
     * @param view
     * @param index
     */
    protected void showList(View view, int index) {
        // Height is 140/750 of the screen width. Example: a 1080px wide screen gives 1080*140/750
        // = 201px after integer division.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtil.getDeviceScreenWidth(BaseApplication.getInstance()) * 140 / 750);
        if (index >= 2 && getActivity() != null) {
            layoutParams.topMargin = DeviceUtil.dpTopx(getActivity(), 10);
        }
        contentRoot.addView(view, layoutParams);
    }

    protected void saveView(String id, View view) {
        contentViewArrayMap.put(id, view);
    }

    protected View inflateHomeContentResource(int layoutId) {
        // attachToRoot is false: contentRoot only supplies layout params for inflation, and
        // callers add the view themselves.
        View view =
                LayoutInflater.from(getActivity()).inflate(layoutId, contentRoot, false);
        return view;
    }

    protected void setViewVisible(View view) {
        // Skips setVisibility when the view is already visible.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void setViewGone(View view) {
        view.setVisibility(View.GONE);
    }
}

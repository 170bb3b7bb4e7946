/*
 * Shows placeholder rows in a RecyclerView by swapping in SkeletonAdapter, then restores the
 * caller's adapter on hide. The Builder collects options, and its show() builds the screen and
 * displays it at once, returning the instance the caller later hides. SkeletonAdapter inflates the
 * same layout for every row, applies an optional background color and starts the shared shimmer
 * animation on each bind.
 */
package com.caldanor.icity.base.view.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表骨架屏：show时给RecyclerView设置骨架条目的适配器，hide时换回真实适配器
 */
public class RecycleviewSkeletonScreen implements SkeletonScreen {
    private final RecyclerView mRecyclerView;
    private final RecyclerView.Adapter mActualAdapter;
    private final SkeletonAdapter mSkeletonAdapter;
    /**
     * When true, show() suppresses layout so the placeholder list can't be scrolled.
     */
    private final boolean mFrozen;

    private RecycleviewSkeletonScreen(Builder builder) {
        mRecyclerView = builder.recyclerView;
        mActualAdapter = builder.actualAdapter;
        mFrozen = builder.frozen;
        mSkeletonAdapter = new SkeletonAdapter(builder);
    }

    @Override
    public void show() {
        mRecyclerView.setAdapter(mSkeletonAdapter);
        // suppressLayout is skipped while the RecyclerView is computing a layout, so in that case
        // the list stays unfrozen.
        if (!mRecyclerView.isComputingLayout() && mFrozen) {
            mRecyclerView.suppressLayout(true);
        }
    }

    @Override
    public void hide() {
        // Released first so the restored adapter's items can be laid out again. This runs even if
        // show() never froze the list.
        mRecyclerView.suppressLayout(false);
        mRecyclerView.setAdapter(mActualAdapter);
    }

    private static class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int layoutRes;
        private final int count;
        private final boolean shimmer;
        private final int duration;
        private final int color;

        SkeletonAdapter(Builder builder) {
            layoutRes = builder.layoutRes;
            count = builder.count;
            shimmer = builder.shimmer;
            duration = builder.duration;
            color = builder.color;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            // Zero means no color was set. Otherwise the value is treated as a color resource id,
            // not an ARGB int.
            if (color != 0) {
                view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), color));
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Runs on every bind, so a recycled placeholder row restarts its animation.
            if (shimmer) {
                Skeleton.startShimmer(holder.itemView, duration);
            }
        }

        @Override
        public int getItemCount() {
            // Fixed row count from the builder, 10 unless count() was called.
            return count;
        }
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter actualAdapter;
        private int layoutRes;
        /**
         * Defaults are ten rows, shimmer on with a 1000 ms half-cycle, no background color, and
         * the list frozen.
         */
        private int count = 10;
        private boolean shimmer = true;
        private int duration = 1000;
        private int color;
        private boolean frozen = true;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        // 数据加载完成后使用的真实适配器
        public Builder adapter(RecyclerView.Adapter adapter) {
            this.actualAdapter = adapter;
            return this;
        }

        // 骨架条目布局
        public Builder load(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        // 骨架条目数量
        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        // 条目背景色(颜色资源)
        public Builder color(int color) {
            this.color = color;
            return this;
        }

        // 显示骨架时是否冻结列表(不可滑动)
        public Builder frozen(boolean frozen) {
            this.frozen = frozen;
            return this;
        }

        // 闪光倾斜角度：简化的闪动效果为整体透明度变化，不使用角度
        public Builder angle(int angle) {
            return this;
        }

        // 多类型条目：骨架统一使用load()的布局
        public Builder isMultix(boolean isMultix) {
            return this;
        }

        /**
         * Builds the screen and shows it immediately. Keep the returned instance to call hide().
         */
        public RecycleviewSkeletonScreen show() {
            RecycleviewSkeletonScreen screen = new RecycleviewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}

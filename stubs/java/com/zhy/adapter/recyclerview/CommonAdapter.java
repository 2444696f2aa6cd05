// Stand-in for the com.zhy base-adapter library's CommonAdapter, written for this project.
// A RecyclerView.Adapter over a List<T> where every item uses the same layout; subclasses fill
// each item in convert(holder, item, position).
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    // 字段都是私有的，匿名子类里同名的外部字段不会被遮住
    private final Context mAdapterContext;
    private final int mItemLayoutId;
    private final List<T> mItems;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mAdapterContext = context;
        mItemLayoutId = layoutId;
        mItems = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mAdapterContext, parent, mItemLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}

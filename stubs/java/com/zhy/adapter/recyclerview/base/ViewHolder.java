// Stand-in for the com.zhy base-adapter library's ViewHolder, written for this project.
// A RecyclerView.ViewHolder over one inflated item layout that finds child views by id once
// and keeps them in a cache, plus a helper to set a click listener on a child.
package com.zhy.adapter.recyclerview.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViewCache = new SparseArray<>();
    private final Context mHolderContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mHolderContext = context;
    }

    /** 用条目布局生成 ViewHolder */
    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /** 按 id 取条目里的控件，第一次查找后缓存 */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViewCache.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}

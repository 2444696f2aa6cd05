/*
 * Connects StoreCommentFragment's nine view fields to its inflated layout. The constructor, which
 * ButterKnife.bind reaches, looks up each id in the source view and assigns it to the matching
 * field. unbind later sets each field back to null.
 */
package com.taltetix.fanbianli.Store.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.weight.LabelsView;

public class StoreCommentFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment while the bindings are live, and becomes null once unbind has run.
   */
  private StoreCommentFragment target;

  @UiThread
  public StoreCommentFragment_ViewBinding(StoreCommentFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field if the id is missing or the
    // view has another type, so the layout must contain each id.
    target.mLabelTable = Utils.findRequiredViewAsType(source, R.id.label_table, "field 'mLabelTable'", LabelsView.class);
    target.mCbxItem = Utils.findRequiredViewAsType(source, R.id.cbx_item, "field 'mCbxItem'", CheckBox.class);
    target.mTvComprehensive = Utils.findRequiredViewAsType(source, R.id.tv_comprehensive, "field 'mTvComprehensive'", TextView.class);
    target.mRatinService = Utils.findRequiredViewAsType(source, R.id.ratin_service, "field 'mRatinService'", RatingBar.class);
    target.mTvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'mTvService'", TextView.class);
    target.mRatinDescribe = Utils.findRequiredViewAsType(source, R.id.ratin_describe, "field 'mRatinDescribe'", RatingBar.class);
    target.mTvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'mTvDescribe'", TextView.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    target.mRcyComment = Utils.findRequiredViewAsType(source, R.id.rcy_comment, "field 'mRcyComment'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreCommentFragment target = this.target;
    // A second unbind finds target null and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding the destroyed views. Code that uses them
    // after onDestroyView would see null.
    target.mLabelTable = null;
    target.mCbxItem = null;
    target.mTvComprehensive = null;
    target.mRatinService = null;
    target.mTvService = null;
    target.mRatinDescribe = null;
    target.mTvDescribe = null;
    target.mTvEmpty = null;
    target.mRcyComment = null;
  }
}

/*
 * Looks up the single time TextView of a time row by id and stores it in the holder; unbind()
 * clears it and throws if called twice.
 */
package com.taltetix.fanbianli.IM.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetix.fanbianli.R;

public class ChatAdapter$TimeViewHolder_ViewBinding implements Unbinder {
  private ChatAdapter.TimeViewHolder target;

  @UiThread
  public ChatAdapter$TimeViewHolder_ViewBinding(ChatAdapter.TimeViewHolder target, View source) {
    this.target = target;

    // This fails when the holder is created, not when it is bound, if the time layout lacks
    // tv_chat_time.
    target.tvChatTime = Utils.findRequiredViewAsType(source, R.id.tv_chat_time, "field 'tvChatTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAdapter.TimeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChatTime = null;
  }
}

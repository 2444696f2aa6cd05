/*
 * Wires a sent-text chat row's message TextView and avatar ImageView into the holder, then lets
 * unbind() set them back to null once, so the holder stops referring to the row's views.
 */
package com.taltetix.fanbianli.IM.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetix.fanbianli.R;

public class ChatAdapter$SendTextViewHolder_ViewBinding implements Unbinder {
  private ChatAdapter.SendTextViewHolder target;

  @UiThread
  public ChatAdapter$SendTextViewHolder_ViewBinding(ChatAdapter.SendTextViewHolder target,
      View source) {
    this.target = target;

    // The description string only feeds the error raised when R.id.tv_send_msg is missing or is
    // not a TextView.
    target.tvSendMsg = Utils.findRequiredViewAsType(source, R.id.tv_send_msg, "field 'tvSendMsg'", TextView.class);
    target.ivSendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_send_avatar, "field 'ivSendAvatar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAdapter.SendTextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSendMsg = null;
    target.ivSendAvatar = null;
  }
}

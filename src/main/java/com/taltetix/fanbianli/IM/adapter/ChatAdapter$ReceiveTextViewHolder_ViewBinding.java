/*
 * Fills the message TextView and avatar ImageView fields of a received-text chat row from the row
 * view by resource id, and requires both views to exist with the right type. unbind() clears both
 * fields and drops the holder reference.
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

public class ChatAdapter$ReceiveTextViewHolder_ViewBinding implements Unbinder {
  private ChatAdapter.ReceiveTextViewHolder target;

  @UiThread
  public ChatAdapter$ReceiveTextViewHolder_ViewBinding(ChatAdapter.ReceiveTextViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the layout lacks the id or the view found there has
    // another class.
    target.tvReceiveMsg = Utils.findRequiredViewAsType(source, R.id.tv_receive_msg, "field 'tvReceiveMsg'", TextView.class);
    target.ivReceiveAvatar = Utils.findRequiredViewAsType(source, R.id.iv_receive_avatar, "field 'ivReceiveAvatar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAdapter.ReceiveTextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvReceiveMsg = null;
    target.ivReceiveAvatar = null;
  }
}

/*
 * Binds a sent-picture chat row: the avatar and picture ImageViews are found by id in the row view
 * and stored into the holder. unbind() nulls both fields and the target, which is why a later call
 * throws.
 */
package com.taltetix.fanbianli.IM.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetix.fanbianli.R;

public class ChatAdapter$SendPictureViewHolder_ViewBinding implements Unbinder {
  private ChatAdapter.SendPictureViewHolder target;

  @UiThread
  public ChatAdapter$SendPictureViewHolder_ViewBinding(ChatAdapter.SendPictureViewHolder target,
      View source) {
    this.target = target;

    target.ivSendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_send_avatar, "field 'ivSendAvatar'", ImageView.class);
    target.ivSendPicture = Utils.findRequiredViewAsType(source, R.id.iv_send_picture, "field 'ivSendPicture'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAdapter.SendPictureViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means the null check above catches any repeated call.
    this.target = null;

    target.ivSendAvatar = null;
    target.ivSendPicture = null;
  }
}

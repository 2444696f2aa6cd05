/*
 * Connects the avatar and picture ImageViews of a received-picture chat row to the holder's
 * fields, looking each one up by id in the row view and checking its type. unbind() reverses this
 * once, so the holder no longer points at the row's views.
 */
package com.taltetix.fanbianli.IM.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetix.fanbianli.R;

public class ChatAdapter$ReceivePictureViewHolder_ViewBinding implements Unbinder {
  private ChatAdapter.ReceivePictureViewHolder target;

  @UiThread
  public ChatAdapter$ReceivePictureViewHolder_ViewBinding(ChatAdapter.ReceivePictureViewHolder target,
      View source) {
    this.target = target;

    target.ivReceiveAvatar = Utils.findRequiredViewAsType(source, R.id.iv_receive_avatar, "field 'ivReceiveAvatar'", ImageView.class);
    target.ivReceivePicture = Utils.findRequiredViewAsType(source, R.id.iv_receive_picture, "field 'ivReceivePicture'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAdapter.ReceivePictureViewHolder target = this.target;
    // A second unbind() call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReceiveAvatar = null;
    target.ivReceivePicture = null;
  }
}

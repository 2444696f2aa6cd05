/*
 * Forwards a payment result code from a broadcast to a single listener set by the screen that
 * registers the receiver. With no listener set, or for any other action, onReceive does nothing.
 */
package com.taltetix.fanbianli.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltetix.fanbianli.httpUtils.Constant;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付结果广播：WXPayEntryActivity 发出 Constant.WXPAYTYPE_ACTION，
 * 把微信返回的 errCode（0 成功，-1 失败，-2 取消）交给界面
 */
public class WXPayTypeBroadCastReceiver extends BroadcastReceiver {

    /**
     * 广播里支付结果的 key
     */
    public static final String PAY_TYPE = "payType";

    /**
     * Only one listener is held; setting a new one replaces the old.
     */
    private OnWXPayTypeBroadCastReceiver mOnWXPayTypeBroadCastReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is compared first, so a null action yields false instead of throwing.
        if (Constant.WXPAYTYPE_ACTION.equals(intent.getAction()) && mOnWXPayTypeBroadCastReceiver != null) {
            // 没带结果时按失败处理
            mOnWXPayTypeBroadCastReceiver.payType(intent.getIntExtra(PAY_TYPE, BaseResp.ErrCode.ERR_COMM));
        }
    }

    public void setOnWXPayTypeBroadCastReceiver(OnWXPayTypeBroadCastReceiver onWXPayTypeBroadCastReceiver) {
        mOnWXPayTypeBroadCastReceiver = onWXPayTypeBroadCastReceiver;
    }

    public interface OnWXPayTypeBroadCastReceiver {
        void payType(int payType);
    }
}

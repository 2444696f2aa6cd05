/*
 * Receives the WeChat SDK callback for a payment: each incoming intent goes to
 * IWXAPI.handleIntent, which calls back onResp with the result. For a pay response the error code
 * is broadcast under Constant.WXPAYTYPE_ACTION, and the activity closes after any response.
 */
package com.taltetix.fanbianli.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltetix.fanbianli.broadcast.WXPayTypeBroadCastReceiver;
import com.taltetix.fanbianli.httpUtils.Constant;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：把 errCode 广播给发起支付的界面后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    // 与支付时 registerApp 的 app id 一致
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        // If the SDK does not recognise the intent no callback will come, so the screen closes at
        // once instead of staying open and empty.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 成功，-1 失败，-2 取消
            Intent intent = new Intent(Constant.WXPAYTYPE_ACTION);
            intent.putExtra(WXPayTypeBroadCastReceiver.PAY_TYPE, resp.errCode);
            sendBroadcast(intent);
        }
        finish();
    }
}

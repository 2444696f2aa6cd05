/*
 * Receives JPush broadcasts and branches on the intent action. Registration, custom-message,
 * notification-received, rich-push and connection broadcasts are only logged. For a tapped
 * notification, the JSON extra is parsed into instance fields, and the "type" value picks one of
 * three order-detail screens to open with those values as extras. A key that is absent from the
 * extra leaves its field unchanged, which is the field default on a fresh receiver instance. Every
 * exception thrown inside onReceive is caught and logged, so a bad broadcast never escapes the
 * receiver.
 */
package com.taltetix.fanbianli.JG;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taltetix.fanbianli.home.activity.ActivityOrderDetailsActivity;
import com.taltetix.fanbianli.mine.order.activity.ShopOrderDescActivity;
import com.taltetix.fanbianli.mine.order.activity.StoreOrderDescActivity;

import java.util.Iterator;

import org.json.JSONException;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    /**
     * Filled from the opened notification's extra and forwarded to the store and online order
     * screens; orderid is also forwarded to the activity-order screen.
     */
    private int aid;
    private int oid;
    private int sid;
    private int type;
    private String content;
    private String orderid;

    /**
     * Used only by the type 3 branch, which opens the activity-order screen.
     */
    private int rdid;
    private int eventid;
    private int rid;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            // If the intent carries no extras, bundle is null and printBundle throws on the next
            // line; the outer catch logs that and nothing else runs.
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // The registration ID is only logged here and is not stored anywhere.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {

                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                String message = bundle.getString("cn.jpush.android.MESSAGE");
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                Log.e(TAG, "[MyReceiver] 接收message : " + message);
                Log.e(TAG, "[MyReceiver] 接收extras : " + extras);
                processCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the key is missing.
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {

                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");

                String extra = bundle.getString("cn.jpush.android.EXTRA");
                // If the extra cannot be parsed, the exception jumps to the outer catch and no
                // screen is opened.
                JSONObject jsonObject = JSONObject.parseObject(extra);
                // Each key is read only when present, so a missing key does not overwrite the
                // value the field already holds.
                if(jsonObject.containsKey("aid")){
                    aid = jsonObject.getInteger("aid");
                }
                if(jsonObject.containsKey("oid")){
                    oid = jsonObject.getInteger("oid");
                }
                if(jsonObject.containsKey("sid")){
                    sid = jsonObject.getInteger("sid");
                }
                if(jsonObject.containsKey("type")){
                    type = jsonObject.getInteger("type");
                }
                if(jsonObject.containsKey("content")){
                    content = jsonObject.getString("content");
                }
                if(jsonObject.containsKey("orderid")){
                    orderid = jsonObject.getString("orderid");
                }


                if(jsonObject.containsKey("rdid")){
                    rdid = jsonObject.getInteger("rdid");
                }
                if(jsonObject.containsKey("eventid")){
                    eventid = jsonObject.getInteger("eventid");
                }
                if(jsonObject.containsKey("rid")){
                    rid = jsonObject.getInteger("rid");
                }




                Intent intent1;
                // Example: the extra {"type":2,"orderid":"A1","oid":5,"sid":7} opens
                // ShopOrderDescActivity with orderid "A1", oid 5 and sid 7. Any type other than 1,
                // 2 or 3 opens nothing, including 0 when the key is absent on a fresh instance.
                switch (type){
                    case 1:
                        //前往实体店的订单细节
                        intent1 = new Intent(context,StoreOrderDescActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("oid",oid);
                        bundle1.putString("orderid",orderid);
                        // The store screen receives sid under the key "id", not "sid".
                        bundle1.putInt("id",sid);
                        bundle1.putInt("aid",aid);
                        intent1.putExtras(bundle1);
                        // The context here is not an Activity, so NEW_TASK is required to start
                        // one from it. CLEAR_TOP removes any activities stacked above an existing
                        // instance of the target.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent1);
                        break;
                    case 2:
                        //前往线上的订单细节
                        intent1 = new Intent(context, ShopOrderDescActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("orderid",orderid);
                        bundle2.putInt("oid",oid);
                        bundle2.putInt("sid",sid);
                        intent1.putExtras(bundle2);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent1);
                        break;
                    case 3:
                        //前往活动订单的细节
                        intent1 = new Intent(context, ActivityOrderDetailsActivity.class);
                        Bundle bundle3 = new Bundle();
                        bundle3.putInt("rdid",rdid);
                        bundle3.putInt("eventid",eventid);
                        bundle3.putInt("rid",rid);
                        bundle3.putString("orderid",orderid);
                        intent1.putExtras(bundle3);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent1);
                        break;
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection state comes from the intent itself rather than the bundle, and it
                // defaults to false when absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }

        } catch (Exception e) {
            Logger.e(TAG, "[MyReceiver] onReceive failed: " + e);
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing extra adds nothing to the output apart from an info log.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // The extra is parsed with org.json here, and a parse error skips only this
                    // key. Example: {"type":1,"oid":5} adds two lines, "[type - 1]" and "[oid -
                    // 5]", each prefixed with the EXTRA key.
                    org.json.JSONObject json = new org.json.JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");

    }
}

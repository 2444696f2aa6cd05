/*
 * Stand-in backend (see StubServer): the parameters that a payment call hands to the app for
 * Alipay (an order string) or WeChat (the PayReq fields). Nothing is charged here: the billing
 * stand-ins answer unpaid, and an order is only marked paid by a test.
 */
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class Payment {

    static final String ALIPAY_APPID = "2021000000000000";
    static final String WX_PARTNER = "1900000109";

    private Payment() {
    }

    /** method 0: Alipay's order string under "info"; 1: WeChat's PayReq fields, for the app id the screen registers. */
    static Map<String, Object> params(int method, String orderid, String amount, String subject, String wxAppId) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (method == 0) {
            String biz = "{\"out_trade_no\":\"" + orderid + "\",\"total_amount\":\"" + amount
                    + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String info = "app_id=" + ALIPAY_APPID + "&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()),
                    StandardCharsets.UTF_8) + "&version=1.0";
            m.put("info", info + "&sign=" + md5(info));
            return m;
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> req = new TreeMap<>();
        req.put("appid", wxAppId);
        req.put("partnerid", WX_PARTNER);
        req.put("prepayid", "wx" + timestamp + orderid);
        req.put("package", "Sign=WXPay");
        req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        req.put("timestamp", timestamp);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        m.putAll(req);
        m.put("sign", md5(text + "key=stubserver").toUpperCase(Locale.US));
        return m;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Exercises each way into an account against the test server: password and SMS-code login, QQ and
 * WeChat login with phone binding, registration through an invite code, and password reset, along
 * with the checks each form runs before sending anything. The helpers tap the code button and read
 * the sent code straight from the server's state. They also follow startActivityForResult chains
 * by hand and compare the stored session with the server's user record. Each screen is built from
 * the intent the test captured from the screen before it, so the steps must run in the order
 * shown.
 */
package com.taltetix.fanbianli.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taltetix.fanbianli.AppTestSupport;
import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.login.BindingPhoneActivity;
import com.taltetix.fanbianli.login.ForgetPasswordActivity;
import com.taltetix.fanbianli.login.InvateCodeActivity;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.login.RegitsActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** Password, SMS-code and QQ / WeChat login, binding a phone, registering, resetting the password. */
public class LoginTest extends AppTestSupport {

    /**
     * Tests that need an existing account create it under this number; the others use it for a new
     * account or a bind.
     */
    private static final String PHONE = "13800000002";

    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Taps the screen's "获取验证码" and returns the code the server sent for mode. */
    private String requestCode(Activity screen, String phone, String mode) {
        // The server keys sent codes as phone + "/" + mode, such as "13800000002/Login". The wait
        // also needs the sent-code toast, so the screen has handled the answer and not only the
        // server.
        click(screen, R.id.tv_code);
        waitFor("SMS code " + mode, () -> server.state.codes.containsKey(phone + "/" + mode)
                && "验证码已发送".equals(latestToast()));
        return server.state.codes.get(phone + "/" + mode);
    }

    /**
     * Drains the activity's queue of intents started for a result until one targets screen. The
     * queue is consumed, so any intents for other screens seen on the way are dropped.
     */
    private static IntentForResult waitForResultStart(Activity activity, Class<?> screen) {
        // The one-element array lets the lambda hand the match back, since a captured local must
        // be effectively final; it stays null unless the wait ends on a match.
        IntentForResult[] found = new IntentForResult[1];
        waitFor("start of " + screen.getSimpleName() + " for a result", () -> {
            IntentForResult next;
            while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void returnResult(Activity from, IntentForResult request, Activity finished) {
        // The finished screen must be finishing with RESULT_OK before its result intent is
        // delivered to from as the answer to request. The looper idle then runs from's result
        // handling.
        assertTrue(finished.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(finished).getResultCode());
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertSignedInAs(State.User u) {
        // The stored uid is the server's numeric id written as a string.
        assertEquals(String.valueOf(u.id), SPKeyStorage.getInstance().getUid());
        assertEquals(u.token, SPKeyStorage.getInstance().getAccessToken());
        assertTrue(SPKeyStorage.getInstance().getLogin());
        assertTrue(SPKeyStorage.getInstance().getUserInfo().contains(u.phone));
    }

    private static String alertMessage() {
        // Fails when no alert has been shown; otherwise the alert's message is returned and the
        // alert is dismissed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("an alert dialog", dialog);
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return message;
    }

    @Test
    public void passwordLoginStoresSessionAndOpensMain() {
        // newUser registers the account on the server with password abc123, the same pair the test
        // then types.
        State.User u = server.state.newUser(PHONE, "abc123");
        LoginActivity login = login();
        type(login, R.id.edt_num, PHONE);
        type(login, R.id.edt_psw, "abc123");
        click(login, R.id.btn_psw_login);
        waitForStart(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertSignedInAs(u);
        assertFalse("the push id reached the server", u.regid.isEmpty());
    }

    @Test
    public void aProfileRequestThatFailsIsReported() {
        server.state.newUser(PHONE, "abc123");
        // the server goes down as the profile is asked for
        server.route("member/userInfo", r -> {
            server.stop();
            return null;
        });
        LoginActivity login = login();
        type(login, R.id.edt_num, PHONE);
        type(login, R.id.edt_psw, "abc123");
        click(login, R.id.btn_psw_login);
        waitFor("network error shown", () -> app.getString(R.string.net_error).equals(latestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void smsCodeLoginWithResendTimer() {
        State.User u = server.state.newUser(PHONE, "abc123");
        LoginActivity login = login();
        // The first tap on the code-login button switches the form to code mode before any phone
        // is typed.
        click(login, R.id.btn_code_login);
        type(login, R.id.edt_num, PHONE);
        String code = requestCode(login, PHONE, "Login");
        TextView label = login.findViewById(R.id.tv_code);
        // Once the code is sent, the label counts down the seconds until a resend.
        assertTrue(label.getText().toString().endsWith("秒后重发"));
        // a tap during the countdown sends no second code
        click(login, R.id.tv_code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // assertSame checks that the map still holds the very same String object, so no new code
        // replaced it.
        assertSame(code, server.state.codes.get(PHONE + "/Login"));
        // Sixty more seconds end the countdown, and the label offers a resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", label.getText().toString());

        // In code mode, the code goes into the same field the password uses.
        type(login, R.id.edt_psw, code);
        click(login, R.id.btn_code_login);
        waitForStart(login, MainActivity.class);
        assertSignedInAs(u);
    }

    @Test
    public void weChatLoginOfABoundIdentityOpensMain() {
        // the WeChat identity this device signs in with was bound to a user earlier
        String[] openid = new String[1];
        // Asks the social SDK for the WeChat identity, as the login screen does, to learn which
        // openid the device reports. The callback fills openid[0] once the main looper idles.
        UMShareAPI.get(app).getPlatformInfo(null, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override public void onStart(SHARE_MEDIA platform) { }
            @Override public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                openid[0] = data.get("openid");
            }
            @Override public void onError(SHARE_MEDIA platform, int action, Throwable t) { }
            @Override public void onCancel(SHARE_MEDIA platform, int action) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        State.User u = server.state.newUser(PHONE, "abc123");
        // The server matches bound identities by keys of the form "wx:" + openid.
        u.openids.put("wx:" + openid[0], "{}");

        LoginActivity login = login();
        click(login, R.id.iv_login_wx);
        waitForStart(login, MainActivity.class);
        assertSignedInAs(u);
    }

    @Test
    public void qqLoginOfANewIdentityBindsANewPhoneWithTheDefaultInviteCode() {
        LoginActivity login = login();
        click(login, R.id.iv_login_qq);
        Intent toBind = waitForStart(login, BindingPhoneActivity.class);
        // A QQ identity unknown to the server leads to the bind screen with this toast. The intent
        // carries the platform type and the openid.
        assertEquals("请绑定手机号", latestToast());
        assertEquals("qq", toBind.getStringExtra("type"));
        String openid = toBind.getStringExtra("openid");

        BindingPhoneActivity bind = Robolectric.buildActivity(BindingPhoneActivity.class, toBind).setup().get();
        type(bind, R.id.edt_num, PHONE);
        // Binding uses a code sent for mode Register.
        String code = requestCode(bind, PHONE, "Register");
        type(bind, R.id.edt_code, code);
        type(bind, R.id.edt_psw, "abc123");
        click(bind, R.id.btn_psw_login);
        // a new phone asks for an invite code first
        IntentForResult toInvite = waitForResultStart(bind, InvateCodeActivity.class);
        InvateCodeActivity invite = Robolectric.buildActivity(InvateCodeActivity.class, toInvite.intent).setup().get();
        // btn_no declines to give an invite code; the screen finishes once the server check
        // returns, and the bind screen continues only after this result is handed back.
        click(invite, R.id.btn_no);
        waitFor("invite code checked", invite::isFinishing);
        returnResult(bind, toInvite, invite);

        waitForStart(bind, MainActivity.class);
        State.User u = server.state.byPhone(PHONE);
        assertNotNull(u);
        // The new account gets the password typed on the bind screen and the identity key "qq:" +
        // openid.
        assertEquals("abc123", u.password);
        assertTrue(u.openids.containsKey("qq:" + openid));
        assertSignedInAs(u);
    }

    @Test
    public void bindingARegisteredPhoneSkipsTheInviteCode() {
        State.User u = server.state.newUser(PHONE, "abc123");
        Intent toBind = new Intent(app, BindingPhoneActivity.class)
                .putExtra("type", "wx").putExtra("openid", "OPENID1").putExtra("oauthInfo", "{}");
        BindingPhoneActivity bind = Robolectric.buildActivity(BindingPhoneActivity.class, toBind).setup().get();
        type(bind, R.id.edt_num, PHONE);
        String code = requestCode(bind, PHONE, "Register");
        type(bind, R.id.edt_code, code);
        type(bind, R.id.edt_psw, "abc123");
        click(bind, R.id.btn_psw_login);
        // the next screen is the main one, with no invite code asked
        waitFor("next screen", () -> shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertTrue(u.openids.containsKey("wx:OPENID1"));
        assertSignedInAs(u);
    }

    @Test
    public void bindingChecksPhoneCodeAndPasswordFormats() {
        Intent toBind = new Intent(app, BindingPhoneActivity.class)
                .putExtra("type", "qq").putExtra("openid", "OPENID2").putExtra("oauthInfo", "{}");
        BindingPhoneActivity bind = Robolectric.buildActivity(BindingPhoneActivity.class, toBind).setup().get();
        // Each tap reports the first failing check: a missing phone as a toast, a seven-digit
        // phone as an alert naming it, and a digits-only password as an alert.
        click(bind, R.id.btn_psw_login);
        assertEquals("请输入手机号", latestToast());
        type(bind, R.id.edt_num, "1380000");
        click(bind, R.id.btn_psw_login);
        assertTrue(alertMessage().contains("1380000"));
        type(bind, R.id.edt_num, PHONE);
        type(bind, R.id.edt_code, "12ab56");
        type(bind, R.id.edt_psw, "123456");
        click(bind, R.id.btn_psw_login);
        assertEquals("密码格式为数字+字母，最少为6位", alertMessage());
        // a code that is no number stops before the server
        server.state.newUser(PHONE, "abc123");
        type(bind, R.id.edt_psw, "abc123");
        click(bind, R.id.btn_psw_login);
        // The code "12ab56" is refused with a toast and the progress dialog is closed again. No
        // identity is bound to the account and no session is stored.
        waitFor("code refused", () -> "验证码错误！".equals(latestToast()));
        assertFalse("the progress dialog is closed", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.state.byPhone(PHONE).openids.isEmpty());
        assertFalse(SPKeyStorage.getInstance().getLogin());
    }

    @Test
    public void registerWithAnInviteCodeThenLogsIn() {
        // The inviter's rdcode is what the invite screen accepts. On success, that screen starts
        // registration for a result, with the inviter's id as the uid extra.
        State.User inviter = server.state.newUser("13900000009", "abc123");
        LoginActivity login = login();
        click(login, R.id.tv_regist);
        IntentForResult toInvite = waitForResultStart(login, InvateCodeActivity.class);
        InvateCodeActivity invite = Robolectric.buildActivity(InvateCodeActivity.class, toInvite.intent).setup().get();
        type(invite, R.id.edt_num, inviter.rdcode);
        click(invite, R.id.btn_ok);
        IntentForResult toRegister = waitForResultStart(invite, RegitsActivity.class);
        assertEquals(String.valueOf(inviter.id), toRegister.intent.getStringExtra("uid"));

        RegitsActivity register = Robolectric.buildActivity(RegitsActivity.class, toRegister.intent).setup().get();
        type(register, R.id.edt_num, PHONE);
        type(register, R.id.edt_code, requestCode(register, PHONE, "Register"));
        type(register, R.id.edt_psw, "abc123");
        // cb_agree is the agreement checkbox; registration is refused until it is ticked.
        click(register, R.id.cb_agree);
        click(register, R.id.btn_psw_login);
        waitFor("registered", register::isFinishing);
        // Results go back in the reverse order of the starts: register answers the invite screen,
        // then the invite screen answers login, which then opens main.
        returnResult(invite, toRegister, register);
        returnResult(login, toInvite, invite);

        waitForStart(login, MainActivity.class);
        State.User u = server.state.byPhone(PHONE);
        // The new account records the inviter's id as its inviter.
        assertEquals(inviter.id, u.inviter);
        assertSignedInAs(u);
    }

    @Test
    public void inviteCodeMustBeGivenAndKnown() {
        // Built without extras, so the screen is not part of a chain from login.
        InvateCodeActivity invite = Robolectric.buildActivity(InvateCodeActivity.class).setup().get();
        click(invite, R.id.btn_ok);
        assertEquals("请输入邀请码", latestToast());
        type(invite, R.id.edt_num, "NOSUCH1");
        click(invite, R.id.btn_ok);
        waitFor("code refused", () -> "邀请码不存在".equals(latestToast()));
        // An unknown code starts no registration and keeps the screen open.
        assertNull(shadowOf(invite).getNextStartedActivityForResult());
        assertFalse(invite.isFinishing());
    }

    @Test
    public void registerChecksFieldsAndAgreement() {
        // These extras take the place of those the invite screen would pass.
        RegitsActivity register = Robolectric.buildActivity(RegitsActivity.class,
                new Intent(app, RegitsActivity.class).putExtra("uid", "0").putExtra("aid", "0")
                        .putExtra("rdcode", "FBLSC888")).setup().get();
        click(register, R.id.btn_psw_login);
        assertEquals("请输入手机号", latestToast());
        // An eleven-digit number starting with 2 is refused with an alert naming it.
        type(register, R.id.edt_num, "23800000002");
        click(register, R.id.btn_psw_login);
        assertTrue(alertMessage().contains("23800000002"));
        type(register, R.id.edt_num, PHONE);
        click(register, R.id.btn_psw_login);
        assertEquals("请输入验证码", latestToast());
        type(register, R.id.edt_code, requestCode(register, PHONE, "Register"));
        click(register, R.id.btn_psw_login);
        assertEquals("请输入密码", latestToast());
        // The checks run in order: phone, code, password present, agreement ticked, password
        // format. abcdef has letters only, so it passes presence but fails the format check once
        // the agreement is ticked.
        type(register, R.id.edt_psw, "abcdef");
        click(register, R.id.btn_psw_login);
        assertEquals("请阅读注册协议", latestToast());
        click(register, R.id.cb_agree);
        click(register, R.id.btn_psw_login);
        assertEquals("密码格式为数字+字母", alertMessage());
        // Each refusal stops before registering, so the server holds no account under the phone.
        assertNull(server.state.byPhone(PHONE));
        assertFalse(register.isFinishing());
    }

    @Test
    public void passwordLoginRefusesEmptyFieldsAndAWrongPassword() {
        server.state.newUser(PHONE, "abc123");
        LoginActivity login = login();
        click(login, R.id.btn_psw_login);
        assertEquals("请输入手机号", latestToast());
        type(login, R.id.edt_num, PHONE);
        click(login, R.id.btn_psw_login);
        assertEquals("请输入密码", latestToast());
        // One digit off the stored password, so only the server refuses it.
        type(login, R.id.edt_psw, "abc124");
        click(login, R.id.btn_psw_login);
        waitFor("login refused", () -> "密码错误".equals(latestToast()));
        assertFalse(SPKeyStorage.getInstance().getLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsCodeLoginRefusesMissingPhoneMissingCodeAndAWrongCode() {
        server.state.newUser(PHONE, "abc123");
        LoginActivity login = login();
        click(login, R.id.btn_code_login);
        // Without a phone, the code request is refused on the device and the server records no
        // code.
        click(login, R.id.tv_code);
        assertEquals("请输入手机号", latestToast());
        assertTrue(server.state.codes.isEmpty());
        type(login, R.id.edt_num, PHONE);
        String code = requestCode(login, PHONE, "Login");
        click(login, R.id.btn_code_login);
        assertEquals("请输入验证码", latestToast());
        // Picks a six-digit code that is sure to differ from the one sent.
        type(login, R.id.edt_psw, code.equals("111111") ? "222222" : "111111");
        click(login, R.id.btn_code_login);
        waitFor("code refused", () -> "验证码错误".equals(latestToast()));
        assertFalse(SPKeyStorage.getInstance().getLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void resetPasswordFromLogin() {
        State.User u = server.state.newUser(PHONE, "abc123");
        server.state.login(u);
        LoginActivity login = login();
        click(login, R.id.tv_forget_psw);
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                waitForStart(login, ForgetPasswordActivity.class)).setup().get();
        type(forget, R.id.edt_phone, PHONE);
        // A reset uses a code sent for mode Forget.
        type(forget, R.id.edt_code, requestCode(forget, PHONE, "Forget"));
        type(forget, R.id.edt_psw, "new456");
        type(forget, R.id.edt_psw_two, "new456");
        click(forget, R.id.btn_ok);
        waitFor("password changed", forget::isFinishing);
        // The server changes the user record in place, so u shows the new password.
        assertEquals("new456", u.password);
    }

    @Test
    public void resetPasswordNeedsMatchingPasswords() {
        State.User u = server.state.newUser(PHONE, "abc123");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.edt_phone, PHONE);
        type(forget, R.id.edt_code, requestCode(forget, PHONE, "Forget"));
        type(forget, R.id.edt_psw, "new456");
        // The form checks that the confirmation field is filled, then that both passwords match.
        // The stored password stays unchanged on either refusal.
        click(forget, R.id.btn_ok);
        assertEquals("请确认密码", latestToast());
        type(forget, R.id.edt_psw_two, "new457");
        click(forget, R.id.btn_ok);
        assertEquals("两次输入的密码不一致，请重新输入", latestToast());
        assertFalse(forget.isFinishing());
        assertEquals("abc123", u.password);
    }
}

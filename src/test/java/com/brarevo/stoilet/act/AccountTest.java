/*
 * Drives the account screens under Robolectric. Each test starts a screen, fills its name, code
 * and password fields with fill, and taps a button. It then checks the toast shown, the next
 * screen started and what SettingManager saved. SMS codes are read back from the newest GizWifiSDK
 * log line by sms. phone builds a fresh 11-character number from System.nanoTime, so each run uses
 * numbers not registered before. Some steps call center directly and check that the screen in
 * front handles the answer.
 */
package com.brarevo.stoilet.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarevo.stoilet.R;
import com.brarevo.stoilet.config.DeviceConfig;
import com.brarevo.stoilet.config.SettingManager;
import com.brarevo.stoilet.swipe.Device;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Accounts, from login and QQ sign-in to register and reset by SMS code. */
public class AccountTest extends ScreenTest {
    /** Password login refuses empty fields, saves uid and token, fails and times out with toasts. */
    @Test
    public void passwordLogin() {
        // The name is checked first: with all three fields blank the username-empty toast appears;
        // a name with an empty password then gives the password-empty toast.
        LoginActivity login = fill(start(LoginActivity.class), "", "", "");
        login.findViewById(R.id.login).performClick();
        assertEquals("用户名为空，请重新输入", toast());
        fill(login, "bob", "", "").findViewById(R.id.login).performClick();
        assertEquals("密码为空，请重新输入", toast());
        // After signUp, the fields name, uid and token are used as the known account, whose
        // password is secret.
        signUp();
        // A wrong password shows the failure toast; after later(120000) the latest toast is still
        // that failure, so a login that has already failed never reports a timeout, and no screen
        // is started.
        login = login(name, "wrong");
        assertEquals("登录失败，请检查后重试", toast());
        later(120000);
        assertEquals("登录失败，请检查后重试", toast());
        assertNull(next(login));
        // A correct login opens the device list and saves the same uid with a new, non-empty
        // token.
        opensList(login(name, "secret"));
        assertEquals(uid, SettingManager.getUid(app));
        assertNotEquals(token, SettingManager.getToken(app));
        assertFalse(SettingManager.getToken(app).isEmpty());
        login = fill(start(LoginActivity.class), name, "", "secret");
        login.findViewById(R.id.login).performClick();
        // Clearing the SDK listener after the tap keeps the answer away from the screen, so after
        // later(120000) the screen shows its own timeout toast and opens nothing.
        sdk.setListener(null);
        later(120000);
        assertEquals("登录超时，请检查后重试", toast());
        assertNull(next(login));
    }

    /** QQ sign-in: cancel shows its toast; the authorised result logs in and opens the list. */
    @Test
    public void qqLogin() {
        // Any earlier QQ session is logged out first, so the tap below starts an authorisation
        // activity for a result.
        Tencent.createInstance("YOUR_QQ_APP_ID", app).logout(app);
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.qqlogin).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(11101, ask.requestCode);
        // A cancelled result gives the cancel toast, and the button can be tapped again.
        shadowOf(login).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals("QQ授权登录取消", toast());
        login.findViewById(R.id.qqlogin).performClick();
        ask = shadowOf(login).getNextStartedActivityForResult();
        // The OK result carries an openid unique to this run plus a token and an expiry; from
        // these the screen must log in, open the list and save a uid.
        shadowOf(login).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("openid", "qq" + System.nanoTime()).putExtra("access_token", "t")
                .putExtra("expires_in", "7776000"));
        idle();
        opensList(login);
        assertFalse(SettingManager.getUid(app).isEmpty());
    }

    /** Register by phone: SMS code for 11 characters only, same number, a password; saves and closes. */
    @Test
    public void register() {
        String phone = phone();
        // A 10-digit number fails the length check before any SMS is requested.
        RegisterActivity reg = fill(start(RegisterActivity.class), "1380013800", "", "");
        reg.findViewById(R.id.sms).performClick();
        assertEquals("手机号码输入有误，请检查后重试", toast());
        // The code is requested for the valid phone; the same phone, code and password are reused
        // below.
        String code = sms(fill(reg, phone, "", ""));
        // A different fresh number from the one the code was sent to is refused.
        fill(reg, phone(), code, "pw").findViewById(R.id.regster).performClick();
        assertEquals("手机号码有误，与接收验证码的号码不同", toast());
        fill(reg, phone, code, "").findViewById(R.id.regster).performClick();
        assertEquals("密码为空", toast());
        fill(reg, phone, code, "pw").findViewById(R.id.regster).performClick();
        idle();
        assertEquals("注册成功", toast());
        // Success finishes the screen and saves a uid and token; logging in later with the same
        // phone and password restores that uid.
        assertTrue(reg.isFinishing());
        String saved = SettingManager.getUid(app);
        assertFalse(SettingManager.getToken(app).isEmpty());
        opensList(login(phone, "pw"));
        assertEquals(saved, SettingManager.getUid(app));
    }

    /** Reset the password with an SMS code: same checks, success toast and close, new password logs in. */
    @Test
    public void resetPassword() {
        String phone = phone();
        // A 3-character number is refused by the length check when the SMS button is tapped.
        FgtpwdActivity fg = fill(start(FgtpwdActivity.class), "138", "", "");
        // Registers the phone with the password old directly, so the reset has an account to
        // change.
        center.cRegisterUser(phone, "old");
        idle();
        fg.findViewById(R.id.sms).performClick();
        assertEquals("手机号码输入有误，请检查后重试", toast());
        String code = sms(fill(fg, phone, "", ""));
        fill(fg, phone(), code, "new").findViewById(R.id.btn_fpw).performClick();
        assertEquals("手机号码有误，与接收验证码的号码不同", toast());
        fill(fg, phone, code, "").findViewById(R.id.btn_fpw).performClick();
        assertEquals("密码为空", toast());
        // The reset succeeds, and the new password then logs in.
        fill(fg, phone, code, "new").findViewById(R.id.btn_fpw).performClick();
        idle();
        assertEquals("密码重置成功", toast());
        assertTrue(fg.isFinishing());
        opensList(login(phone, "new"));
    }

    /** A taken number and a wrong SMS code fail with the screens' toasts. */
    @Test
    public void refusedAnswers() {
        String taken = phone();
        RegisterActivity reg = start(RegisterActivity.class);
        center.cRegisterUser(taken, "pw");
        idle();
        String code = sms(fill(reg, taken, "", ""));
        // Registering a number that is already taken fails even with a valid code.
        fill(reg, taken, code, "pw").findViewById(R.id.regster).performClick();
        idle();
        assertEquals("注册失败", toast());
        String phone = phone();
        reg = start(RegisterActivity.class);
        code = sms(fill(reg, phone, "", ""));
        // A wrong code also fails, and the screen stays open for another try.
        fill(reg, phone, wrong(code), "pw").findViewById(R.id.regster).performClick();
        idle();
        assertEquals("注册失败", toast());
        assertFalse(reg.isFinishing());
        FgtpwdActivity fg = start(FgtpwdActivity.class);
        code = sms(fill(fg, taken, "", ""));
        // The reset screen fails the same way with a wrong code and also stays open.
        fill(fg, taken, wrong(code), "new").findViewById(R.id.btn_fpw).performClick();
        idle();
        assertEquals("密码重置失败", toast());
        assertFalse(fg.isFinishing());
    }

    /** Register by name and email, anonymous login, change by old password, reset by email. */
    @Test
    public void accountCalls() {
        // The mail address is unique per run; the same text with an n in front serves as a plain
        // user name, so both kinds of registration can log in.
        String mail = "m" + System.nanoTime() + "@example.com";
        start(LoginActivity.class);
        center.cRegisterUser("n" + mail, "pw1");
        center.cRegisterMailUser(mail, "pw2");
        idle();
        opensList(login("n" + mail, "pw1"));
        opensList(login(mail, "pw2"));
        String before = SettingManager.getUid(app);
        LoginActivity login = start(LoginActivity.class);
        // An anonymous login opens the list under a uid different from the previous user's.
        center.cLoginAnonymousUser();
        idle();
        opensList(login);
        assertNotEquals(before, SettingManager.getUid(app));
        signUp();
        FgtpwdActivity fg = start(FgtpwdActivity.class);
        // A change by old password is answered on the reset screen with the same success toast and
        // close.
        center.cChangeUserPassword(token, "secret", "pw3");
        idle();
        assertEquals("密码重置成功", toast());
        assertTrue(fg.isFinishing());
        fg = start(FgtpwdActivity.class);
        // A reset by email changes the mail account's password; both new passwords log in at the
        // end.
        center.cChangePassworfByEmail(mail, "pw4");
        idle();
        assertEquals("密码重置成功", toast());
        assertTrue(fg.isFinishing());
        opensList(login(name, "pw3"));
        opensList(login(mail, "pw4"));
    }

    /** SoftAP onboarding, bind, disconnect and getStatus reach the screens. */
    @Test
    public void deviceCalls() {
        signUp();
        GizWifiDevice toilet = newToilet();
        LinkActivity link = start(LinkActivity.class);
        // SoftAP setup is answered within later(1000) with the success toast, and the link screen
        // closes.
        center.cSetSoftAp(ssid, "password");
        later(1000);
        assertEquals("配置成功", toast());
        assertTrue(link.isFinishing());
        MachineActivity machine = start(MachineActivity.class);
        // Binding with a remark must add a row with that remark to the machine screen's list
        // adapter.
        center.cBindDevice(uid, token, toilet.getDid(), DeviceConfig.PASSCODE, "卫浴");
        idle();
        ListView list = (ListView) machine.findViewById(R.id.lv_device);
        boolean shown = false;
        // Every adapter item is scanned rather than one fixed position, since the list can hold
        // other devices too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown |= "卫浴".equals(((Device) list.getAdapter().getItem(i)).getRemark());
        }
        assertTrue(shown);
        assertTrue(toilet.isBind());
        // A login, a write of water_temp 38 and a disconnect leave the device online but not
        // controlled.
        center.cDeviceLogin(toilet, uid, token);
        center.cWrite(toilet, "water_temp", 38);
        center.cDisconnect(toilet);
        idle();
        assertEquals(GizWifiDeviceNetStatus.GizDeviceOnline, toilet.getNetStatus());
        // Started with isonline false, the control screen shows 0℃ until the device logs in again
        // and getStatus reports the written 38.
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("DEVICE", toilet).putExtra("isonline", false));
        later(3000);
        TextView water = (TextView) main.findViewById(R.id.numw);
        assertEquals("0℃", water.getText().toString());
        center.cDeviceLogin(toilet, uid, token);
        center.getStatus(toilet);
        later(3000);
        assertEquals("38℃", water.getText().toString());
    }

    /**
     * Sets the name and the password, and the code only on screens that have a code field; returns
     * the screen so a click can be chained.
     */
    private static <T extends Activity> T fill(T screen, String name, String code, String pwd) {
        ((EditText) screen.findViewById(R.id.username)).setText(name);
        if (screen.findViewById(R.id.userlocksign) != null) {
            ((EditText) screen.findViewById(R.id.userlocksign)).setText(code);
        }
        ((EditText) screen.findViewById(R.id.userpassword)).setText(pwd);
        return screen;
    }

    /**
     * Starts a fresh login screen, taps login and runs queued work, so the answer has arrived by
     * the time it returns.
     */
    private static LoginActivity login(String name, String pwd) {
        LoginActivity login = fill(start(LoginActivity.class), name, "", pwd);
        login.findViewById(R.id.login).performClick();
        idle();
        return login;
    }

    /**
     * next must return the intent the screen started; after a login that intent names
     * MachineActivity, and it fails with an exception if nothing was started.
     */
    private static void opensList(Activity screen) {
        assertEquals(MachineActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    /** Taps the SMS button and reads the code the SMS brings. */
    private static String sms(Activity screen) {
        screen.findViewById(R.id.sms).performClick();
        idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GizWifiSDK");
        // Takes the newest log message for the tag GizWifiSDK; the list must not be empty, and
        // that message must end in the six-character code.
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.length() - 6);
    }

    private static String phone() {
        // The result is 1 plus the last ten digits of nanoTime, 11 characters in all; for example,
        // 123456789012345 gives 16789012345.
        String n = String.valueOf(System.nanoTime());
        return "1" + n.substring(n.length() - 10);
    }

    private static String wrong(String code) {
        // Returns any six-digit value other than the real code: 000000, or 111111 when the code
        // itself is 000000.
        return code.equals("000000") ? "111111" : "000000";
    }
}

// Stand-in for the Gizwits SDK's GizWifiSDK (a plain in-memory cloud, not the real SDK): accounts and
// toilets live in memory; every answer reaches the listener later, on the main thread.
package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gizwits.gizwifisdk.enumration.GizThirdAccountType;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;

import static com.gizwits.gizwifisdk.enumration.GizWifiErrorCode.*;

public class GizWifiSDK {
    private static GizWifiSDK instance;

    /** A user: password, uid and current token. */
    private static class Account {
        String password, uid, token;
    }

    private Context context;
    private GizWifiSDKListener listener;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byThirdUid = new HashMap<>();
    /** The SMS code last sent to each phone. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    /** The user of the last successful login. */
    private Account loggedIn;
    /** The cloud's devices by did. */
    private final Map<String, GizWifiDevice> devices = new LinkedHashMap<>();
    private List<String> productKeys = new ArrayList<>();
    private List<GizWifiDevice> deviceList = new ArrayList<>();
    private int macCount;

    public static synchronized GizWifiSDK sharedInstance() {
        if (instance == null) {
            instance = new GizWifiSDK();
        }
        return instance;
    }

    /** Keeps the application context, through which the phone's current Wi-Fi is read. */
    public void startWithAppID(Context context, String appId) {
        this.context = context.getApplicationContext();
    }

    public void setListener(GizWifiSDKListener listener) {
        this.listener = listener;
    }

    /** Normal and email names are refused when taken; a phone also needs the code sent to it. */
    public void registerUser(String name, String password, String code, GizUserAccountType type) {
        GizWifiErrorCode result = byName.containsKey(name) ? GIZ_SDK_USER_EXIST
                : type == GizUserAccountType.GizUserPhone && !codeOk(name, code) ? GIZ_SDK_SMS_CODE_WRONG
                : GIZ_SDK_SUCCESS;
        final Account a = result == GIZ_SDK_SUCCESS ? newAccount(name, password) : null;
        final String token = a == null ? null : login(a);
        answer(0, l -> l.didRegisterUser(result, a == null ? null : a.uid, token));
    }

    public void userLogin(String name, String password) {
        Account a = byName.get(name);
        answerLogin(a == null ? GIZ_SDK_USER_NOT_EXIST
                : !Objects.equals(a.password, password) ? GIZ_SDK_PASSWORD_WRONG : GIZ_SDK_SUCCESS, a);
    }

    /** A new account each time. */
    public void userLoginAnonymous() {
        answerLogin(GIZ_SDK_SUCCESS, newAccount(null, null));
    }

    /** One account for each third-party uid, made at its first login. */
    public void loginWithThirdAccount(GizThirdAccountType type, String thirdUid, String thirdToken) {
        Account a = byThirdUid.get(thirdUid);
        if (a == null) {
            a = newAccount(null, null);
            byThirdUid.put(thirdUid, a);
        }
        answerLogin(GIZ_SDK_SUCCESS, a);
    }

    /** Makes a 6-digit code for that phone and logs it, as the SMS would bring it. */
    public void requestSendPhoneSMSCode(String appSecret, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        Log.i("GizWifiSDK", "SMS code for " + phone + ": " + code);
        final String token = newId();
        answer(0, l -> l.didRequestSendPhoneSMSCode(GIZ_SDK_SUCCESS, token));
    }

    /** By phone with the code sent to it, or by email (no code); the account must exist. */
    public void resetPassword(String account, String code, String newPassword, GizUserAccountType type) {
        Account a = byName.get(account);
        GizWifiErrorCode result = a == null ? GIZ_SDK_USER_NOT_EXIST
                : type == GizUserAccountType.GizUserPhone && !codeOk(account, code) ? GIZ_SDK_SMS_CODE_WRONG
                : GIZ_SDK_SUCCESS;
        if (result == GIZ_SDK_SUCCESS) {
            a.password = newPassword;
        }
        answer(0, l -> l.didChangeUserPassword(result));
    }

    public void changeUserPassword(String token, String oldPassword, String newPassword) {
        Account a = byToken(token);
        GizWifiErrorCode result = a == null ? GIZ_SDK_TOKEN_INVALID
                : !Objects.equals(a.password, oldPassword) ? GIZ_SDK_PASSWORD_WRONG : GIZ_SDK_SUCCESS;
        if (result == GIZ_SDK_SUCCESS) {
            a.password = newPassword;
        }
        answer(0, l -> l.didChangeUserPassword(result));
    }

    /**
     * A new toilet joins the Wi-Fi the phone is on now (answered after about 1 s); another Wi-Fi
     * times out after timeout seconds.
     */
    public void setDeviceOnboarding(String ssid, String key, GizWifiConfigureMode mode, String softAPSSIDPrefix,
            int timeout, List<GizWifiGAgentType> types) {
        if (ssid == null || ssid.isEmpty()) {
            answer(0, l -> l.didSetDeviceOnboarding(GIZ_SDK_PARAM_INVALID, null, null, null));
        } else if (!ssid.equals(currentSSID())) {
            answer(timeout * 1000L, l -> l.didSetDeviceOnboarding(GIZ_SDK_DEVICE_CONFIG_TIMEOUT, null, null, null));
        } else {
            macCount++;
            String mac = String.format("AC:CF:23:%02X:%02X:%02X", macCount >> 16 & 255, macCount >> 8 & 255,
                    macCount & 255);
            final GizWifiDevice d = new GizWifiDevice(newId().substring(0, 22), mac,
                    productKeys.isEmpty() ? "" : productKeys.get(0), ssid);
            devices.put(d.getDid(), d);
            answer(1000, l -> l.didSetDeviceOnboarding(GIZ_SDK_SUCCESS, d.getMacAddress(), d.getDid(),
                    d.getProductKey()));
        }
    }

    /**
     * The devices bound to uid and the unbound ones on the phone's Wi-Fi, of the product keys asked
     * for (all when none); they become the current device list.
     */
    public void getBoundDevices(String uid, String token, List<String> productKeys) {
        this.productKeys = productKeys == null ? new ArrayList<String>() : new ArrayList<>(productKeys);
        if (!tokenValid(uid, token)) {
            answer(0, l -> l.didDiscovered(GIZ_SDK_TOKEN_INVALID, new ArrayList<GizWifiDevice>()));
            return;
        }
        String ssid = currentSSID();
        deviceList = new ArrayList<>();
        for (GizWifiDevice d : devices.values()) {
            boolean mine = uid.equals(d.boundUid) || d.boundUid == null && d.ssid.equals(ssid);
            if (mine && (this.productKeys.isEmpty() || this.productKeys.contains(d.getProductKey()))) {
                deviceList.add(d);
            }
        }
        final List<GizWifiDevice> found = getDeviceList();
        answer(0, l -> l.didDiscovered(GIZ_SDK_SUCCESS, found));
    }

    /** A copy of the current device list. */
    public List<GizWifiDevice> getDeviceList() {
        return new ArrayList<>(deviceList);
    }

    public void bindDevice(String uid, String token, final String did, String passcode, String remark) {
        GizWifiDevice d = devices.get(did);
        GizWifiErrorCode result = !tokenValid(uid, token) ? GIZ_SDK_TOKEN_INVALID
                : d == null || !GizWifiDevice.PASSCODE.equals(passcode) ? GIZ_SDK_PARAM_INVALID : GIZ_SDK_SUCCESS;
        if (result == GIZ_SDK_SUCCESS) {
            d.boundUid = uid;
            d.remark = remark;
        }
        answer(0, l -> l.didBindDevice(result, did));
    }

    public void unbindDevice(String uid, String token, final String did) {
        GizWifiDevice d = devices.get(did);
        GizWifiErrorCode result = !tokenValid(uid, token) ? GIZ_SDK_TOKEN_INVALID
                : d == null || !uid.equals(d.boundUid) ? GIZ_SDK_DEVICE_NOT_BOUND : GIZ_SDK_SUCCESS;
        if (result == GIZ_SDK_SUCCESS) {
            d.boundUid = null;
            d.controlled = false;
        }
        answer(0, l -> l.didUnbindDevice(result, did));
    }

    /** The device of that did, null when unknown (for GizWifiDevice.CREATOR). */
    GizWifiDevice device(String did) {
        return devices.get(did);
    }

    /** Whether token is the current token of uid. */
    boolean tokenValid(String uid, String token) {
        Account a = byToken(token);
        return a != null && a.uid.equals(uid);
    }

    /** The uid of the last successful login, null before one. */
    String loggedInUid() {
        return loggedIn == null ? null : loggedIn.uid;
    }

    /** Runs r on the main thread after delayMs. */
    static void post(long delayMs, Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    private void answer(long delayMs, final Consumer<GizWifiSDKListener> call) {
        post(delayMs, () -> {
            if (listener != null) {
                call.accept(listener);
            }
        });
    }

    private void answerLogin(final GizWifiErrorCode result, final Account a) {
        final String token = result == GIZ_SDK_SUCCESS ? login(a) : null;
        answer(0, l -> l.didUserLogin(result, token == null ? null : a.uid, token));
    }

    /** Gives a a fresh token and makes it the logged-in user. */
    private String login(Account a) {
        a.token = newId();
        loggedIn = a;
        return a.token;
    }

    /** A new account, found by name unless name is null. */
    private Account newAccount(String name, String password) {
        Account a = new Account();
        a.password = password;
        a.uid = newId();
        accounts.add(a);
        if (name != null) {
            byName.put(name, a);
        }
        return a;
    }

    private Account byToken(String token) {
        for (Account a : accounts) {
            if (a.token != null && a.token.equals(token)) {
                return a;
            }
        }
        return null;
    }

    private boolean codeOk(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    private String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The name of the Wi-Fi the phone is on now, quotes stripped; null without a context. */
    private String currentSSID() {
        if (context == null) {
            return null;
        }
        WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        return info == null || info.getSSID() == null ? null : info.getSSID().replace("\"", "");
    }
}

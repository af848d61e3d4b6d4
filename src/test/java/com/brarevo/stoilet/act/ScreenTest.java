package com.brarevo.stoilet.act;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.brarevo.stoilet.config.SettingManager;
import com.brarevo.stoilet.utils.CmdCenter;
import com.brarevo.stoilet.utils.Tocul;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * What the screen tests share: a phone with the permissions granted, on a Wi-Fi of its own, the
 * Gizwits stand-in started, and helpers for its answers, which come later on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected Application app;
    protected GizWifiSDK sdk;
    protected CmdCenter center;
    /** The Wi-Fi the phone is on: new for each test, so no toilet of another test is near. */
    protected String ssid;
    /** The user signed up by signUp(). */
    protected String name, uid, token;

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(LoginActivity.PERMISSIONS);
        ReflectionHelpers.setStaticField(Tocul.class, "tocul", null);
        sdk = GizWifiSDK.sharedInstance();
        sdk.startWithAppID(app, "test");
        center = CmdCenter.getInstance(app);
        wifi("wifi" + System.nanoTime());
        // The control screen's ring turns without end: real view animations let the looper go idle.
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void tearDownPhone() {
        ShadowView.setUseRealViewAnimations(false);
    }

    /** Runs what is due on the main thread now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms milliseconds pass on the main thread. */
    protected static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Puts the phone on the Wi-Fi of that name. */
    protected void wifi(String name) {
        ssid = name;
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(name);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Signs up a new user with the stand-in cloud and saves uid and token as the app does. */
    protected void signUp() {
        name = "user" + System.nanoTime();
        sdk.setListener(new GizWifiSDKListener() {
            @Override
            public void didRegisterUser(GizWifiErrorCode result, String newUid, String newToken) {
                uid = newUid;
                token = newToken;
            }
        });
        sdk.registerUser(name, "secret", null, GizUserAccountType.GizUserNormal);
        idle();
        SettingManager.setUid(app, uid);
        SettingManager.setToken(app, token);
    }

    /** A new toilet onboarded onto the phone's Wi-Fi, as the device list finds it. */
    protected GizWifiDevice newToilet() {
        final String[] did = new String[1];
        final GizWifiDevice[] found = new GizWifiDevice[1];
        sdk.setListener(new GizWifiSDKListener() {
            @Override
            public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String newDid, String key) {
                did[0] = newDid;
            }

            @Override
            public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> devices) {
                for (GizWifiDevice d : devices) {
                    if (d.getDid().equals(did[0])) {
                        found[0] = d;
                    }
                }
            }
        });
        center.cGetBoundDevices(uid, token);
        center.cSetAirLink(ssid, "password", null);
        later(1000);
        center.cGetBoundDevices(uid, token);
        idle();
        return found[0];
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}

/*
 * Copies the saved login and the current device into fields that subclasses read, then routes SDK
 * and device callbacks to hooks a subclass can override. onCreate reads uid and token from
 * SettingManager and the device and icon from DeviceConfig's static fields. onResume points the
 * SDK's listener and the current device's listener at the two private listener objects. Each
 * listener method forwards its arguments unchanged to the protected hook of the same name. Devices
 * reported by discovery get the same device listener first, so their later callbacks reach the
 * same hooks.
 */
package com.brarevo.stoilet;

import android.app.Activity;
import android.os.Bundle;

import com.brarevo.stoilet.config.DeviceConfig;
import com.brarevo.stoilet.config.SettingManager;
import com.brarevo.stoilet.utils.CmdCenter;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of every screen: the saved user, the chosen device, and the SDK's and the devices' answers
 * passed to the hooks of the screen in front.
 */
public class BaseActivity extends Activity {
    /**
     * Obtained in onCreate from CmdCenter.getInstance with the application context; it is null
     * before onCreate runs.
     */
    protected CmdCenter mCenter;
    /**
     * uid and token are read only once, in onCreate, so a login that another screen saves later is
     * not seen here until this screen is created again.
     */
    protected String uid;
    protected String token;
    /**
     * Copied from the static DeviceConfig.CURRENT_DEVICE in onCreate, so that static must be set
     * before the screen starts; when it is null, onResume registers only the SDK listener.
     */
    protected GizWifiDevice mGizWifiDevice;
    protected int APP_ICO;

    /** Passes the SDK's answers to this screen's hooks. */
    private final GizWifiSDKListener sdkListener = new GizWifiSDKListener() {
        @Override
        public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
            BaseActivity.this.didUserLogin(result, uid, token);
        }

        @Override
        public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
            BaseActivity.this.didRegisterUser(result, uid, token);
        }

        @Override
        public void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {
            BaseActivity.this.didRequestSendPhoneSMSCode(result, token);
        }

        @Override
        public void didChangeUserPassword(GizWifiErrorCode result) {
            BaseActivity.this.didChangeUserPassword(result);
        }

        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
            // The listed devices answer to this screen too.
            for (GizWifiDevice device : deviceList) {
                // deviceList must not be null here, because the loop dereferences it.
                device.setListener(deviceListener);
            }
            // The listener is set before the hook runs, so anything the hook asks of one of these
            // devices is answered through this screen's device hooks.
            BaseActivity.this.didDiscovered(result, deviceList);
        }

        @Override
        public void didBindDevice(GizWifiErrorCode result, String did) {
            BaseActivity.this.didBindDevice(result, did);
        }

        @Override
        public void didUnbindDevice(GizWifiErrorCode result, String did) {
            BaseActivity.this.didUnbindDevice(result, did);
        }

        @Override
        public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
            BaseActivity.this.didSetDeviceOnboarding(result, mac, did, productKey);
        }
    };

    /** Passes a device's answers to this screen's hooks. */
    private final GizWifiDeviceListener deviceListener = new GizWifiDeviceListener() {
        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            BaseActivity.this.didSetSubscribe(result, device, isSubscribed);
        }

        @Override
        public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
            BaseActivity.this.didSetCustomInfo(result, device);
        }

        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                ConcurrentHashMap<String, Object> dataMap, int sn) {
            BaseActivity.this.didReceiveData(result, device, dataMap, sn);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCenter = CmdCenter.getInstance(getApplicationContext());
        uid = SettingManager.getUid(this);
        token = SettingManager.getToken(this);
        mGizWifiDevice = DeviceConfig.CURRENT_DEVICE;
        APP_ICO = DeviceConfig.CURRENT_ICO;
    }

    /** The screen in front takes the SDK's answers and those of its device. */
    @Override
    protected void onResume() {
        super.onResume();
        // Registering here rather than in onCreate means that when this screen comes back to the
        // front after another screen, it registers its listeners again.
        GizWifiSDK.sharedInstance().setListener(sdkListener);
        // The null check covers screens started while no device is chosen.
        if (mGizWifiDevice != null) {
            mGizWifiDevice.setListener(deviceListener);
        }
    }

    /**
     * Every hook below is empty, so a screen overrides only the answers it handles; each is called
     * from the listeners above with the SDK's arguments unchanged.
     */
    protected void didUserLogin(GizWifiErrorCode result, String uid, String token) {
    }

    protected void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
    }

    protected void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {
    }

    protected void didChangeUserPassword(GizWifiErrorCode result) {
    }

    protected void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
    }

    protected void didBindDevice(GizWifiErrorCode result, String did) {
    }

    protected void didUnbindDevice(GizWifiErrorCode result, String did) {
    }

    protected void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
    }

    protected void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
    }

    protected void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
    }

    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
            ConcurrentHashMap<String, Object> dataMap, int sn) {
    }
}

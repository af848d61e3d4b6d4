// Stand-in for the Gizwits SDK's GizWifiSDKListener (a plain in-memory stand-in, not the real SDK):
// GizWifiSDK's answers, each an empty method to override.
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;

public abstract class GizWifiSDKListener {
    public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
    }

    public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
    }

    public void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {
    }

    public void didChangeUserPassword(GizWifiErrorCode result) {
    }

    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
    }

    public void didBindDevice(GizWifiErrorCode result, String did) {
    }

    public void didUnbindDevice(GizWifiErrorCode result, String did) {
    }

    public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
    }
}

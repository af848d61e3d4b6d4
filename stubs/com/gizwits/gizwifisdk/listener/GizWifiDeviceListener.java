// Stand-in for the Gizwits SDK's GizWifiDeviceListener (a plain in-memory stand-in, not the real SDK):
// a device's answers, each an empty method to override.
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

public abstract class GizWifiDeviceListener {
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
    }

    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
    }

    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
            ConcurrentHashMap<String, Object> dataMap, int sn) {
    }
}

// Stand-in for the Gizwits SDK's GizWifiDeviceNetStatus (a plain in-memory stand-in, not the real SDK):
// a device's network state.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceNetStatus {
    GizDeviceOffline, GizDeviceOnline, GizDeviceControlled
}

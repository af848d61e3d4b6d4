// Stand-in for the Gizwits SDK's GizWifiConfigureMode (a plain in-memory stand-in, not the real SDK):
// how a toilet is brought onto a Wi-Fi.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiConfigureMode {
    GizWifiSoftAP, GizWifiAirLink
}

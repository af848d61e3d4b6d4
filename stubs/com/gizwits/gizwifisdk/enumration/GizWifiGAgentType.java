// Stand-in for the Gizwits SDK's GizWifiGAgentType (a plain in-memory stand-in, not the real SDK):
// the Wi-Fi module kinds onboarding looks for.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiGAgentType {
    GizGAgentHF
}

// Stand-in for the Gizwits SDK's GizThirdAccountType (a plain in-memory stand-in, not the real SDK):
// the third-party account kinds.
package com.gizwits.gizwifisdk.enumration;

public enum GizThirdAccountType {
    GizThirdQQ
}

// Stand-in for the Gizwits SDK's GizUserAccountType (a plain in-memory stand-in, not the real SDK):
// the kinds of user account.
package com.gizwits.gizwifisdk.enumration;

public enum GizUserAccountType {
    GizUserNormal, GizUserPhone, GizUserEmail
}

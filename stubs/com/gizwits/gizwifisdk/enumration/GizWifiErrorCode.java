// Stand-in for the Gizwits SDK's GizWifiErrorCode (a plain in-memory stand-in, not the real SDK):
// the result of each answer.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiErrorCode {
    GIZ_SDK_SUCCESS,
    GIZ_SDK_PARAM_INVALID,
    GIZ_SDK_DEVICE_CONFIG_TIMEOUT,
    GIZ_SDK_HTTP_SERVER_NO_ANSWER,
    GIZ_SDK_HTTP_REQUEST_FAILED,
    GIZ_SDK_USER_EXIST,
    GIZ_SDK_USER_NOT_EXIST,
    GIZ_SDK_PASSWORD_WRONG,
    GIZ_SDK_SMS_CODE_WRONG,
    GIZ_SDK_TOKEN_INVALID,
    GIZ_SDK_DEVICE_NOT_BOUND,
    GIZ_SDK_DEVICE_NOT_SUBSCRIBED
}

/*
 * Keeps the current device's identifiers, icon, passcode and handle in public static mutable
 * fields that any code can read or overwrite; product key and id start as copies of the Cofigs
 * values.
 */
package com.brarevo.stoilet.config;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.brarevo.stoilet.R;

/**
 * @Description: 配置设备参数
 */
public class DeviceConfig {
    public static String CURRENT_PRODUCT_KEY = Cofigs.PRODUCT_KEY;
    public static String CURRENT_PRODUCT_ID = Cofigs.PRODUCT_ID;

    public static String CURRENT_DID = "";
    public static String CURRENT_MAC = "";

    public static Integer CURRENT_ICO = R.mipmap.product_01;

    public static final String CURRENT_APP_ID = Cofigs.APP_ID;

    public static String PASSCODE = "123456";

    /**
     * Has no initializer, so it stays null until something assigns it.
     */
    public static GizWifiDevice CURRENT_DEVICE;
}

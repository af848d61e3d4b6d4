/*
 * Plain holder for one device-list row, with no logic. Each getter returns exactly what its setter
 * stored, and the fields start as null or false. The SDK device is kept next to the copied fields,
 * so code holding a row can reach the device itself.
 */
package com.brarevo.stoilet.swipe;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

/**
 * One row of the device list: the fields the list shows and the SDK device behind it.
 */
public class Device {
    private String remark;
    private String productkey;
    private String did;
    /**
     * Chooses the online or offline text in DeviceListSwipeAdapter.
     */
    private boolean isonline;
    private boolean isbind;
    private String mac;
    /**
     * Set separately from the copied fields, so it is not kept in step with them automatically.
     */
    private GizWifiDevice gizWifiDevice;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProductkey() {
        return productkey;
    }

    public void setProductkey(String productkey) {
        this.productkey = productkey;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    /**
     * True when the device is online or controlled.
     */
    public boolean isonline() {
        return isonline;
    }

    public void setIsonline(boolean isonline) {
        this.isonline = isonline;
    }

    public void setIsbind(boolean isbind) {
        this.isbind = isbind;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public GizWifiDevice getGizWifiDevice() {
        return gizWifiDevice;
    }

    public void setGizWifiDevice(GizWifiDevice gizWifiDevice) {
        this.gizWifiDevice = gizWifiDevice;
    }
}

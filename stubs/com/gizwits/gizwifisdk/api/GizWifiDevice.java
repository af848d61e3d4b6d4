// Stand-in for the Gizwits SDK's GizWifiDevice (a plain in-memory toilet, not the real SDK): its
// data points are integers; every answer reaches the listener later, on the main thread.
package com.gizwits.gizwifisdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class GizWifiDevice implements Parcelable {
    static final String PASSCODE = "123456";

    private final String did;
    private final String mac;
    private final String productKey;
    /** The Wi-Fi the toilet joined. */
    final String ssid;
    /** The uid it is bound to, null when unbound. */
    String boundUid;
    String remark;
    private String alias;
    private boolean online = true;
    boolean controlled;
    private GizWifiDeviceListener listener;
    private final ConcurrentHashMap<String, Integer> data = new ConcurrentHashMap<>();

    GizWifiDevice(String did, String mac, String productKey, String ssid) {
        this.did = did;
        this.mac = mac;
        this.productKey = productKey;
        this.ssid = ssid;
        for (String key : new String[] {"alert", "lamp_sw", "move_wash_switch", "function_type", "wash_position",
                "water_pressure", "water_temp", "seat_temp", "air_level", "massage_sw", "cleanair_sw",
                "seat_station", "eco_sw", "set_time"}) {
            data.put(key, 0);
        }
    }

    public GizWifiDeviceNetStatus getNetStatus() {
        return !online ? GizWifiDeviceNetStatus.GizDeviceOffline
                : controlled ? GizWifiDeviceNetStatus.GizDeviceControlled : GizWifiDeviceNetStatus.GizDeviceOnline;
    }

    public String getRemark() {
        return remark;
    }

    public String getProductName() {
        return "智能马桶";
    }

    public String getProductKey() {
        return productKey;
    }

    public String getDid() {
        return did;
    }

    /** Bound to anyone. */
    public boolean isBind() {
        return boundUid != null;
    }

    public String getMacAddress() {
        return mac;
    }

    public void setListener(GizWifiDeviceListener listener) {
        this.listener = listener;
    }

    /** With a valid token, binds the toilet to uid and takes control when online. No answer. */
    public void login(String uid, String token) {
        if (GizWifiSDK.sharedInstance().tokenValid(uid, token)) {
            boundUid = uid;
            controlled = online;
        }
    }

    /** true binds the toilet to the logged-in user and takes control when online; false leaves control. */
    public void setSubscribe(final boolean subscribed) {
        String uid = GizWifiSDK.sharedInstance().loggedInUid();
        if (uid != null) {
            if (subscribed) {
                boundUid = uid;
            }
            controlled = subscribed && online;
        }
        final GizWifiErrorCode result = uid == null ? GizWifiErrorCode.GIZ_SDK_TOKEN_INVALID
                : GizWifiErrorCode.GIZ_SDK_SUCCESS;
        answer(l -> l.didSetSubscribe(result, this, subscribed));
    }

    /** Leaves control. No answer. */
    public void disconnect() {
        controlled = false;
    }

    /** A bound toilet takes both; an unbound one refuses. */
    public void setCustomInfo(String remark, String alias) {
        final boolean bound = isBind();
        if (bound) {
            this.remark = remark;
            this.alias = alias;
        }
        answer(l -> l.didSetCustomInfo(bound ? GizWifiErrorCode.GIZ_SDK_SUCCESS
                : GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_BOUND, this));
    }

    /** When controlled, merges the values sent (as integers) and reports; else refuses. */
    public void write(ConcurrentHashMap<String, Object> values, final int sn) {
        if (!controlled) {
            answer(l -> l.didReceiveData(GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_SUBSCRIBED, this,
                    new ConcurrentHashMap<String, Object>(), sn));
            return;
        }
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            data.put(e.getKey(), v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString()));
        }
        report(sn);
    }

    /** When controlled, reports. */
    public void getDeviceStatus() {
        if (controlled) {
            report(0);
        }
    }

    /** Answers a copy of all data points under "data". */
    private void report(final int sn) {
        final ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        map.put("data", new ConcurrentHashMap<String, Object>(data));
        answer(l -> l.didReceiveData(GizWifiErrorCode.GIZ_SDK_SUCCESS, this, map, sn));
    }

    private void answer(final Consumer<GizWifiDeviceListener> call) {
        GizWifiSDK.post(0, () -> {
            if (listener != null) {
                call.accept(listener);
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Only the did travels; CREATOR gives back the same toilet. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
    }

    public static final Creator<GizWifiDevice> CREATOR = new Creator<GizWifiDevice>() {
        @Override
        public GizWifiDevice createFromParcel(Parcel in) {
            return GizWifiSDK.sharedInstance().device(in.readString());
        }

        @Override
        public GizWifiDevice[] newArray(int size) {
            return new GizWifiDevice[size];
        }
    };
}

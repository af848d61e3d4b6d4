package com.brarevo.stoilet.utils;

import android.content.Context;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizThirdAccountType;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 说明：命令中心
 */

public class CmdCenter {
    private static final String TAG = "CmdCenter";
    /**
     * Static, so it is shared by every caller. init fills it from GizWifiSDK.sharedInstance.
     */
    private static GizWifiSDK gizWifiGCC;
    private SpUtils mSettingManager;
    /**
     * Single shared instance, created by the first getInstance call and returned unchanged
     * afterwards.
     */
    private static CmdCenter mCenter;

    private CmdCenter(Context context) {
        if (mCenter == null) {
            init(context);
        }
    }

    /**
     * Not synchronized. The Context argument is never used, so only the SDK's shared instance
     * matters.
     */
    public static CmdCenter getInstance(Context context) {
        if (mCenter == null) {
            mCenter = new CmdCenter(context);
        }
        return mCenter;
    }

    private void init(Context context) {
        gizWifiGCC = GizWifiSDK.sharedInstance();
    }
    public GizWifiSDK getGizWifiSDK(){
        return gizWifiGCC;
    }

    /**
     * 通过用户名密码注册用户
     *
     * @param userName 用户名
     * @param passWord 密码
     */
    public void cRegisterUser(String userName, String passWord) {
        // Normal accounts take no verification code, so null fills the code slot.
        gizWifiGCC.registerUser(userName, passWord, null, GizUserAccountType.GizUserNormal);
    }

    /**
     * 通过手机号码注册用户
     *
     * @param phone  手机号
     * @param code   验证码
     * @param passWord 密码
     */
    public void cRegisterPhoneUser(String phone, String code, String passWord) {
        // The SDK takes the password before the code, the reverse of this method's parameter
        // order.
        gizWifiGCC.registerUser(phone, passWord, code, GizUserAccountType.GizUserPhone);
    }

    /**
     * 通过邮箱注册用户
     *
     * @param mailAddr 邮箱
     * @param passWord 密码
     */
    public void cRegisterMailUser(String mailAddr, String passWord) {
        gizWifiGCC.registerUser(mailAddr, passWord, null, GizUserAccountType.GizUserEmail);
    }

    /**
     * 通过匿名方式登录
     */
    public void cLoginAnonymousUser() {
        gizWifiGCC.userLoginAnonymous();
    }

    /**
     * 用户账号登录
     *
     * @param name 用户名
     * @param psw  密码
     */
    public void cLogin(String name, String psw) {
        gizWifiGCC.userLogin(name, psw);
    }

    /**
     * 第三方登陆
     *
     * @param type        登录方式 ENUM
     * @param third_uid   第三方UID
     * @param third_token 第三方Token
     */
    public void cThirdLogin(GizThirdAccountType type, String third_uid, String third_token) {
        gizWifiGCC.loginWithThirdAccount(type, third_uid, third_token);
    }

    /**
     * 验证码重置密码
     *
     * @param phone       手机号
     * @param code        验证码
     * @param newPassword 新密码
     */
    public void cChangeUserPasswordWithCode(String phone, String code, String newPassword) {
        gizWifiGCC.resetPassword(phone, code, newPassword, GizUserAccountType.GizUserPhone);
    }

    /**
     * 通过旧密码修改
     *
     * @param token       登录成功后返回 token
     * @param oldPsw      原来的密码
     * @param newPassword 新密码
     */
    public void cChangeUserPassword(String token, String oldPsw, String newPassword) {
        gizWifiGCC.changeUserPassword(token, oldPsw, newPassword);
    }

    /**
     * 通过邮箱重置密码
     *
     * @param email       邮箱地址
     * @param newPassword 新密码
     */
    public void cChangePassworfByEmail(String email, String newPassword) {
        // Email reset has no verification code, so null fills the code slot.
        gizWifiGCC.resetPassword(email, null, newPassword, GizUserAccountType.GizUserEmail);
    }

    /**
     * 请求发送验证码
     *
     * @param phone 手机号
     */
    public void cRequestSendVerifyCode(String phone) {
        gizWifiGCC.requestSendPhoneSMSCode("YOUR_APP_SECRET", phone);
    }

    /**
     * 连接设备到路由
     *
     * @param wifiSSID     路由名称
     * @param wifiPassword 路由密码
     * @param gEnums       需要配置的设备代理类型
     */
    public void cSetAirLink(String wifiSSID, String wifiPassword, List<GizWifiGAgentType> gEnums) {
        // AirLink does not join a device hotspot, so the prefix is null. 60 is the onboarding
        // timeout handed to the SDK, and gEnums selects the device module types to configure.
        gizWifiGCC.setDeviceOnboarding(wifiSSID, wifiPassword, GizWifiConfigureMode.GizWifiAirLink, null, 60, gEnums);
    }

    /**
     * 连接设备到路由
     *
     * @param wifiSSID     路由名称
     * @param wifiPassword 路由密码
     */
    public void cSetSoftAp(String wifiSSID, String wifiPassword) {
        // SoftAP joins the device's own hotspot, matched by this name prefix. Unlike AirLink, no
        // module type list is passed.
        gizWifiGCC.setDeviceOnboarding(wifiSSID, wifiPassword, GizWifiConfigureMode.GizWifiSoftAP, "your_gagent_hotspot_prefix", 60, null);
    }

    /**
     * 获取设备列表
     *
     * @param uid   用户uid
     * @param token 用户token
     */
    public void cGetBoundDevices(String uid, String token) {
        List<String> specialProductKeys = new ArrayList<>();
        // Only devices of the listed product keys are requested.
        specialProductKeys.add("YOUR_PRODUCT_KEY");
        GizWifiSDK.sharedInstance().getDeviceList();
        gizWifiGCC.getBoundDevices(uid, token, specialProductKeys);
    }


    /**
     * 绑定设备
     *
     * @param uid      用户UID
     * @param token    用户Token
     * @param did      设备DID
     * @param passcode 设备passcode
     * @param remark   备注
     */
    public void cBindDevice(String uid, String token, String did, String passcode, String remark) {
        gizWifiGCC.bindDevice(uid, token, did, passcode, remark);
    }

    /**
     * 订阅设备
     *
     * @param device
     */
    public void cSubscribeDevice(GizWifiDevice device, boolean subscribe) {
        // The same call unsubscribes when subscribe is false.
        device.setSubscribe(subscribe);
    }

    /**
     * 设备登录
     *
     * @param gizWifiDevice
     * @param uid
     * @param token
     */
    public void cDeviceLogin(GizWifiDevice gizWifiDevice, String uid, String token) {
        gizWifiDevice.login(uid, token);
    }

    /**
     * 断开连接
     */
    public void cDisconnect(GizWifiDevice xpgWifiDevice) {
        xpgWifiDevice.disconnect();
    }

    /**
     * 解绑设备
     *
     * @param uid   uid
     * @param token token
     * @param did   设备did
     */
    public void cUnbindDevice(String uid, String token, String did) {
        gizWifiGCC.unbindDevice(uid, token, did);
    }

    /**
     * 修改别名备注
     *
     * @param device 设备
     * @param remark 备注
     */
    public void cUpdateRemark(GizWifiDevice device, String remark, String alias) {
        device.setCustomInfo(remark, alias);
    }
    /**
     * 发送数据 单条
     *
     * @param xpgWifiDevice 设备
     * @param key   键key
     * @param v     键值value
     */
    public void cWrite(GizWifiDevice xpgWifiDevice,String key, Object v) {
        // Every write sends sequence number 0, so replies to separate writes carry the same
        // number.
        int sn = 0;
        // ConcurrentHashMap rejects null, so a null key or value throws NullPointerException at
        // put.
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<>();
        // Prints only while LogDebug output is switched on.
        LogDebug.Elog("WRITE","=="+xpgWifiDevice+"=="+key+"=="+v+"==");
        hashMap.put(key, v);
        xpgWifiDevice.write(hashMap, sn);
    }
    /**
     * 发送数据
     *
     * @param xpgWifiDevice
     * @param paramlist
     */
    public void cWrite(GizWifiDevice xpgWifiDevice, ConcurrentHashMap paramlist) {
        int sn = 0;
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
        // A null paramlist throws NullPointerException here. Entries are copied into a typed map
        // before the write.
        hashMap.putAll(paramlist);
        xpgWifiDevice.write(hashMap, sn);
    }
    public void cFuctionorder(GizWifiDevice gizWifiDevice, ConcurrentHashMap<String,Object> map) {
        cWrite(gizWifiDevice, map);
    }

    public void cFuctionorder(GizWifiDevice gizWifiDevice, HashMap<String, Object> hashMap) {
        // A HashMap may hold null values, and copying them into this map throws
        // NullPointerException. The entries are copied again inside cWrite.
        ConcurrentHashMap<String, Object> map=new ConcurrentHashMap<>();
        Set<Map.Entry<String, Object>> list=hashMap.entrySet();
        for(Map.Entry<String, Object> item:list){
            map.put(item.getKey(),item.getValue());
        }
        cWrite(gizWifiDevice, map);
    }

    public void cFuction(GizWifiDevice gizWifiDevice, String key ,int fucvalue) {
        // The int is boxed to Integer before it enters the write map.
        cWrite(gizWifiDevice, key,fucvalue);
    }

    /**
     * 获取设备状态
     *
     * @param xpgWifiDevice
     */
    public void cGetStatus(GizWifiDevice xpgWifiDevice) {
        xpgWifiDevice.getDeviceStatus();
    }
    /**
     * Same as cGetStatus.
     */
    public void getStatus(GizWifiDevice xpgWifiDevice){
        cGetStatus(xpgWifiDevice);
    }

    public void cFUNCTION_TYPE(GizWifiDevice xpgWifiDevice, int val){
        // Sends an int under the fixed data point key function_type.
        cWrite(xpgWifiDevice,"function_type",val);
    }
}

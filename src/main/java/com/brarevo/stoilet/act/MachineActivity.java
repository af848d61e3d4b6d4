/*
 * Shows the user's bound devices in a swipe list and handles rename, unbind, open and subscribe
 * actions on each row. A load starts with reload, which shows the progress dialog and asks mCenter
 * for the bound devices. The SDK callbacks below store a GizWifiDevice list in devicesList and
 * reach refresh, either directly or by posting a Cofigs.keys ordinal to mhand. refresh sorts
 * devicesList with online devices first, then rebuilds the Device rows, the adapter and the swipe
 * listeners from it. The shared ProgressDialog is shown before requests and closed by the handler
 * or the callbacks, and a delayed ENDTIME message serves as the unbind timeout.
 */
package com.brarevo.stoilet.act;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.brarevo.stoilet.BaseActivity;
import com.brarevo.stoilet.R;
import com.brarevo.stoilet.config.Cofigs;
import com.brarevo.stoilet.config.DeviceConfig;
import com.brarevo.stoilet.swipe.Device;
import com.brarevo.stoilet.swipe.DeviceListSwipeAdapter;
import com.brarevo.stoilet.swipe.SwipeListView;
import com.brarevo.stoilet.utils.LogDebug;
import com.brarevo.stoilet.utils.Viewject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 设备列表
 */
public class MachineActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back, refresh;
    private Button adddevice;

    private DeviceListSwipeAdapter adapter;
    /**
     * Row models rebuilt from devicesList on each refresh; a position in it matches the same
     * position in the sorted devicesList, which the row click handlers rely on.
     */
    private ArrayList<Device> list;
    /**
     * Latest device list from the SDK; it must be set before refresh runs, since both the sort and
     * the row build read it.
     */
    private List<GizWifiDevice> devicesList;
    /**
     * Shared progress dialog for loading, renaming and unbinding; the rename handler below
     * declares its own local Dialog with the same name.
     */
    private ProgressDialog dialog;
    /**
     * Becomes true after the first list build, so the delayed UPDATEUI re-fetch is scheduled once
     * per activity instance.
     */
    private boolean first;
    private SwipeListView slistview;
    
    /**
     * Turns msg.what back into a Cofigs.keys constant by ordinal, so senders must post
     * keys.X.ordinal(); every message closes the progress dialog first, which is how the unbind
     * timeout takes it down.
     */
    private Handler mhand = new Handler() {
        public void handleMessage(Message msg) {
            closedialog();
            final Cofigs.keys key = Cofigs.keys.values()[msg.what];
            switch (key) {
            case SUCCESS:
                refresh();
                break;
            case FAIL:
                Viewject.shorttoast(getBaseContext(), "获取设备失败，请检查后重试");
                break;
            case ENDTIME:
                Viewject.shorttoast(getBaseContext(), "操作超时，请检查后重试");
                break;
            case UPDATEUI:
                // Asks for the bound devices again; this is the one-time follow-up posted three
                // seconds after the first list build.
                mCenter.cGetBoundDevices(uid, token);
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine);
        findViews();
        initViews();
    }

    private void initViews() {
        back.setOnClickListener(this);
        refresh.setOnClickListener(this);
        adddevice.setOnClickListener(this);
        dialog = new ProgressDialog(this);
        list=new ArrayList<Device>();
    }

    private void findViews() {
        back = (ImageView) findViewById(R.id.back);
        refresh = (ImageView) findViewById(R.id.titleright);
        adddevice = (Button) findViewById(R.id.btn_add);
        slistview = (SwipeListView) findViewById(R.id.lv_device);
    }

    private void showdialog() {
        dialog.setMessage("加载中，请稍候...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Checks isShowing, so callers can use it whether or not the dialog is up.
     */
    private void closedialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    };

    private void bindVirtual() {
        String did = "YOUR_DEVICE_DID";
        String passCode = DeviceConfig.PASSCODE;
        String remark = "马桶";
        Log.e("BINDVR", "uid="+uid+"==,did="+did+"==");
        mCenter.cBindDevice(uid, token, did, passCode, remark);
    }

    /**
     *调用API绑定虚拟设备
     */
    private void getToBinVirtual() {
        String did = "YOUR_VIRTUAL_DEVICE_DID";
        String passCode = DeviceConfig.PASSCODE;
        String remark = "虚拟设备";
        mCenter.cBindDevice(uid, token, did, passCode, remark);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again whenever this screen comes back to the front, including after
        // LinkActivity closes.
        reload();
    }

    private void reload() {
        showdialog();
        mCenter.cGetBoundDevices(uid, token);
    }

    /**
     * The sort must run first, so the positions updateList builds follow the sorted order.
     */
    private void refresh() {
        sortldevice();
        updateList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.titleright:// 刷新设备列表
            reload();
            break;
        case R.id.btn_add:
            startActivity(new Intent(this, LinkActivity.class));
            break;
        default:
            break;
        }
    }

    /**
     * 设备列表排序
     */
    private void sortldevice() {
        // Example: lhs online and rhs offline gives -1 + 0 = -1, so lhs comes first; lhs offline
        // and rhs online gives 0 + 1 = 1; two devices in the same state give 0, and because
        // Collections.sort is stable they keep their order from the SDK.
        Collections.sort(devicesList, new Comparator<GizWifiDevice>() {
            @Override
            public int compare(GizWifiDevice lhs, GizWifiDevice rhs) {
                int i = 0;
                // Controlled devices are online too, as updateList shows them.
                if (lhs.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline
                        || lhs.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                    LogDebug.Wlog("status", "==-1-1-1=" + lhs.getNetStatus());
                    i = -1;
                } else {
                    LogDebug.Wlog("status", "==000=" + lhs.getNetStatus());
                    i = 0;
                }
                // An online rhs goes first in turn, so the order holds both ways round.
                if (rhs.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline
                        || rhs.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                    i = i + 1;
                }
                return i;
            }
        });
    }

    /**
     * 更新数据
     */
    private void updateList() {
        list.clear();
        for (int i = 0; i < devicesList.size(); i++) {
            Device device = new Device();
            GizWifiDevice gizdevice = devicesList.get(i);
            // When the remark is null or empty, the row falls back to the product name, so every
            // row has a label.
            if (gizdevice.getRemark() != null && !"".equals(gizdevice.getRemark())) {
                device.setRemark(gizdevice.getRemark());
            } else {
                device.setRemark(gizdevice.getProductName());
            }
            device.setProductkey(gizdevice.getProductKey());
            device.setDid(gizdevice.getDid());
            device.setIsonline(gizdevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline
                    || gizdevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled);
            device.setIsbind(gizdevice.isBind());
            device.setMac(gizdevice.getMacAddress());
            device.setGizWifiDevice(gizdevice);
            list.add(device);
        }
        // A new adapter is made on each build; it must be assigned before setadapter runs, because
        // setadapter attaches its click listener to this field.
        adapter=new DeviceListSwipeAdapter(getBaseContext(), list, slistview.getRightViewWidth(), 0,APP_ICO);
        setadapter();
        slistview.setAdapter(adapter);
        // The three-second UPDATEUI re-fetch is queued only after the first build.
        if (!first) {
            mhand.sendEmptyMessageDelayed(Cofigs.keys.UPDATEUI.ordinal(), 3000);
            first = true;
        }
    }

    /**
     * set adapter
     */
    private void setadapter() {
        // Positions of unbound devices, passed to the swipe list together with the list length;
        // for example, isBind values true, false, false give positions 1 and 2.
        List <Integer> mListPosition = new ArrayList<Integer>();
        for(int i=0;i<devicesList.size();i++){
             GizWifiDevice d=devicesList.get(i);
            LogDebug.Wlog("adapter", uid+"==="+d.isBind());
             if(!d.isBind()){
                 mListPosition.add(i);
             }
       }
        slistview.setLength( devicesList.size());
        slistview.setmListPosition(mListPosition);
        // The two callbacks switch the row's left part between plain white and the bgmachineitem
        // drawable.
        slistview.setOnRightItemClickListener(new SwipeListView.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v) {
                RelativeLayout item_left=(RelativeLayout)v.findViewById(R.id.item_left);
                item_left.setBackgroundColor(Color.WHITE);
            }
            @Override
            public void onRightItemClick2(View v) {
                RelativeLayout item_left=(RelativeLayout)v.findViewById(R.id.item_left);
                item_left.setBackgroundResource(R.drawable.bgmachineitem);
            }
            @Override
            public void onLeftItemClick(View v) {
                
            }
            
        });
        adapter.setOnRightItemClickListener(new DeviceListSwipeAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick2(View v, int position) {//重命名
                // position indexes list, which matches the sorted devicesList from the last build.
                final Device device = list.get(position);
                final Dialog  dialog=new Dialog(MachineActivity.this, R.style.Dialog);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                View view = LayoutInflater.from(MachineActivity.this).inflate(R.layout.dialog_rename, null, false);
                dialog.setContentView(view);
               final  EditText dialog_etname=(EditText) view.findViewById(R.id.dialog_etname);
                RadioButton dialog_cancel=(RadioButton) view.findViewById(R.id.dialog_cancel);
                final RadioButton dialog_ensure=(RadioButton) view.findViewById(R.id.dialog_ensure);
                // The field starts with the current row name, which is either the remark or the
                // product name fallback.
                dialog_etname.setText(device.getRemark());
                dialog.show();
                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog_ensure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String str=dialog_etname.getText().toString();
                        if(str!=null&&!"".equals(str)){
                            // Length is counted in chars, so 'AB' passes and a 9-character name is
                            // refused; an empty entry gets its own message instead.
                            if(str.length()<2||str.length()>8){
                                Viewject.shorttoast(MachineActivity.this, "设备名称为2~8个字");
                            }else{
                               dialog.dismiss();
                               // The same text goes to both text arguments, and the progress
                               // dialog then stays up until didSetCustomInfo closes it.
                               mCenter.cUpdateRemark(device.getGizWifiDevice(), str, str);
                               showdialog();
                            }
                        }else {
                            Viewject.shorttoast(MachineActivity.this, "请输入设备名称");
                        }
                    }
                });
            }

            @Override
            public void onRightItemClick(View v, int position) {//删除
                Device device = list.get(position);
                mCenter.cUnbindDevice(uid, token, device.getDid());
                // Here dialog is the shared progress dialog field, not a rename dialog.
                dialog.setMessage("正在解绑...");
                dialog.show();
                // Unbind timeout of 5 seconds: if didUnbindDevice has not removed this message by
                // then, the handler closes the dialog and shows the timeout toast.
                mhand.sendEmptyMessageDelayed(Cofigs.keys.ENDTIME.ordinal(), 5000);
            }

            @Override
            public void onLeftItemClick(View v, int position) {
                Device device = list.get(position);
                // The chosen device is stored in DeviceConfig's static fields before the branch,
                // so it is recorded on both the open path and the subscribe path.
                DeviceConfig.CURRENT_PRODUCT_KEY=device.getProductkey();
                DeviceConfig.CURRENT_DID=device.getDid();
                DeviceConfig.CURRENT_MAC=device.getMac();
                DeviceConfig.CURRENT_DEVICE=device.getGizWifiDevice();
                if (device.isonline()) {
                    Intent intent = new Intent(MachineActivity.this, MainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isonline",device.isonline());
                    bundle.putParcelable("DEVICE", device.getGizWifiDevice());
                    bundle.putString("DEVICENAME", device.getRemark());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {// 订阅设备
                    // Offline rows are subscribed instead of opened; didSetSubscribe handles the
                    // answer and rebuilds the list whatever the outcome.
                    mCenter.cSubscribeDevice(device.getGizWifiDevice(), true);
                }
            }
        });
    }
    
    @Override
    protected void didSetSubscribe(GizWifiErrorCode errorCode, GizWifiDevice device, boolean isSubscribed) {
        LogDebug.Wlog("didSetSubscribe", "==" + errorCode.name());
        closedialog();
        // Only a successful subscribe takes a fresh list from the SDK; otherwise the current
        // devicesList is re-sorted and redrawn as it is.
        if (errorCode == GizWifiErrorCode.GIZ_SDK_SUCCESS && isSubscribed) {
            devicesList = mCenter.getGizWifiSDK().getDeviceList();
            refresh();
        }else{
            refresh();
        }
    }

    @Override
    protected void didDiscovered(GizWifiErrorCode errorCode, List<GizWifiDevice> devicesList) {
        LogDebug.Wlog("didDiscovered", "==" + errorCode.name());
        if (errorCode == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            closedialog();
            // An empty result is shown too, so the last unbound device leaves the list.
            if (devicesList != null) {
                // The parameter shadows the field, hence this.; the redraw happens in mhand's
                // SUCCESS case, not here.
                this.devicesList = devicesList;
                mhand.sendEmptyMessage(Cofigs.keys.SUCCESS.ordinal());
            }
        } else {
            LogDebug.Wlog("FIAL", "==" + errorCode.name());
            // On failure the handler closes the progress dialog before it shows the toast.
            mhand.sendEmptyMessage(Cofigs.keys.FAIL.ordinal());
        }
    }

    @Override
    protected void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
        LogDebug.Wlog("didSetCustomInfo", "==" + result.name());
        closedialog();
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // A successful rename takes the SDK's current list so the new name appears in the
            // rebuilt rows.
            devicesList = mCenter.getGizWifiSDK().getDeviceList();
            refresh();
        } else {
            LogDebug.Wlog("FIAL", "==" + result.name());
            Viewject.shorttoast(getBaseContext(), "重命名失败，请检查后重试");
        }
    }

    @Override
    protected void didBindDevice(GizWifiErrorCode errorCode, String did) {
        LogDebug.Wlog("didBindDevice", "==" + errorCode.name());
        if (errorCode == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // No progress dialog is closed here, since no bind call in this class shows one.
            devicesList = mCenter.getGizWifiSDK().getDeviceList();
            refresh();
        } else {
            LogDebug.Wlog("FIAL", "==" + errorCode.name());
        }
    }

    @Override
    protected void didUnbindDevice(GizWifiErrorCode errorCode, String did) {
        // The pending unbind timeout is cancelled first, so no timeout toast follows a real
        // answer.
        mhand.removeMessages(Cofigs.keys.ENDTIME.ordinal());
        if (errorCode == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            closedialog();
            // After unbinding, the list is rebuilt from a fresh fetch rather than by removing the
            // row locally.
            reload();
        } else {
            closedialog();
            LogDebug.Wlog("FIAL", "==" + errorCode.name());
            Viewject.shorttoast(getBaseContext(), "解绑失败，请检查后重试");
        }
    }

}

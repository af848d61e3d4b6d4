/*
 * Runs a three-step screen that puts a device onto Wi-Fi: step 1 shows box1, step 2 shows box2
 * with the Wi-Fi name prefilled from the current network, and step 3 shows box3 with the button
 * relabelled for configuring. The counter setpace is shared by onClick, which raises it, and
 * backop, which lowers it, and both redraw the boxes, the step image and the label colours to
 * match it. A press beyond step 3 shows the wait dialog and hands name and password to
 * mCenter.cSetAirLink. The result arrives in didSetDeviceOnboarding, which posts a key ordinal to
 * mhand, and mhand shows a toast or closes the screen.
 */
package com.brarevo.stoilet.act;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.brarevo.stoilet.BaseActivity;
import com.brarevo.stoilet.R;
import com.brarevo.stoilet.config.Cofigs;
import com.brarevo.stoilet.config.DeviceConfig;
import com.brarevo.stoilet.utils.NetUtils;
import com.brarevo.stoilet.utils.Viewject;

import java.util.ArrayList;

/**
 * 设备配网界面
 * @ClassName LinkActivity
 */
public class LinkActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private ImageView pace;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private LinearLayout box1;
	private LinearLayout box2;
	private LinearLayout box3;
	private EditText wfname;
	private EditText wfpwd;
	private Button btnop;
	/**
	 * Current step, starting at 1; onClick raises it before checking it, so each value above 3
	 * means configuration is started again.
	 */
	private int setpace=1;	
	private String name;
	private String pwd;	
	private ProgressDialog dialog;
	/**
	 * Module types for the air-link call; wifiSet clears it and adds one type on every call.
	 */
	private ArrayList<GizWifiGAgentType> typeList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addevice);
		findViews();
		initOper();
	}
	
	/**
	 *初始化数据对象等
	 */
	private void initOper(){
		typeList=new ArrayList<GizWifiGAgentType>();
        dialog=new ProgressDialog(this);
	}
	/**
	 * 加载页面控件
	 */
	private void findViews(){
		box1=(LinearLayout)findViewById(R.id.box1);
		box2=(LinearLayout)findViewById(R.id.box2);
		box3=(LinearLayout)findViewById(R.id.box3);
		tv1=(TextView)findViewById(R.id.tv1);
		tv2=(TextView)findViewById(R.id.tv2);
		tv3=(TextView)findViewById(R.id.tv3);
		back=(ImageView)findViewById(R.id.back);
		pace=(ImageView)findViewById(R.id.ivpace);
		btnop=(Button)findViewById(R.id.btn_add);
		wfname=(EditText)findViewById(R.id.wifiname);
		wfpwd=(EditText)findViewById(R.id.wifipassword);
		back.setOnClickListener(this);
		btnop.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:backop();
		break;
		case R.id.btn_add:
			// The step is raised first and the branches test the new value: a press on step 1
			// makes it 2 and shows box2, a press on step 2 makes it 3 and shows box3, and a press
			// on step 3 makes it 4 and falls to the configure branch.
			setpace++;
			if(setpace==2){
				box1.setVisibility(View.GONE);
				box2.setVisibility(View.VISIBLE);
				box3.setVisibility(View.GONE);
				pace.setImageResource(R.mipmap.add2);
				tv2.setTextColor(getResources().getColor(R.color.mainblue));
				setSSID();
			}else if(setpace==3){
				name=wfname.getText().toString();
				pwd=wfpwd.getText().toString();
				// The values are read without trimming, so a name made only of spaces passes. If
				// either is empty, setpace goes back to 2 to undo the increment, and the break
				// leaves the switch with box2 still shown.
				if(name==null||"".equals(name)||pwd==null||"".equals(pwd)){
					Viewject.shorttoast(getBaseContext(), "WIFI名称或密码为空，请重新输入");
					setpace=2;
					break;
				}
				box1.setVisibility(View.GONE);
				box2.setVisibility(View.GONE);
				box3.setVisibility(View.VISIBLE);
				pace.setImageResource(R.mipmap.add3);
				tv2.setTextColor(getResources().getColor(R.color.mainblue));
				tv3.setTextColor(getResources().getColor(R.color.mainblue));
				btnop.setText("配置");
				
			}
			else{
				// The dialog is shown before the request so it covers the wait until
				// didSetDeviceOnboarding dismisses it.
				showdialog();
				wifiSet();
			}
			break;
		}
	}
	/**
	 * 重写OnkeyDown，拦截所有按键的按下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		Log.d("linkACT", "====keycode");
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.d("linkACT", "===keyevent.action_down");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 返回键操作
	 */
	private void backop(){
		// Undoes one step: from 3 it restores box2, greys tv3 and sets the button text back; from
		// 2 it restores box1 and greys tv2; from 1 it closes the screen and returns before the
		// decrement.
		if(setpace==3){
			box1.setVisibility(View.GONE);
			box2.setVisibility(View.VISIBLE);
			box3.setVisibility(View.GONE);
			pace.setImageResource(R.mipmap.add2);
			tv2.setTextColor(getResources().getColor(R.color.mainblue));
			tv3.setTextColor(getResources().getColor(R.color.grey2));
			btnop.setText("下一步");
		}else if(setpace==2){
			box1.setVisibility(View.VISIBLE);
			box2.setVisibility(View.GONE);
			box3.setVisibility(View.GONE);
			pace.setImageResource(R.mipmap.add1);
			tv2.setTextColor(getResources().getColor(R.color.grey2));
		}else if(setpace==1){
			finish();
			return;
		}
		setpace--;
	}
	/**
	 * WIFI设置
	 * @Title: wifiSet 
	 */
	private void wifiSet(){
		// typeList is cleared first so repeated presses do not add GizGAgentHF twice; the single
		// entry is then copied into a fresh list that goes with the Wi-Fi name and password to
		// mCenter.cSetAirLink.
		typeList.clear();
		typeList.add(GizWifiGAgentType.GizGAgentHF);
		ArrayList<GizWifiGAgentType> types = new ArrayList<GizWifiGAgentType>();
		for (int i = 0; i < typeList.size(); i++) {
			types.add(typeList.get(i));
		}
		mCenter.cSetAirLink(name,pwd,types);
	}
	/**
	 * 获取当前连接的热点名称
	 * @Title: setSSID 
	 */
	private void setSSID(){
		// Fills the name field with the SSID the phone is on when step 2 opens; the user can still
		// edit it before step 3 reads it.
		String ssid=NetUtils.getCurentWifiSSID(this);
		wfname.setText(ssid);
	}
	
	/**
	 * 显示等待配置界面
	 * @Title: showdialog 
	 */
	private void showdialog(){
		dialog.setMessage("配置中，请耐心等待...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	@Override
	protected void didSetDeviceOnboarding(GizWifiErrorCode result,String mac, final String did, String productKey) {
		// The wait dialog is dismissed for every outcome before the code is checked.
		dialog.dismiss();
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			// On success the device's MAC, did and product key are stored in DeviceConfig's static
			// fields before SUCCESS is posted.
			DeviceConfig.CURRENT_MAC=mac;
			DeviceConfig.CURRENT_DID=did;
			DeviceConfig.CURRENT_PRODUCT_KEY=productKey;
			mhand.sendEmptyMessage(Cofigs.keys.SUCCESS.ordinal());
        } else if (result == GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_TIMEOUT) {
        	mhand.sendEmptyMessage(Cofigs.keys.ENDTIME.ordinal());
        } else {
        	mhand.sendEmptyMessage(Cofigs.keys.FAIL.ordinal());
        }
	}
	
	private Handler mhand=new Handler(){
		@Override
		public void handleMessage(Message msg) {
				// msg.what must be an ordinal of Cofigs.keys, as sent by didSetDeviceOnboarding;
				// indexing values() turns it back into the key.
				Cofigs.keys key=Cofigs.keys.values()[msg.what];
				switch (key) {
				case SUCCESS:success();
					break;
				case FAIL:Viewject.shorttoast(getBaseContext(), "配置失败");
				break;
				case ENDTIME:Viewject.shorttoast(getBaseContext(), "配置超时");
					break;
				default:
					break;
				}
				super.handleMessage(msg);
		}
	};
	/**
	 * Shows the success toast and closes the screen, ending the wizard.
	 */
	private void success(){
		Viewject.shorttoast(getBaseContext(), "配置成功");
		finish();
	}
}

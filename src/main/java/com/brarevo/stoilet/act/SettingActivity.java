/*
 * Shows the device's water and seat temperatures taken from the launching intent, along with
 * per-function settings read from the SpUtils stores TONGBIAN, TUIXI, FUXI and HONGGAN, and opens
 * a sub-screen for each settings row. onCreate parses the intent and wires the click listeners
 * once, while onResume reruns initData so that values saved by sub-screens appear on return. The
 * temperature row is launched for a result, and onActivityResult writes the returned values back
 * into the labels. Reset clears all four stores, zeroes the temperature labels and sends a
 * zero-temperature command through mCenter.
 */
package com.brarevo.stoilet.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarevo.stoilet.BaseActivity;
import com.brarevo.stoilet.R;
import com.brarevo.stoilet.config.Cofigs;
import com.brarevo.stoilet.utils.LogDebug;
import com.brarevo.stoilet.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SettingActivity extends BaseActivity implements OnClickListener {
	// 界面控件
	private RelativeLayout item1, item2, item3, item4, item5, myt, reset, mhelp;
	private ImageView back;
	private TextView wtemp, stemp, i2c1, i2c2, i2c3,
			i3c1, i3c2, i3c3, i4c1, i4c2, i4c3, i5c3;
	/**
	 * Created anew on each showdialog call; the cancel and ensure branches of onClick dismiss it
	 * only while it is showing.
	 */
	private Dialog dialog;
	// 上个页面传递的数据
	private HashMap<String, Object> deviceData;
	// 传递到下个页面的数据
	private int fuctype;
	// 设置界面存储的对象
	private HashMap<String, Object> sdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting);
		// 初始化
		deviceData = new HashMap<String, Object>();
		sdata = new HashMap<String, Object>();
		// DEVICEDATA must be a list whose first element is itself a list of maps, and only that
		// inner list's first map is kept. Without extras, deviceData stays empty and the
		// temperature labels and fuctype keep their defaults.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ArrayList bundlelist = bundle
					.getParcelableArrayList("DEVICEDATA");
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) (bundlelist
					.get(0));
			deviceData = list.get(0);// 填充了参数
		}
		findView();
		initView();
		// Each value is parsed from its string form, so a non-numeric entry throws
		// NumberFormatException; for example, water_temp "38" is shown as "38℃". fuctype later
		// decides the SIGN extra sent to each sub-screen.
		if (!deviceData.isEmpty()) {
			wtemp.setText(Integer.parseInt(deviceData.get("water_temp")
					.toString())
					+ "℃");
			stemp.setText(Integer.parseInt(deviceData.get("seat_temp")
					.toString())
					+ "℃");
			fuctype = Integer.parseInt(deviceData.get("function_type")
					.toString());
		}
	}

	// 初始化界面数据。按功能初始化
	private void initData() {
		// The sdata field is overwritten by each readSet before initset reads it, so every initset
		// call must come directly after its matching read.
		sdata = SpUtils.readSet(getBaseContext(), "TONGBIAN");
		LogDebug.Wlog("resetdata", "111sdata.length:" + sdata.size());
		initset(1);
		sdata = SpUtils.readSet(getBaseContext(), "TUIXI");
		LogDebug.Wlog("resetdata", "222sdata.length:" + sdata.size());
		initset(2);
		sdata = SpUtils.readSet(getBaseContext(), "FUXI");
		LogDebug.Wlog("resetdata", "333sdata.length:" + sdata.size());
		initset(3);
		sdata = SpUtils.readSet(getBaseContext(), "HONGGAN");
		LogDebug.Wlog("resetdata", "444sdata.length:" + sdata.size());
		if (!sdata.isEmpty()) {
			// The stored air_level must be an Integer for this cast; an empty HONGGAN store shows
			// "0".
			i5c3.setText(((Integer) sdata.get("air_level")) + "档");
		} else {
			i5c3.setText("0");
		}
	}

	private void findView() {
		back = (ImageView) findViewById(R.id.back);
		wtemp = (TextView) findViewById(R.id.wtemp);
		stemp = (TextView) findViewById(R.id.settemp);
		i2c1 = (TextView) findViewById(R.id.i2c1);
		i2c2 = (TextView) findViewById(R.id.i2c2);
		i2c3 = (TextView) findViewById(R.id.i2c3);
		i3c1 = (TextView) findViewById(R.id.i3c1);
		i3c2 = (TextView) findViewById(R.id.i3c2);
		i3c3 = (TextView) findViewById(R.id.i3c3);
		i4c1 = (TextView) findViewById(R.id.i4c1);
		i4c2 = (TextView) findViewById(R.id.i4c2);
		i4c3 = (TextView) findViewById(R.id.i4c3);
		i5c3 = (TextView) findViewById(R.id.i5c3);
		myt = (RelativeLayout) findViewById(R.id.mydevice);
		item1 = (RelativeLayout) findViewById(R.id.reitem1);
		item2 = (RelativeLayout) findViewById(R.id.reitem2);
		item3 = (RelativeLayout) findViewById(R.id.reitem3);
		item4 = (RelativeLayout) findViewById(R.id.reitem4);
		item5 = (RelativeLayout) findViewById(R.id.reitem5);
		reset = (RelativeLayout) findViewById(R.id.reset);
		mhelp = (RelativeLayout) findViewById(R.id.help);
	}

	// 界面控件初始化
	private void initView() {
		back.setOnClickListener(this);
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		item5.setOnClickListener(this);
		myt.setOnClickListener(this);
		reset.setOnClickListener(this);
		mhelp.setOnClickListener(this);
	}

	private ArrayList<String> initlist() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("通便设定");
		list.add("臀洗设定");
		list.add("女性设定");
		list.add("烘干设定");
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * Fills row key 1, 2 or 3 from the current sdata; key 1 shows only wash_position and
	 * air_level. All three values are unboxed before the switch, so a missing key throws even for
	 * row 1. An empty map writes "0" into every field of the row, and any other key changes
	 * nothing.
	 */
	private void initset(int key) {
		// 初始化界面数据
		if (!sdata.isEmpty()) {
			int d1 = (int) sdata.get("wash_position");
			int d2 = (int) sdata.get("air_level");
			int d3 = (int) sdata.get("water_pressure");
			switch (key) {
			case 1:
				i2c1.setText(""+d1);
				i2c2.setText(d2 + "档");
				break;
			case 2:
				i3c1.setText(""+d1);
				i3c2.setText(d2 + "档");
				i3c3.setText(d3 + "档");
				break;
			case 3:
				i4c1.setText(""+d1);
				i4c2.setText(d2 + "档");
				i4c3.setText(d3 + "档");
				break;
			}
		} else {
			switch (key) {
			case 1:
				i2c1.setText("0");
				i2c2.setText("0");
				break;
			case 2:
				i3c1.setText("0");
				i3c2.setText("0");
				i3c3.setText("0");
				break;
			case 3:
				i4c1.setText("0");
				i4c2.setText("0");
				i4c3.setText("0");
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Shared by the branches that open FuctActivity or HotaActivity, so each of them sets its
		// own class and extras.
		Intent intef = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.reitem1:
			Intent intent = new Intent(SettingActivity.this,
					TempsActivity.class);
			// Drops the one-character "℃" suffix before parsing; for example, "38℃" becomes "38"
			// and then 38.
			String str1 = wtemp.getText().toString();
			String str2 = stemp.getText().toString();
			intent.putExtra("WTEMP",
					Integer.parseInt(str1.substring(0, str1.length() - 1)));
			intent.putExtra("STEMP",
					Integer.parseInt(str2.substring(0, str2.length() - 1)));
			// The reply is handled in onActivityResult under request code SETTACT.
			startActivityForResult(intent, Cofigs.SETTACT);
			break;
		case R.id.reitem2:
			intef.setClass(SettingActivity.this, FuctActivity.class);
			intef.putExtra("TITLE", "通便设定");
			// SIGN is true only when the device's function_type matches this row: 3 here, 4 for
			// 臀洗, 5 for 女性 and 6 for 烘干.
			intef.putExtra("SIGN", fuctype == 3);
			startActivity(intef);
			break;
		case R.id.reitem3:
			intef.setClass(SettingActivity.this, FuctActivity.class);
			intef.putExtra("TITLE", "臀洗设定");
			intef.putExtra("SIGN", fuctype == 4);
			startActivity(intef);
			break;
		case R.id.reitem4:
			intef.setClass(SettingActivity.this, FuctActivity.class);
			intef.putExtra("TITLE", "女性设定");
			intef.putExtra("SIGN", fuctype == 5);
			startActivity(intef);
			break;
		case R.id.reitem5:
			intef.setClass(SettingActivity.this, HotaActivity.class);
			intef.putExtra("TITLE", "烘干设定");
			intef.putExtra("SIGN", fuctype == 6);
			startActivity(intef);
			break;
		case R.id.mydevice:
			startActivity(new Intent(SettingActivity.this,
					MachineActivity.class));
			// This screen is finished after MachineActivity starts, so it does not stay in the
			// back stack.
			finish();
			break;
		case R.id.reset:
			showdialog();
			break;
		case R.id.help:
			startActivity(new Intent(SettingActivity.this, HelpActivity.class));
			break;
		// Reached from the dialog's buttons, because showdialog registers this activity as their
		// listener.
		case R.id.dialog_cancel:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		case R.id.dialog_ensure:
			// After the four stores are cleared, initData re-reads them so the rows show the reset
			// state.
			SpUtils.clearSet(getBaseContext(), "TONGBIAN");
			SpUtils.clearSet(getBaseContext(), "TUIXI");
			SpUtils.clearSet(getBaseContext(), "FUXI");
			SpUtils.clearSet(getBaseContext(), "HONGGAN");
			initData();
			wtemp.setText("0℃");
			stemp.setText("0℃");
			cmddata();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends seat and water temperature 0 to mGizWifiDevice through mCenter.cFuctionorder; only
	 * seat_temp is also saved to the TEMP store.
	 */
	private void cmddata() {
		ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
		map.put("seat_temp", 0);
		SpUtils.writeInt(getBaseContext(), "TEMP", "seat_temp", 0);
		map.put("water_temp", 0);
		mCenter.cFuctionorder(mGizWifiDevice, map);
	}

	private void showdialog() {
		dialog = new Dialog(SettingActivity.this, R.style.Dialog);
		// Android requires the window feature to be requested before content is set, so this call
		// must come before setContentView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(SettingActivity.this).inflate(
				R.layout.dialog_reset, null, false);
		dialog.setContentView(view);
		// Touching outside does not close the dialog, so it closes only through cancel or ensure.
		dialog.setCanceledOnTouchOutside(false);
		RadioButton cancel = (RadioButton) view
				.findViewById(R.id.dialog_cancel);
		RadioButton ensure = (RadioButton) view
				.findViewById(R.id.dialog_ensure);
		ensure.setOnClickListener(this);
		cancel.setOnClickListener(this);
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key finishes the screen directly, and the event still passes on to the
			// superclass.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 对设定的温度值进行返回赋值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on replies to SETTACT that carry data and whose result code is TEMPSACT; if a
		// key is missing, 34 is used.
		if (requestCode == Cofigs.SETTACT && data != null) {
			Bundle bundle = data.getExtras();
			switch (resultCode) {
			case Cofigs.TEMPSACT:
				int temp1 = bundle.getInt("WTEMP", 34);
				int temp2 = bundle.getInt("STEMP", 34);
				wtemp.setText(temp1 + "℃");
				stemp.setText(temp2 + "℃");
				break;
			default:
				break;
			}
		}
	}
}

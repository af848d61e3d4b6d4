/*
 * Edits the 烘干设定 settings group with an air-level bar and a time bar. The title passed in the
 * intent selects the HONGGAN name, under which SpUtils loads the stored set. The loaded level and
 * time are turned back into bar positions, or a 180 s default is used when nothing is stored.
 * Dragging updates p1/d1 or p2/d2. On release the air bar snaps, and the changed field alone is
 * sent through mCenter when SIGN was passed. The back button or key saves both fields and closes
 * the screen.
 */
package com.brarevo.stoilet.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brarevo.stoilet.BaseActivity;
import com.brarevo.stoilet.R;
import com.brarevo.stoilet.config.Cofigs;
import com.brarevo.stoilet.utils.LogDebug;
import com.brarevo.stoilet.utils.SpUtils;

import java.util.HashMap;

public class HotaActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private TextView title, hotanow;
	private String text;
	private SeekBar sbar1, sbar2;
	/**
	 * p1/p2 are the bar positions; d1 is the air level and d2 the time in seconds.
	 */
	private int p1, p2;
	private int d1, d2;
	private HashMap<String, Object> deviceData;
	private boolean sign;
	private String filename;
	private boolean hasMeasured;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hota);

		findViews();
		initViews();
		initoper();

	}

	/**
	 * Without extras, or with a title other than 烘干设定, filename stays null. With no extras,
	 * deviceData stays the empty map, so initdata uses the defaults.
	 */
	private void initoper() {
		deviceData = new HashMap<String, Object>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			text = bundle.getString("TITLE");
			sign = bundle.getBoolean("SIGN");
			title.setText(text);
			dnowfuc();
		}
		initdata();

	}

	private void initViews() {
		back.setOnClickListener(this);
		SeekbarListener mlis = new SeekbarListener();
		sbar1.setOnSeekBarChangeListener(mlis);
		sbar2.setOnSeekBarChangeListener(mlis);

	}

	private void findViews() {
		title = (TextView) findViewById(R.id.titleshow);
		hotanow = (TextView) findViewById(R.id.tv_hotanow);
		back = (ImageView) findViewById(R.id.back);
		// The air bar is the layout's sbar2 and the time bar its sbar4, so field names and layout
		// ids differ.
		sbar1 = (SeekBar) findViewById(R.id.sbar2);
		sbar2 = (SeekBar) findViewById(R.id.sbar4);

	}

	private void dnowfuc() {

		// FuctActivity passes the same HONGGAN name to SpUtils for its 烘干设定 title, so both screens
		// read and write under that name.
		if ("烘干设定".equals(text))
			filename = "HONGGAN";
		deviceData = SpUtils.readSet(getBaseContext(),filename);
		LogDebug.Wlog("hota", "data=loading="+deviceData);
	}

	private void initdata() {

		// With no stored set, d1 stays 0 and only the time bar is positioned.
		if (deviceData.isEmpty()) {
			d2 = 180;
			// This is the inverse of the time formula in updatesbar. For 180 s: 120 / 2.4 = 50,
			// so progress is 50.
			p2 = (int) ((d2 - 60) / 2.4) * 10 / 100 * 10;
			sbar2.setProgress(p2);
			hotanow.setText(d2 + "s");
		

		} else {

			// Both keys are cast from Object, so a stored set without air_level or set_time throws
			// on unboxing; closeop2 always writes both.
			d1 = (int) deviceData.get("air_level");
			rdecide(d1, sbar1);
			// The snap position follows the bar, so a release without a move keeps the level.
			p1 = sbar1.getProgress();

			d2 = (int) deviceData.get("set_time");
			// The smallest progress that updatesbar turns back into d2.
			p2 = (int) Math.ceil((d2 - 60) / 2.4);
			// Example: a stored 140 s gives ceil(80 / 2.4) = 34, and updatesbar maps 34 to (int)
			// 81.6 = 81, plus 60 = 141, rounded down to 140 s.
			sbar2.setProgress(p2);
			hotanow.setText(d2 + "s");
			if (d2 <= 60)
				hotanow.setText("60s");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			closeop2();
			break;

		default:
			break;
		}
	}

	/**
	 * Exactly the two keys that initdata reads are saved, replacing whatever was loaded.
	 */
	private void closeop2() {
		LogDebug.Wlog("dd2", "==save=" + d2);
		deviceData.clear();
		deviceData.put("air_level", d1);
		deviceData.put("set_time", d2);

		SpUtils.writeSet(getBaseContext(), deviceData, filename);
		finish();
	}

	private void closeop() {
		Intent intet = new Intent();
		intet.putExtra("d1", d1);
		intet.putExtra("d2", d2);

		setResult(Cofigs.HOTAACT, intet);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 此处是KEYCODE_BACK
			closeop2();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * When sign is false, the new value is not sent; cFUNCTION_TYPE is called with 100 instead.
	 */
	private void cmddata(SeekBar mbar) {
		if (!sign) {
			mCenter.cFUNCTION_TYPE(mGizWifiDevice, 100);
			LogDebug.Wlog("uploaddata", "不下发");
			return;
		}
		deviceData.clear();
		if (mbar.equals(sbar1)) {
			deviceData.put("air_level", d1);
		} else {
			deviceData.put("set_time", d2);
		}
		mCenter.cFuctionorder(mGizWifiDevice, deviceData);
	}

	/**
	 * User drags record the level or time; the release snaps the air bar and sends the changed
	 * field. setProgress calls report fromUser as false, so they do not re-enter updatesbar.
	 */
	class SeekbarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				updatesbar(seekBar, progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			updatesbar2(seekBar);
			cmddata(seekBar);
		}

	}

	private void updatesbar(SeekBar mbar, int progress) {
		if (mbar.equals(sbar1)) {
			int[] tt = decide(progress);
			p1 = tt[0];
			d1 = tt[1];
		} else {
			p2 = progress;
			// The time scale is 2.4 s per step, rounded down to tens. For example, progress 50
			// gives 120 + 60 = 180 s.
			d2 = ((int) (progress * 2.4) + 60) * 10 / 100 * 10;
			hotanow.setText(d2 + "s");
		}

	}

	/**
	 * Only the air bar snaps; the time bar keeps the exact position where it was released.
	 */
	private void updatesbar2(SeekBar mbar) {

		if (mbar.equals(sbar1)) {
			mbar.setProgress(p1);
		}
	}

	/**
	 * Maps a raw position to four air levels. For example, progress 50 is above 40 and at most 75,
	 * so it becomes level 2 with the bar at 64.
	 */
	private int[] decide(int gress) {

		int snap = 0;
		int dwei = 0;
		if (gress < 10) {
			snap = 0;
			dwei = 0;
		} else if (gress <= 40) {
			snap = 27;
			dwei = 1;
		} else if (gress <= 75) {
			snap = 64;
			dwei = 2;
		} else {
			snap = 100;
			dwei = 3;
		}
		return new int[] { snap, dwei };
	}

	/**
	 * A stored level outside 0–3 leaves the bar where the layout put it.
	 */
	private void rdecide(int dwei, SeekBar mbar) {

		switch (dwei) {
		case 0:
			// 关
			mbar.setProgress(0);
			break;
		case 1:
			mbar.setProgress(27);
			break;
		case 2:
			mbar.setProgress(63);
			break;
		case 3:
			mbar.setProgress(100);
			break;

		}
	}
}

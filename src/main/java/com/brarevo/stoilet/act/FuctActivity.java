/*
 * Edits one stored settings group, chosen by the title passed in the intent, with four seek bars
 * and a massage checkbox. When the screen opens, the matching set is read through SpUtils, and the
 * saved levels and time are turned into bar positions. Dragging a bar updates a progress value
 * (p1–p4) and a device value (d1–d4). On release the bar snaps to its level, and only that one
 * field is sent to mGizWifiDevice through mCenter when SIGN was passed. The back button or back
 * key writes all five fields back under the same file name and closes the screen.
 */
package com.brarevo.stoilet.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brarevo.stoilet.BaseActivity;
import com.brarevo.stoilet.R;
import com.brarevo.stoilet.config.Cofigs;
import com.brarevo.stoilet.utils.LogDebug;
import com.brarevo.stoilet.utils.SpUtils;

import java.util.HashMap;

public class FuctActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private TextView title, stime;
	private String text;
	private RelativeLayout rwdlocation, remasg;
	private SeekBar sbar1, sbar2, sbar3, sbar4;
	private CheckBox cb1, cb2, cb3, cb4, cb5, cb6;
	/**
	 * Bar positions after snapping; d1–d4 are the matching device values: levels for the first
	 * three bars and seconds for the time bar.
	 */
	private int p1, p2, p3, p4;
	private int d1, d2, d3, d4;
	/**
	 * One map is reused for loading, for single-field commands and for saving; each use clears it
	 * first, so no stale keys go out.
	 */
	private HashMap<String, Object> deviceData;
	/**
	 * When false, bar changes call cFUNCTION_TYPE instead of sending the new value; the massage
	 * toggle sends nothing.
	 */
	private boolean sign;
	private String filename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fuct);

		findViews();
		initViews();
		initoper();

	}

	/**
	 * findViews must run before this because the title is set here. dnowfuc replaces deviceData
	 * with the loaded set before initdata reads it, and with no extras the map stays empty, so
	 * defaults apply.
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
		// Of the six checkboxes only cb2 gets a click listener; toggling it sends massage_sw
		// immediately when sign is set.
		cb2.setOnClickListener(this);
		SeekbarListener mlis = new SeekbarListener();
		sbar1.setOnSeekBarChangeListener(mlis);
		sbar2.setOnSeekBarChangeListener(mlis);
		sbar3.setOnSeekBarChangeListener(mlis);
		sbar4.setOnSeekBarChangeListener(mlis);

	}

	private void findViews() {
		rwdlocation = (RelativeLayout) findViewById(R.id.rwdlocation);
		remasg = (RelativeLayout) findViewById(R.id.re_masg);
		title = (TextView) findViewById(R.id.titleshow);
		stime = (TextView) findViewById(R.id.tv_timenow);
		back = (ImageView) findViewById(R.id.back);
		sbar1 = (SeekBar) findViewById(R.id.sbar1);
		sbar2 = (SeekBar) findViewById(R.id.sbar2);
		sbar3 = (SeekBar) findViewById(R.id.sbar3);
		sbar4 = (SeekBar) findViewById(R.id.sbar4);
		cb1 = (CheckBox) findViewById(R.id.cbmw);
		cb2 = (CheckBox) findViewById(R.id.cbam);
		cb3 = (CheckBox) findViewById(R.id.cbnl);
		cb4 = (CheckBox) findViewById(R.id.cbis);
		cb5 = (CheckBox) findViewById(R.id.cbeco);
		cb6 = (CheckBox) findViewById(R.id.cbo3);
	}

	private void dnowfuc() {

		// The title text picks the storage name. 通便设定 also hides two layout rows, and an unmatched
		// title leaves filename null.
		if ("通便设定".equals(text)) {
			filename = "TONGBIAN";
			rwdlocation.setVisibility(View.GONE);
			remasg.setVisibility(View.GONE);
		} else if ("臀洗设定".equals(text))
			filename = "TUIXI";
		else if ("女性设定".equals(text))
			filename = "FUXI";
		else if ("烘干设定".equals(text))
			filename = "HONGGAN";
		LogDebug.Wlog("filename", "==" + filename);
		deviceData =SpUtils.readSet(getBaseContext(),filename);
			}

	private void initdata() {

		// With nothing stored, only the time gets a default. d1–d3 stay 0 and the first three bars
		// keep their layout positions.
		if (deviceData.isEmpty()) {
			d4 = 120;
			// This is the inverse of the time formula in updatesbar, rounded down to a multiple of
			// 10. For 120 s: 60 / 1.2 = 50, so progress is 50.
			p4 = (int) ((d4 - 60) / 1.2) * 10 / 100 * 10;
			sbar4.setProgress(p4);
			stime.setText(d4 + "s");
		} else {
			// Stored values are cast to Integer, so each of the five keys must be present; a
			// missing key gives null and the unboxing throws. closeop2 always writes all five.
			cb2.setChecked((Integer) deviceData.get("massage_sw")==1);
			
			// The snap positions follow the bars, so a release without a move keeps the level.
			d1 = (int) deviceData.get("wash_position");
			rdecide(d1, sbar1);
			p1 = sbar1.getProgress();

			d2 = (int) deviceData.get("air_level");
			rdecide(d2, sbar2);
			p2 = sbar2.getProgress();

			d3 = (int) deviceData.get("water_pressure");
			rdecide(d3, sbar3);
			p3 = sbar3.getProgress();

			d4 = (int) deviceData.get("set_time");
			// The smallest progress that updatesbar turns back into d4.
			p4 = (int) Math.ceil((d4 - 60) / 1.2);
			// Example: a stored 100 s gives ceil(40 / 1.2) = 34, and updatesbar maps 34 back to
			// (40 + 60) rounded to 100 s.
			sbar4.setProgress(p4);
			stime.setText(d4 + "s");
			// Stored times at or below 60 s are displayed as 60s.
			if (d4 <= 60)
				stime.setText("60s");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			closeop2();
			break;
		case R.id.cbam:
			if (sign) {
				deviceData.clear();
				deviceData.put("massage_sw", cb2.isChecked()?1:0);
				mCenter.cFuctionorder(mGizWifiDevice, deviceData);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The save always includes every key that initdata reads, so the next load of this file name
	 * finds a complete set.
	 */
	private void closeop2() {
		deviceData.clear();
		deviceData.put("massage_sw", cb2.isChecked()?1:0);
		deviceData.put("wash_position", d1);
		deviceData.put("air_level", d2);
		deviceData.put("water_pressure", d3);
		deviceData.put("set_time", d4);

		LogDebug.Wlog("filename", "=close=" + filename);

		SpUtils.writeSet(getBaseContext(), deviceData, filename);

		finish();

	}

	private void closeop() {

		Intent intet = new Intent();
		intet.putExtra("c1", cb1.isChecked() ? 1 : 0);
		intet.putExtra("c2", cb2.isChecked() ? 1 : 0);
		intet.putExtra("c3", cb3.isChecked() ? 1 : 0);
		intet.putExtra("c4", cb4.isChecked() ? 1 : 0);
		intet.putExtra("c5", cb5.isChecked() ? 1 : 0);
		intet.putExtra("c6", cb6.isChecked() ? 1 : 0);

		intet.putExtra("d1", d1);
		intet.putExtra("d2", d2);
		intet.putExtra("d3", d3);
		intet.putExtra("d4", d4);

		setResult(Cofigs.FUCTACT, intet);

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The settings are saved before the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 此处是KEYCODE_BACK
			closeop2();
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Sends only the field of the bar just released, so the device receives one key per command.
	 */
	private void cmddata(SeekBar mbar) {
		if (!sign) {
			mCenter.cFUNCTION_TYPE(mGizWifiDevice, 100);
			LogDebug.Wlog("uploaddata", "不下发");
			return;
		}

		deviceData.clear();
		if (mbar.equals(sbar1)) {
			deviceData.put("wash_position", d1);
		} else if (mbar.equals(sbar2)) {
			deviceData.put("air_level", d2);
		} else if (mbar.equals(sbar3)) {
			deviceData.put("water_pressure", d3);
		} else {
			deviceData.put("set_time", d4);
		}
		mCenter.cFuctionorder(mGizWifiDevice, deviceData);

	}

	/**
	 * sbar4 has no branch, so the time bar stays where it was released rather than snapping.
	 */
	private void updatesbar2(SeekBar mbar) {
		if (mbar.equals(sbar1)) {
			mbar.setProgress(p1);
		} else if (mbar.equals(sbar2)) {
			mbar.setProgress(p2);
		} else if (mbar.equals(sbar3)) {
			mbar.setProgress(p3);
		}
	}

	/**
	 * During a drag, user changes record the level; on release the bar snaps, and then the value
	 * is sent. Changes made with setProgress report fromUser as false and are ignored, so snapping
	 * and loading do not feed back into updatesbar.
	 */
	class SeekbarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				// 此处是用户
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
			int[] tt = decide1(progress);
			p1 = tt[0];
			d1 = tt[1];
		} else if (mbar.equals(sbar2)) {
			int[] tt = decide2(progress);
			p2 = tt[0];
			d2 = tt[1];
		} else if (mbar.equals(sbar3)) {
			// sbar3 uses the same four-level table as sbar2.
			int[] tt = decide2(progress);
			p3 = tt[0];
			d3 = tt[1];
		} else {
			p4 = progress;
			// Example: progress 37 gives (int) 44.4 = 44, plus 60 = 104, and *10/100*10 rounds
			// down to 100 s.
			d4 = ((int) (progress * 1.2) + 60) * 10 / 100 * 10;
			if (d4>=60) {
				stime.setText(d4 + "s");
			}
		}
	}

	/**
	 * Turns a raw position into five levels and their snap points. For example, progress 50 is
	 * above 35 and at most 60, so it snaps to 49 and gives level 2.
	 */
	private int[] decide1(int gress) {

		int snap = 0;
		int dwei = 0;
		if (gress < 10) {
			snap = 0;
			dwei = 0;
		} else if (gress <= 35) {
			snap = 27;
			dwei = 1;
		} else if (gress <= 60) {
			snap = 49;
			dwei = 2;
		} else if (gress <= 85) {
			snap = 71;
			dwei = 3;
		} else {
			snap = 100;
			dwei = 4;
		}
		return new int[] { snap, dwei };
	}

	/**
	 * Uses four levels. For example, progress 50 is above 40 and at most 75, so it snaps to 63 and
	 * gives level 2; anything below 10 is level 0 at 0.
	 */
	private int[] decide2(int gress) {

		int snap = 0;
		int dwei = 0;
		if (gress < 10) {
			snap = 0;
			dwei = 0;
		} else if (gress <= 40) {
			snap = 27;
			dwei = 1;
		} else if (gress <= 75) {
			snap = 63;
			dwei = 2;
		} else {
			snap = 100;
			dwei = 3;
		}
		return new int[] { snap, dwei };
	}

	/**
	 * Places a bar at the snap point for a stored level, using decide1's points for sbar1 and
	 * decide2's for the others. A level outside 0–4 leaves the bar unchanged.
	 */
	private void rdecide(int dwei, SeekBar mbar) {

		switch (dwei) {
		case 0:
			// 关
			mbar.setProgress(0);
			break;
		case 1:
			if (mbar.equals(sbar1))
				mbar.setProgress(27);
			else
				mbar.setProgress(27);
			break;
		case 2:
			if (mbar.equals(sbar1))
				mbar.setProgress(49);
			else
				mbar.setProgress(63);
			break;
		case 3:
			if (mbar.equals(sbar1))
				mbar.setProgress(71);
			else
				mbar.setProgress(100);
			break;
		case 4:
			mbar.setProgress(100);
			break;

		}
	}
}

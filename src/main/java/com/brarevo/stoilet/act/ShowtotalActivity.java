/*
 * Draws two seven-day bar charts from history held by Tocul, one from its TE series and one from
 * its HZ series. onCreate finds the views, groups the weekday and date labels into two lists, and
 * then showtotal fills those labels from MyCalendar and calls show once for each chart. show walks
 * the seven days and the stored records side by side, giving a day a record's value only when that
 * record's DATE matches the day's date string and 0 otherwise, then adds a fixed axis scale for
 * the chart type.
 */
package com.brarevo.stoilet.act;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarevo.stoilet.BaseActivity;
import com.brarevo.stoilet.R;
import com.brarevo.stoilet.selfview.BarchatView;
import com.brarevo.stoilet.utils.LogDebug;
import com.brarevo.stoilet.utils.MyCalendar;
import com.brarevo.stoilet.utils.Tocul;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 显示历史统计数据，使用柱状图显示
 */
public class ShowtotalActivity extends BaseActivity implements OnClickListener {
	private ImageView mback;
	private BarchatView barcv1, barcv2;
	private TextView mwtv1, mwtv2, mwtv3, mwtv4, mwtv5, mwtv6, mwtv7, mdtv1,
			mdtv2, mdtv3, mdtv4, mdtv5, mdtv6, mdtv7, hwtv1, hwtv2, hwtv3,
			hwtv4, hwtv5, hwtv6, hwtv7, hdtv1, hdtv2, hdtv3, hdtv4, hdtv5,
			hdtv6, hdtv7;
	/**
	 * Labels alternate weekday and date, so index 2i-2 holds day i's weekday and index 2i-1 its
	 * date; showtotal depends on this order.
	 */
	private ArrayList<TextView> tvlist1, tvlist2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_showtotal);
		this.findViews();
		this.initViews();
		this.showtotal();
	}

	private void initViews() {
		mback.setOnClickListener(this);
		// 文字显示，星期和月份
		tvlist1 = new ArrayList<TextView>();
		tvlist1.add(mwtv1);
		tvlist1.add(mdtv1);
		tvlist1.add(mwtv2);
		tvlist1.add(mdtv2);
		tvlist1.add(mwtv3);
		tvlist1.add(mdtv3);
		tvlist1.add(mwtv4);
		tvlist1.add(mdtv4);
		tvlist1.add(mwtv5);
		tvlist1.add(mdtv5);
		tvlist1.add(mwtv6);
		tvlist1.add(mdtv6);
		tvlist1.add(mwtv7);
		tvlist1.add(mdtv7);

		tvlist2 = new ArrayList<TextView>();
		tvlist2.add(hwtv1);
		tvlist2.add(hdtv1);
		tvlist2.add(hwtv2);
		tvlist2.add(hdtv2);
		tvlist2.add(hwtv3);
		tvlist2.add(hdtv3);
		tvlist2.add(hwtv4);
		tvlist2.add(hdtv4);
		tvlist2.add(hwtv5);
		tvlist2.add(hdtv5);
		tvlist2.add(hwtv6);
		tvlist2.add(hdtv6);
		tvlist2.add(hwtv7);
		tvlist2.add(hdtv7);
	}

	private void findViews() {
		mback = (ImageView) findViewById(R.id.back);
		barcv1 = (BarchatView) findViewById(R.id.barview1);
		barcv2 = (BarchatView) findViewById(R.id.barview2);

		mwtv1 = (TextView) findViewById(R.id.tvw1);
		mwtv2 = (TextView) findViewById(R.id.tvw2);
		mwtv3 = (TextView) findViewById(R.id.tvw3);
		mwtv4 = (TextView) findViewById(R.id.tvw4);
		mwtv5 = (TextView) findViewById(R.id.tvw5);
		mwtv6 = (TextView) findViewById(R.id.tvw6);
		mwtv7 = (TextView) findViewById(R.id.tvw7);

		mdtv1 = (TextView) findViewById(R.id.tvwd1);
		mdtv2 = (TextView) findViewById(R.id.tvwd2);
		mdtv3 = (TextView) findViewById(R.id.tvwd3);
		mdtv4 = (TextView) findViewById(R.id.tvwd4);
		mdtv5 = (TextView) findViewById(R.id.tvwd5);
		mdtv6 = (TextView) findViewById(R.id.tvwd6);
		mdtv7 = (TextView) findViewById(R.id.tvwd7);

		hwtv1 = (TextView) findViewById(R.id.tvw21);
		hwtv2 = (TextView) findViewById(R.id.tvw22);
		hwtv3 = (TextView) findViewById(R.id.tvw23);
		hwtv4 = (TextView) findViewById(R.id.tvw24);
		hwtv5 = (TextView) findViewById(R.id.tvw25);
		hwtv6 = (TextView) findViewById(R.id.tvw26);
		hwtv7 = (TextView) findViewById(R.id.tvw27);

		hdtv1 = (TextView) findViewById(R.id.tvwd21);
		hdtv2 = (TextView) findViewById(R.id.tvwd22);
		hdtv3 = (TextView) findViewById(R.id.tvwd23);
		hdtv4 = (TextView) findViewById(R.id.tvwd24);
		hdtv5 = (TextView) findViewById(R.id.tvwd25);
		hdtv6 = (TextView) findViewById(R.id.tvwd26);
		hdtv7 = (TextView) findViewById(R.id.tvwd27);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void showtotal() {
		// 使用星期显示数据，显示当前的日期+星期
		ArrayList<String> welist = MyCalendar.getwekdaylist();
		ArrayList<String> monlist = MyCalendar.getmonthdaylist();

		// For i = 3, welist[2] goes to index 4 and monlist[2] to index 5 in both label lists, so
		// each MyCalendar list needs at least seven entries.
		for (int i = 1; i <= 7; i++) {
			tvlist1.get(i * 2 - 2).setText(welist.get(i - 1));
			tvlist1.get(i * 2 - 1).setText(monlist.get(i - 1));
			tvlist2.get(i * 2 - 2).setText(welist.get(i - 1));
			tvlist2.get(i * 2 - 1).setText(monlist.get(i - 1));
		}

		// With no records, the labels are still filled but neither chart gets data.
		ArrayList<HashMap<String, Object>> tolist = Tocul.getInstance(
				getBaseContext()).getData();
		if (!tolist.isEmpty()) {
			ArrayList<Integer> hdata = new ArrayList<Integer>();
			ArrayList<Integer> sdata = new ArrayList<Integer>();
			ArrayList<Integer> ldata = new ArrayList<Integer>();

			ArrayList<Double> teslist = Tocul.getInstance(getBaseContext())
					.getshowDataTE();
			ArrayList<Double> telist = Tocul.getInstance(getBaseContext())
					.getDataTE();

			show(1, hdata, sdata, ldata, tolist, teslist, telist, monlist);
			// Emptied before the second call so that show appends the HZ values and axis marks to
			// empty lists instead of after the TE ones.
			hdata.clear();
			sdata.clear();
			ldata.clear();

			teslist = Tocul.getInstance(getBaseContext()).getshowDataHZ();
			telist = Tocul.getInstance(getBaseContext()).getDataHZ();

			show(2, hdata, sdata, ldata, tolist, teslist, telist, monlist);
		}
	}

	private void show(int type, ArrayList<Integer> hdata,
			ArrayList<Integer> sdata, ArrayList<Integer> ldata,
			ArrayList<HashMap<String, Object>> tolist,
			ArrayList<Double> teslist, ArrayList<Double> telist,
			ArrayList<String> monlist) {
		LogDebug.Wlog("length", "==showdata==统计的数据:" + "telist,"
				+ telist.size() + "teslist," + teslist.size());
		int length2 = 0;
		if (telist != null && teslist != null) {
			length2 = Math.min(telist.size(), teslist.size() - 2);
		}
		int length = tolist.size();
		LogDebug.Wlog("length", "==showdata==统计的数据,总长度：" + length + ",show长度:"
				+ length2);
		// Days are compared against monlist in reverse (day 1 against monlist[6], day 7 against
		// monlist[0]) while j moves forward through the records. For example, with records dated
		// monlist[6] and monlist[4], day 1 matches record 1, day 2 gets 0, day 3 matches record 2,
		// and days 4 to 7 get 0 once j passes the record count.
		int j = 1;// 日期
		for (int i = 1; i <= 7; i++) {// 星期
			LogDebug.Wlog("length", "==show==当前i值：" + i + ",当前j值:" + j);
			if (length < j) {
				sdata.add(0);
			} else {
				String month = (String) tolist.get(j - 1).get("DATE");
				String nowmon = monlist.get(7 - i);
				if (month.equals(nowmon)) {
					// telist must hold an entry for every record that matches, because it is
					// indexed in step with tolist.
					sdata.add(telist.get(j - 1).intValue());
					j++;
				} else {
					sdata.add(0);
				}
			}
		}
		// The axis marks are 0, 10, 20, 30, 40, 50 for type 1 and 0, 1, 3, 5, 7, 9 for type 2.
		if (type == 1) {
			for (int i = 0; i < 6; i++) {
				ldata.add(10 * i);
			}
		} else if (type == 2) {
			ldata.add(0);
			for (int i = 1; i < 6; i++) {
				ldata.add(2 * i - 1);
			}
		}
		// The seven bar values go in as SD and the marks as PL on the chart chosen by type; any
		// other type draws nothing.
		if (type == 1) {
			barcv1.setdata(sdata, BarchatView.SD);
			barcv1.setdata(ldata, BarchatView.PL);
		} else if (type == 2) {
			barcv2.setdata(sdata, BarchatView.SD);
			barcv2.setdata(ldata, BarchatView.PL);
		}
	}
}

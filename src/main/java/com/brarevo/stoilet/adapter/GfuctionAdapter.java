/*
 * Binds a list of maps into grid cells of icon plus label, reusing inflated cells through a holder
 * kept in the view's tag. Each map gives the label under "str" and a state under "isc": state 0
 * shows the map's own "img" resource in grey, state 1 a blue icon picked by position, and any
 * other state a red icon picked by position.
 */
package com.brarevo.stoilet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarevo.stoilet.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GfuctionAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, Object>> list;
    private Context mcon;
    /**
     * Blue icons sit at indices 0-8 and red ones at 9-11, so blue lookups need positions 0-8 and
     * red lookups, offset by 8, need positions 1-3.
     */
    private int[] bImg = {R.mipmap.ic1_blue, R.mipmap.ic2_blue, R.mipmap.ic3_blue, R.mipmap.ic4_blue,
            R.mipmap.ic5_blue, R.mipmap.ic6_blue, R.mipmap.ic7_blue, R.mipmap.ic8_blue, R.mipmap.ic9_blue,
            R.mipmap.ic2_red, R.mipmap.ic3_red, R.mipmap.ic4_red};

    public GfuctionAdapter(ArrayList<HashMap<String, Object>> list, Context context) {
        this.list = list;
        mcon = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still need a non-null list.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Only a fresh inflation looks up the child views; a recycled cell brings its holder in
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mcon).inflate(R.layout.grid_item, parent, false);
            holder.iv = (ImageView) view.findViewById(R.id.iv_modelitem);
            holder.tv = (TextView) view.findViewById(R.id.tv_modelitem);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        HashMap<String, Object> item = list.get(position);
        holder.tv.setText((String) item.get("str"));
        // "isc" must hold an Integer; the cast unboxes it.
        if ((int) item.get("isc") == 0) {
            holder.iv.setImageResource((int) item.get("img"));
            holder.tv.setTextColor(mcon.getResources().getColor(R.color.grey2));
        } else if ((int) item.get("isc") == 1) {
            holder.iv.setImageResource(bImg[position]);
            holder.tv.setTextColor(mcon.getResources().getColor(R.color.mainblue));
        } else {
            // Position 1 gives index 9, the first red icon.
            holder.iv.setImageResource(bImg[position + 8]);
            holder.tv.setTextColor(mcon.getResources().getColor(R.color.red));
        }

        return view;
    }


    class ViewHolder {
        ImageView iv;
        TextView tv;
    }
}

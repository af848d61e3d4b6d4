/*
 * RecyclerView form of the same grid binding: "str" is the label and "isc" chooses the map's own
 * "img" in grey, a blue icon by position, or a red icon by position plus 8. It also forwards taps
 * and long presses on each row to an optional listener.
 */
package com.brarevo.stoilet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarevo.stoilet.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RcyfuctionAdapter extends RecyclerView.Adapter<RcyfuctionAdapter.Hodler> {
    private ArrayList<HashMap<String, Object>> list;
    private Context mcon;
    private OnItemClickListener listener;
    /**
     * Blue icons at indices 0-8 and red at 9-11, so blue rows need positions 0-8 and red rows,
     * offset by 8, positions 1-3.
     */
    private int[] bImg = {R.mipmap.ic1_blue, R.mipmap.ic2_blue, R.mipmap.ic3_blue, R.mipmap.ic4_blue,
            R.mipmap.ic5_blue, R.mipmap.ic6_blue, R.mipmap.ic7_blue, R.mipmap.ic8_blue, R.mipmap.ic9_blue,
            R.mipmap.ic2_red, R.mipmap.ic3_red, R.mipmap.ic4_red};

    public RcyfuctionAdapter(ArrayList<HashMap<String, Object>> list, Context context) {
        this.list = list;
        mcon = context;
    }

    @Override
    public Hodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcon).inflate(R.layout.grid_item, parent, false);
        return new Hodler(view);
    }

    @Override
    public void onBindViewHolder(Hodler holder, int position) {
        HashMap<String, Object> item = list.get(position);
        holder.tv.setText((String) item.get("str"));
        if ((int) item.get("isc") == 0) {
            holder.iv.setImageResource((int) item.get("img"));
            holder.tv.setTextColor(mcon.getResources().getColor(R.color.grey2));
        } else if ((int) item.get("isc") == 1) {
            holder.iv.setImageResource(bImg[position]);
            holder.tv.setTextColor(mcon.getResources().getColor(R.color.mainblue));
        } else {
            holder.iv.setImageResource(bImg[position + 8]);
            holder.tv.setTextColor(mcon.getResources().getColor(R.color.red));
        }
        // Handlers are attached only if a listener was set before this row was bound, so call
        // setOnItemClickListener before binding; rows bound earlier stay without handlers until
        // rebound. Each handler reports the position passed to this bind call.
        if (listener != null) {
            holder.itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.itemView, position);
                }
            });
            holder.itemview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener's answer decides whether the long press is consumed, so a
                    // consumed one is not followed by a normal click.
                    return listener.onItemLongClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Unlike the grid adapter, a null list is not treated as empty.
        return list.size();
    }

    /**
     * Keeps the root view and its icon and label children so binding does not look them up again.
     */
    class Hodler extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv;
        View itemview;

        public Hodler(View itemView) {
            super(itemView);
            itemview = itemView;
            iv = (ImageView) itemView.findViewById(R.id.iv_modelitem);
            tv = (TextView) itemView.findViewById(R.id.tv_modelitem);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);

        /**
         * Returns true to consume the long press.
         */
        boolean onItemLongClick(View view, int position);
    }
}

/*
 * Builds each device row from a list of Device objects. getView reuses a recycled row only when
 * that row is not slid open, sizes the left part to a fixed width or to the list's width, and
 * sizes the right part to rightViewWidth. It then fills in the icon, the remark and the state
 * text. One click handler is attached to the left part and to both right-hand buttons; it maps the
 * clicked id to one of the three listener methods, using the position captured when the row was
 * bound. The list is held by reference, not copied, so changes made to it appear after
 * notifyDataSetChanged.
 */
package com.brarevo.stoilet.swipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarevo.stoilet.R;

import java.util.List;

/**
 * Rows of the device list: icon, name and state on the left, rename and delete on the right.
 */
public class DeviceListSwipeAdapter extends BaseAdapter {
    private Context context;
    private List<Device> list;
    /**
     * Width in px given to each row's right-hand part.
     */
    private int rightViewWidth;
    private int leftViewWidth;
    private int icon;
    /**
     * Stays null until setOnRightItemClickListener is called; until then clicks do nothing.
     */
    private onRightItemClickListener mListener;

    /**
     * @param leftViewWidth width of the left part in px; 0 means the list's full width
     */
    public DeviceListSwipeAdapter(Context context, List<Device> list, int rightViewWidth, int leftViewWidth,
            int icon) {
        this.context = context;
        this.list = list;
        this.rightViewWidth = rightViewWidth;
        this.leftViewWidth = leftViewWidth;
        this.icon = icon;
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, so ids shift when rows are added to or removed from
        // the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row that is slid open is not reused for another device.
        View row = convertView != null && convertView.getScrollX() == 0 ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
        Device device = list.get(position);
        // leftViewWidth is used if it is positive, otherwise the list's width; for example,
        // leftViewWidth 0 in a list 1080 px wide gives 1080.
        int width = leftViewWidth > 0 ? leftViewWidth : parent.getWidth();
        // Before the list has been laid out its width is 0, so the screen width is used instead.
        if (width == 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        View left = row.findViewById(R.id.item_left);
        // The width is written into the existing layout params and takes effect on the row's next
        // layout.
        left.getLayoutParams().width = width;
        row.findViewById(R.id.item_right).getLayoutParams().width = rightViewWidth;
        ((ImageView) row.findViewById(R.id.item_icon)).setImageResource(icon);
        ((TextView) row.findViewById(R.id.item_name)).setText(device.getRemark());
        ((TextView) row.findViewById(R.id.item_state)).setText(device.isonline() ? "在线" : "离线");
        // A new handler is created on every bind and captures this position, so a recycled row
        // reports its current position, not the one it had before.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set, or after it is set to null, are ignored.
                if (mListener == null) {
                    return;
                }
                switch (v.getId()) {
                case R.id.item_left:
                    mListener.onLeftItemClick(v, position);
                    break;
                case R.id.item_rename:
                    mListener.onRightItemClick2(v, position);
                    break;
                case R.id.item_delete:
                    mListener.onRightItemClick(v, position);
                    break;
                default:
                    break;
                }
            }
        };
        left.setOnClickListener(click);
        row.findViewById(R.id.item_rename).setOnClickListener(click);
        row.findViewById(R.id.item_delete).setOnClickListener(click);
        return row;
    }

    /**
     * Told with the clicked view and the row's position: onRightItemClick for delete,
     * onRightItemClick2 for rename, onLeftItemClick for the row itself.
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);

        void onRightItemClick2(View v, int position);

        void onLeftItemClick(View v, int position);
    }
}

package com.brarevo.stoilet.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.brarevo.stoilet.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView whose rows slide left to show their right-hand actions.
 */
public class SwipeListView extends ListView {
    private int rightViewWidth;
    private int touchSlop;
    private float downX, downY;
    /** The row under the finger, and whether it may slide. */
    private View touchRow;
    private boolean slideable;
    /** Still a tap: the finger has not moved past the touch slop. */
    private boolean tap;
    /** A sideways drag, which the row follows instead of its children. */
    private boolean swiping;
    /** The row that is slid open, if any. */
    private View openRow;
    private int length;
    private List<Integer> mListPosition = new ArrayList<Integer>();
    private onRightItemClickListener mListener;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rightViewWidth = DensityUtils.dip2px(context, 140);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Width of the right-hand actions of a row, in px.
     */
    public int getRightViewWidth() {
        return rightViewWidth;
    }

    /**
     * Number of rows; touches at positions from length on don't slide.
     */
    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Positions of the devices not bound to the user, whose rows don't slide open.
     */
    public void setmListPosition(List<Integer> mListPosition) {
        this.mListPosition = mListPosition;
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            tap = true;
            swiping = false;
            int pos = pointToPosition((int) downX, (int) downY);
            touchRow = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
            slideable = touchRow != null && pos < length && !mListPosition.contains(pos);
            if (openRow != null && openRow != touchRow) {
                close(openRow);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = downX - ev.getX();
            float dy = Math.abs(ev.getY() - downY);
            if (tap && (Math.abs(dx) > touchSlop || dy > touchSlop)) {
                // The first move past the slop decides: sideways is a swipe, else the list scrolls.
                tap = false;
                swiping = touchRow != null && Math.abs(dx) > dy;
                if (swiping) {
                    // The list itself stops following this touch.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
            }
            if (swiping && slideable) {
                int x = (int) dx + (touchRow == openRow ? rightViewWidth : 0);
                touchRow.scrollTo(Math.max(0, Math.min(rightViewWidth, x)), 0);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (swiping && slideable) {
                if (touchRow.getScrollX() > rightViewWidth / 2) {
                    open(touchRow);
                } else {
                    close(touchRow);
                }
            } else if (tap && touchRow != null && mListener != null) {
                mListener.onLeftItemClick(touchRow);
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Takes the touch from the row's children once a swipe starts. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swiping || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swiping || super.onTouchEvent(ev);
    }

    private void open(View row) {
        row.scrollTo(rightViewWidth, 0);
        openRow = row;
        if (mListener != null) {
            mListener.onRightItemClick(row);
        }
    }

    private void close(View row) {
        row.scrollTo(0, 0);
        if (openRow == row) {
            openRow = null;
        }
        if (mListener != null) {
            mListener.onRightItemClick2(row);
        }
    }

    /**
     * Told with the row: onRightItemClick as it slides open, onRightItemClick2 as it closes,
     * onLeftItemClick on a tap.
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v);

        void onRightItemClick2(View v);

        void onLeftItemClick(View v);
    }
}

/*
 * Draws a bar chart in one of two modes set by the barType attribute, held in the type flag. With
 * type set, datalist is read in pairs and each pair is drawn as two adjacent bars in color1 and
 * color2. Otherwise sdlist gives one bar per entry, cnumlist supplies labels down the left side,
 * and touching a bar shows its value above it. setdata replaces one list and requests a redraw,
 * and each non-type draw refills xlist and ylist, which decide reads, so hit-testing reflects the
 * latest draw.
 */
package com.brarevo.stoilet.selfview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brarevo.stoilet.R;
import com.brarevo.stoilet.utils.DensityUtils;

import java.util.ArrayList;

/**
 * @Description: 自定义柱状图
 */
public class BarchatView extends View {

    public static final int PL = 1;
    public static final int SD = 2;
    public static final int DL = 3;

    private int rwidth;
    private int rheight;

    /**
     * Only its length, 7, is read: it fixes how many default entries the constructor generates.
     */
    private int[] cnum = new int[7];
    private Paint mpaint;
    private ArrayList<Integer> ylist;
    private ArrayList<Integer> xlist;
    private ArrayList<Integer> datalist;
    private ArrayList<String> cnumlist;
    private ArrayList<Integer> sdlist;

    private int color1;
    private int color2;
    private int color3;

    private boolean isdata;
    private boolean type;
    private boolean tag;

    private Context mcon;
    private int index;

    public BarchatView(Context context) {
        this(context, null);
    }

    public BarchatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BarchatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mcon = context;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BarchatView,
                defStyleAttr, 0);
        color1 = a.getColor(R.styleable.BarchatView_color1, Color.RED);
        color2 = a.getColor(R.styleable.BarchatView_color2, Color.RED);
        color3 = a.getColor(R.styleable.BarchatView_color3, Color.WHITE);
        type = a.getBoolean(R.styleable.BarchatView_barType, false);
        tag = a.getBoolean(R.styleable.BarchatView_tag, false);

        a.recycle();

        mpaint = new Paint();
        mpaint.setAntiAlias(true);
        mpaint.setStrokeWidth(5);
        mpaint.setColor(Color.WHITE);
        cnumlist = new ArrayList<String>();
        datalist = new ArrayList<Integer>();
        sdlist = new ArrayList<Integer>();
        xlist = new ArrayList<Integer>();
        ylist = new ArrayList<Integer>();
        int t = 0;
        int data = 0;
        for (int i = 0; i < cnum.length; i++) {
            // datalist always gets 90 first; in type mode a second value, (i*5)+90, follows, so
            // seven passes yield fourteen entries for onDraw to read in pairs, e.g. pass 2 adds 90
            // then 100.
            datalist.add(90);
            if (type) {
                datalist.add((i * 5) + 90);
                sdlist.add((i * 5) + 90);
            } else {
                if (tag) {
                    // Each label is added before t advances, so the labels read 0, 1, 3, 5, 7, 9,
                    // 11 and the values (i*3)%7 read 0, 3, 6, 2, 5, 1, 4.
                    cnumlist.add(t + "");
                    t = ((i + 1) * 2) - 1;
                    data = (i * 3) % 7;
                    sdlist.add(data);
                } else {
                    // Labels step by ten from 0 to 60, and the values (i*51)%31 give 0, 20, 9, 29,
                    // 18, 7, 27.
                    cnumlist.add(t + "");
                    t = t + 10;
                    data = (i * 51) % 31;
                    sdlist.add(data);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int measurewidth = MeasureSpec.getSize(widthMeasureSpec);//取出宽度的确切大小
        int measureheigh = MeasureSpec.getSize(heightMeasureSpec);//取出高度的确切大小
        int modewidth = MeasureSpec.getMode(widthMeasureSpec);//取出宽度的测量模式
        int modeheigh = MeasureSpec.getMode(heightMeasureSpec);//取出高度的测量模式

        // AT_MOST takes half the offered size, e.g. 1080 px becomes 540; EXACTLY and UNSPECIFIED
        // use the spec size unchanged.
        switch (modewidth) {

            case MeasureSpec.AT_MOST:
                rwidth = measurewidth / 2;
                break;
            case MeasureSpec.UNSPECIFIED:
                rwidth = measurewidth;
                break;
            case MeasureSpec.EXACTLY:
                rwidth = measurewidth;
                break;
        }
        switch (modeheigh) {

            case MeasureSpec.AT_MOST:
                rheight = measureheigh / 2;
                break;
            case MeasureSpec.UNSPECIFIED:
                rheight = measureheigh;
                break;
            case MeasureSpec.EXACTLY:
                rheight = measureheigh;
                break;
        }
        setMeasuredDimension(rwidth, rheight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (type) {
            mpaint.setStyle(Paint.Style.FILL);
            Rect rec = new Rect();
            int rdivid = rwidth / 7;
            double barwidth = DensityUtils.dip2px(mcon, 15);
            // With fourteen entries length is 8, so i runs from 1 to 7 and pair i uses entries
            // 2i-2 and 2i-1; slot (length - i) puts pair 1 at the right edge, centred 6.5 slot
            // widths in, and an odd trailing entry is never drawn.
            for (int i = 1, length = datalist.size() / 2 + 1; i < length; i++) {

                mpaint.setColor(color1);
                // Heights are taken as dp; the first bar of a pair ends at the slot centre and the
                // second starts there.
                int barh = DensityUtils.dip2px(mcon, datalist.get(i * 2 - 2));
                rec.set((int) ((length - i) * rdivid - rdivid / 2 - barwidth),
                        rheight - barh, (length - i) * rdivid - rdivid / 2, rheight);
                canvas.drawRect(rec, mpaint);

                mpaint.setColor(color2);
                int barh1 = DensityUtils.dip2px(mcon, datalist.get(i * 2 - 1));
                rec.set((length - i) * rdivid - rdivid / 2, rheight - barh1,
                        (int) ((length - i) * rdivid - rdivid / 2 + barwidth), rheight);
                canvas.drawRect(rec, mpaint);
            }

        } else {

            mpaint.setColor(color1);
            mpaint.setStyle(Paint.Style.FILL);
            double mleft = DensityUtils.dip2px(mcon, 50);
            // Bars share the width left after a 50 dp margin, in seven slots whatever the size of
            // sdlist.
            int rdivid = (int) ((rwidth - mleft) / 7);
            Rect rec = new Rect();
            double barwidth = DensityUtils.dip2px(mcon, 22);
            int length = sdlist.size();
            int dhdivid = rheight / 8;
            int top = 0;
            // bar positions are recorded anew on every draw for touch hit-testing
            xlist.clear();
            ylist.clear();
            for (int i = 1; i <= length; i++) {

                // Entry 0 lands in the rightmost slot, and the extra 50 is raw pixels on top of
                // the dp margin; xlist and ylist are filled in sdlist order, so their indices
                // match.
                int left = (int) ((length - i) * rdivid + mleft - barwidth / 2) + 50;
                top = getTop(dhdivid, i - 1);

                xlist.add(left);
                ylist.add(top);
                rec.set(left, rheight - top, (int) (left + barwidth), rheight);
                canvas.drawRect(rec, mpaint);
            }

            mpaint.setColor(color3);
            mpaint.setStrokeWidth(1);
            mpaint.setTextSize(DensityUtils.sp2px(mcon, 12));
            int hdivid = (rheight) / (8);
            for (int i = 0, l = cnumlist.size(); i < l; i++) {
                // Label i is drawn at x = 50 px, (i + 1) eighths of the height above the bottom.
                canvas.drawText(cnumlist.get(i), 50, (rheight - (i + 1) * hdivid), mpaint);
            }

            if (isdata && index >= 0) {
                mpaint.setColor(color3);
                mpaint.setStrokeWidth(1);
                mpaint.setTextSize(DensityUtils.sp2px(mcon, 14));
                top = getTop(dhdivid, index);
                int value = sdlist.get(index);
                // Single-digit values shift 6 px further right than longer ones, to sit roughly
                // centred on the bar, 20 px above its top.
                if (value >= 10) {
                    canvas.drawText(value + "", xlist.get(index) + 6, (rheight - top - 20),
                            mpaint);
                } else {
                    canvas.drawText(value + "", xlist.get(index) + 12, (rheight - top - 20),
                            mpaint);
                }
            }

        }

    }

    /**
     * Turns sdlist[i] into a bar height from d, one eighth of the view height. With tag set, 0
     * gives 0, 1 gives 2d, values below 11 add d/2 (integer division) per step above 1, and 11 or
     * more cap at 7d; with d = 100, value 3 gives 300. Without tag, 0 gives 0, 60 or more caps at
     * 7d, and other values give d + value/10*d in floating point, so 25 gives 350.
     */
    private int getTop(int dhdivid, int i) {
        int top;
        double value = sdlist.get(i);
        if (tag) {
            if (value == 1) {
                top = dhdivid * 2;
            } else if (value != 0 && value < 11) {
                top = (int) (dhdivid * 2 + (value - 1) * (dhdivid / 2));
            } else {
                if (value >= 11) {
                    top = dhdivid * 2 + (dhdivid / 2) * 10;
                } else {
                    top = 0;
                }

            }

        } else {
            if (value == 0) {
                top = 0;
            } else if (value >= 60) {
                top = dhdivid * 6 + dhdivid;
            } else {
                top = (int) (dhdivid + (value / 10) * dhdivid);
            }
        }
        return top;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double cx = event.getX();
        double cy = event.getY();
        // The index is reset on every event, so a release or a press that misses every bar clears
        // the previous selection.
        index = -1;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isdata = false;
            postInvalidate();
        } else {
            index = decide(cx, cy);

            if (index >= 0) {
                isdata = true;
            } else {
                isdata = false;
            }
            postInvalidate();
        }
        // Outside type mode, returning true claims the gesture so that later move and up events
        // keep arriving; type mode leaves the event to View's default handling.
        if (type) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    private int decide(double cx, double cy) {
        if (!type) {
            // The width matches the 22 dp used in onDraw, so the hit area lines up with the drawn
            // bar, and the first matching bar wins; type mode always yields -1.
            double barwidth = DensityUtils.dip2px(mcon, 22);
            for (int i = 0; i < xlist.size(); i++) {
                if (xlist.get(i) <= cx && (int) (xlist.get(i) + barwidth) >= cx) {
                    // ylist holds bar heights; a bar rises from the bottom edge
                    if (cy > rheight - ylist.get(i)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public boolean gettype() {
        return type;
    }

    /**
     * key chooses which list is replaced: PL the labels, SD the bar values, DL the paired data; an
     * unknown key changes nothing but still redraws. Elements are copied into the view's own list,
     * so later changes to lis are not seen.
     */
    public void setdata(ArrayList<Integer> lis, int key) {

        switch (key) {
            case PL:
                cnumlist.clear();
                for (int i = 0; i < lis.size(); i++) {
                    cnumlist.add("" + String.valueOf(lis.get(i)));
                }
                break;

            case SD:
                sdlist.clear();
                for (int i = 0; i < lis.size(); i++) {
                    sdlist.add(lis.get(i));
                }
                break;
            case DL:
                datalist.clear();
                for (int i = 0; i < lis.size(); i++) {
                    datalist.add(lis.get(i));
                }
                break;
            default:
                break;

        }
        postInvalidate();
    }

    /**
     * Changes only how getTop scales values at the next draw; the constructor's default data is
     * not regenerated and no redraw is requested.
     */
    public void settag(boolean mtag) {
        tag = mtag;
    }
}

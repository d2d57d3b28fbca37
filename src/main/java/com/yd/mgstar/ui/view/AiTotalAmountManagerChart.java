/*
 * Draws a vertically scrollable horizontal bar chart of per-month records, showing either amounts
 * or signed profit rates, by rendering into off-screen bitmaps that onDraw then copies to the
 * screen. setData hands the list to a background thread. Holding the view's lock, that thread
 * clears the old bitmaps through reset, picks an axis scale and renders three kinds of bitmap:
 * ten-row strips of bars, matching ten-row strips of month labels for the left column, and one
 * bottom axis. A Handler then posts invalidate back to the thread that built the view. Drag
 * gestures move offsetY to scroll the strips, and taps on the left column are matched to the
 * record under them through itemLocs.
 */
package com.yd.mgstar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.yd.mgstar.R;
import com.yd.mgstar.beans.CompanyInfoManager;
import com.yd.mgstar.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description ：按月显示成交金额或利润率的横向柱状图
 */
public class AiTotalAmountManagerChart extends View {

    /**
     * All drawing shares this one Paint, and its color and stroke width carry over between
     * sections, so each section sets them before drawing.
     */
    private Paint mPaint;
    private int chartType = 0;
    private float labelTextSize = 0;

    private int textColor, textColor1;
    private int contentChartBgColor;
    private int lineColor1, lineColor2;
    private int barChartColor, barChartColor1;
    private int leftTitleBgColor;

    /**
     * Strips of up to ten rows each, stacked by onDraw in list order; leftBmps and contentBmps
     * always get the same number of strips for a given data set.
     */
    private ArrayList<Bitmap> leftBmps;
    private ArrayList<Bitmap> contentBmps;
    /**
     * Null means nothing is rendered, and onDraw then draws nothing.
     */
    private Bitmap bottomTitleBmp;
    /**
     * A single Canvas is retargeted with setBitmap onto each bitmap in turn while rendering.
     */
    private Canvas imgCanvas;
    private MyHandler myHandler;
    private GestureDetector gestureDetector;

    private int leftTitleWidth;  // 左侧项的宽度
    private int leftTitleItemHeight;  // 左侧项的高度
    private int rightValueWidth;  // 右侧项的宽度
    private int bottomScaleHeight;  // 底部刻度的高度
    private final int LINE_SPACE = 1;

    /**
     * Hit rectangles for the left-column rows in unscrolled strip coordinates, one per record and
     * in list order, so a match's index equals the record's index in the data list.
     */
    private ArrayList<ItemLoc> itemLocs;

    private float textLocY;
    private int lineSpaceH;
    private int leftTitlePadding;

    public AiTotalAmountManagerChart(Context context) {
        super(context);
        init(null, 0);
    }

    public AiTotalAmountManagerChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AiTotalAmountManagerChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private int offsetX = 0;
    /**
     * Vertical scroll shift applied to every strip; onScroll keeps it between a negative minimum
     * and 0.
     */
    private int offsetY = 0;

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes (索引 1: 文字大小, 索引 0: 图表类型)
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AiTotalAmountBossChart, defStyle, 0);

        // Styleable index 1 gives the label text size (default 12 px), and index 0 gives the chart
        // type (default 1); type 2 selects the profit-rate chart.
        labelTextSize = a.getDimension(1, 12);
        chartType = a.getInt(0, 1);

        a.recycle();

        leftHeight = 0;
        offsetY = 0;
        offsetX = 0;
        leftBmps = new ArrayList<>();
        contentBmps = new ArrayList<>();
        itemLocs = new ArrayList<>();

        textLocY = labelTextSize;
        textColor = ContextCompat.getColor(getContext(), R.color.text_gray_1);
        textColor1 = ContextCompat.getColor(getContext(), R.color.text_blue_8);
        contentChartBgColor = ContextCompat.getColor(getContext(), R.color.bg_blue_10);
        lineColor1 = Color.parseColor("#BFBFBF");
        lineColor2 = Color.parseColor("#E3EEFF");
        barChartColor = Color.parseColor("#26D25A");
        barChartColor1 = ContextCompat.getColor(getContext(), R.color.bg_red_2);
        leftTitleBgColor = ContextCompat.getColor(getContext(), R.color.bg_white);
        leftTitlePadding = getResources().getDimensionPixelSize(R.dimen.spacing_2);
        lineSpaceH = getResources().getDimensionPixelSize(R.dimen.spacing_1);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(labelTextSize);
        // Sizes are measured from the sample strings "12月" and "9999" plus padding on both sides;
        // adding 0.5 before rounding pushes halves up, e.g. text size 36 and padding 16 give an
        // item height of round(68.5) = 69.
        leftTitleWidth = Math.round(mPaint.measureText("12月") + leftTitlePadding * 2 + 0.5f);
        leftTitleItemHeight = Math.round(labelTextSize + leftTitlePadding * 2 + 0.5f);
        rightValueWidth = Math.round(mPaint.measureText("9999") + leftTitlePadding * 2 + 0.5f);
        bottomScaleHeight = Math.round(labelTextSize + lineSpaceH * 2 + 0.5f);

        imgCanvas = new Canvas();
        myHandler = new MyHandler();
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            // A single probe rectangle is reused for every tap rather than allocating one per
            // event.
            private ItemLoc itemLoc = new ItemLoc(0, 0, 0, 0, null);

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The probe is a zero-size box at the tap point. ArrayList.indexOf calls
                // probe.equals(element), so ItemLoc.equals acts as a containment test and returns
                // the first row whose scrolled rectangle strictly encloses the tap.
                itemLoc.setLoc(e.getX(), e.getY(), e.getX(), e.getY());
                int index = itemLocs.indexOf(itemLoc);
                if (index >= 0 && onLeftItemClickListener != null) {
                    onLeftItemClickListener.onItemClick(index, itemLocs.get(index).cim);
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scrolling is allowed only when the stacked strips are taller than the space
                // above the bottom axis; otherwise both offsets snap back to 0.
                if (bottomTitleBmp != null && (getHeight() - bottomTitleBmp.getHeight()) < leftHeight) {
                    if (leftHeight > 0 && leftHeight > getHeight() - bottomTitleBmp.getHeight()) {
                        offsetY = (int) (offsetY - distanceY);
                        // The lowest offset lines the last strip up with the top of the axis, e.g.
                        // view height 800, axis height 60 and strip height 1000 give 800 - 1000 -
                        // 60 = -260.
                        int minOffset = getHeight() - leftHeight - bottomTitleBmp.getHeight();
                        if (offsetY < minOffset) {
                            offsetY = minOffset;
                        } else if (offsetY > 0) {
                            offsetY = 0;
                        }
                    } else {
                        if (offsetY > 0) {
                            offsetY = 0;
                        }
                    }
                } else {
                    offsetX = 0;
                    offsetY = 0;
                }
                invalidate();

                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bottomTitleBmp != null) {
            int top = 0;
            int left = 0;
            for (int i = 0; i < leftBmps.size(); i++) {
                canvas.drawBitmap(leftBmps.get(i), left, top + offsetY, null);
                top += leftBmps.get(i).getHeight();
            }
            top = 0;
            for (int i = 0; i < contentBmps.size(); i++) {
                canvas.drawBitmap(contentBmps.get(i), leftTitleWidth, top + offsetY, null);
                top += contentBmps.get(i).getHeight();
            }

            // The axis sits right under short content, but once the content reaches the bottom it
            // is pinned to the view's bottom edge.
            if (top < getHeight() - bottomTitleBmp.getHeight()) {
                canvas.drawBitmap(bottomTitleBmp, 0, top, null);
            } else {
                canvas.drawBitmap(bottomTitleBmp, 0, getHeight() - bottomTitleBmp.getHeight(), null);
            }
        }
    }

    /**
     * Runs one render pass off the UI thread, holding the view's monitor so it excludes onDraw,
     * onTouchEvent, clear and other render passes.
     */
    private class DrawBmpThread implements Runnable {

        private List<CompanyInfoManager> cims;

        public DrawBmpThread(List<CompanyInfoManager> cims) {
            this.cims = cims;
        }

        @Override
        public void run() {
            synchronized (AiTotalAmountManagerChart.this) {
                if (chartType == 2) {
                    drawBitmap1(cims);
                } else {
                    drawBitmap(cims);
                }
            }
        }
    }

    /**
     * Returns at once, and the chart updates only after the background render posts its redraw.
     * The bitmaps take their width from getWidth(), so the view must already be laid out.
     */
    public void setData(List<CompanyInfoManager> cims) {
        new Thread(new DrawBmpThread(cims)).start();
    }

    private void drawBitmap1(List<CompanyInfoManager> cims) {
        reset();
        // Null or empty data leaves the chart cleared, and a redraw is posted so it disappears.
        if (cims == null || cims.size() <= 0) {
            myHandler.sendEmptyMessage(0);
            return;
        }
        // Records are split into pages of ten, rounding up, e.g. 23 records give 3 pages holding
        // 10, 10 and 3 rows.
        int pageCount = cims.size() % 10 == 0 ? cims.size() / 10 : cims.size() / 10 + 1;
        double profitRate = 0;
        // Both extremes start at 0, so the maximum is never below 0 and the minimum never above 0.
        double maxProfitRate = 0;
        double minProfitRate = 0;
        for (CompanyInfoManager cim : cims) {
            profitRate = cim.getProfitRate();
            if (maxProfitRate < profitRate) maxProfitRate = cim.getProfitRate();  // 最大值
            if (minProfitRate > profitRate) minProfitRate = cim.getProfitRate();  // 最小值
        }

        bottomTitleBmp = Bitmap.createBitmap(getWidth(), (int) (bottomScaleHeight + labelTextSize), Bitmap.Config.ARGB_8888);
        imgCanvas.setBitmap(bottomTitleBmp);
        imgCanvas.drawColor(leftTitleBgColor);
        // The scale is symmetric around zero and uses the larger magnitude, e.g. rates of 12 and
        // -30 give 30.
        double profitRateMax = Math.abs(maxProfitRate) > Math.abs(minProfitRate) ? Math.abs(maxProfitRate) : Math.abs(minProfitRate);  // 最大利润率

        int tick = 5;  // 需要显示的刻度
        int num;  // 单个刻度的数值

        // Up to 25 the axis is fixed at five ticks of 5 reaching 25. Above 25 the value is rounded
        // up, e.g. 37.5: first digit 3, last 30, 30 + 5.0 = 35 is not above 37.5, so max = 30 + 10
        // = 40 and each tick is 8.
        if (profitRateMax <= 25d) {
            num = 5;
            profitRateMax = 25d;
        } else {
            double max;
            int first = Integer.valueOf(String.valueOf(profitRateMax).substring(0, 1));
            // Taking away the digits after the first leaves the leading digit at its place value,
            // e.g. 37.5 - 7.5 = 30.
            int last = (int) (profitRateMax - Double.valueOf(String.valueOf(profitRateMax).substring(1)));
            max = (last) + (last / first) / 2.0;
            if (!(max > profitRateMax)) {
                max = last + (last / first);
            }
            num = (int) (max / 5.0);
            profitRateMax = max;
        }

        // 底部刻度
        mPaint.setColor(textColor);
        int reat = 20;
        // The zero axis sits mid-way across the plot area between the left column and the right
        // margin. perValue is pixels per percent of one half, so five ticks of 20 reach the right
        // margin.
        float startX = leftTitleWidth + (getWidth() - leftTitleWidth - rightValueWidth) / 2;
        float perValue = ((float) (getWidth() - startX - rightValueWidth)) / 100;
        imgCanvas.drawText("0", startX - mPaint.measureText("0") / 2, lineSpaceH + textLocY, mPaint);
        for (int i = 1; i <= tick; i++) {
            String scale = String.valueOf(i * num);
            float pos = reat * perValue * i;
            imgCanvas.drawText(scale, startX + pos - mPaint.measureText(scale) / 2, lineSpaceH + textLocY, mPaint);
            String per = "%";
            // A second text row holds the percent sign, which is why this axis bitmap is
            // labelTextSize taller than in the amount chart.
            imgCanvas.drawText(per, startX + pos - mPaint.measureText(per) / 2, lineSpaceH + textLocY * 2, mPaint);

            String scale1 = "-" + scale;
            imgCanvas.drawText(scale1, startX - pos - mPaint.measureText(scale1) / 2, lineSpaceH + textLocY, mPaint);
            String per1 = "%";
            imgCanvas.drawText(per1, startX - pos - mPaint.measureText(per1) / 2, lineSpaceH + textLocY * 2, mPaint);
        }

        int width = getWidth() - leftTitleWidth;
        int height = 0;
        int cCount = 0;
        // Content strips begin at leftTitleWidth in the view, so the axis x is moved into strip
        // coordinates.
        startX = startX - leftTitleWidth;
        for (int i = 1; i <= pageCount; i++) {
            // Only the last page can hold fewer than ten rows; the page count is rounded up, so a
            // remainder of 0 never falls into this branch.
            if (cims.size() < i * 10) {
                cCount = cims.size() % 10;
            } else {
                cCount = 10;
            }
            height = leftTitleItemHeight * cCount;
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            imgCanvas.setBitmap(bmp);
            imgCanvas.drawColor(contentChartBgColor);
            // 左线
            mPaint.setColor(lineColor1);
            mPaint.setStrokeWidth(1);
            imgCanvas.drawLine(0, 0, 0, bmp.getHeight(), mPaint);

            mPaint.setColor(lineColor2);
            mPaint.setStrokeWidth(3);
            //0轴
            imgCanvas.drawLine(startX, 0, startX, bmp.getHeight(), mPaint);
            mPaint.setStrokeWidth(1);

            for (int i1 = 1; i1 <= tick; i1++) {
                float pos = reat * perValue * i1;
                // 右刻度线
                imgCanvas.drawLine(startX + pos, 0, startX + pos, bmp.getHeight(), mPaint);
                //左刻度线
                imgCanvas.drawLine(startX - pos, 0, startX - pos, bmp.getHeight(), mPaint);
            }
            int left = 0;
            float top = 0;
            // Bars cover the middle three fifths of each row, e.g. a row height of 50 gives bars
            // from y 10 to 40 inside the row.
            int oneHeight = leftTitleItemHeight / 5;

            mPaint.setColor(barChartColor);
            for (int i1 = 0; i1 < cCount; i1++) {
                CompanyInfoManager cim = cims.get(((i - 1) * 10) + i1);
                // The bar length is the magnitude as a percentage of the axis maximum, e.g. -20
                // against 40 gives 50, so a red bar runs half-way left from zero.
                double per = Math.abs(cim.getProfitRate()) / profitRateMax * 100;
                top = left + leftTitleItemHeight * i1 + oneHeight;
                float right = (float) (perValue * per);
                float bottom = top + 3 * oneHeight;

                if (cim.getProfitRate() < 0) {
                    mPaint.setColor(barChartColor1);
                    imgCanvas.drawRect(startX, top, startX - right, bottom, mPaint);
                } else {
                    mPaint.setColor(barChartColor);
                    imgCanvas.drawRect(startX, top, startX + right, bottom, mPaint);
                }
            }
            contentBmps.add(bmp);
        }

        // 左侧信息
        for (int i = 1; i <= pageCount; i++) {
            if (cims.size() < i * 10) {
                cCount = cims.size() % 10;
            } else {
                cCount = 10;
            }
            int infoHeight = leftTitleItemHeight * cCount;
            Bitmap bmp = Bitmap.createBitmap(leftTitleWidth, infoHeight, Bitmap.Config.ARGB_8888);
            imgCanvas.setBitmap(bmp);
            imgCanvas.drawColor(leftTitleBgColor);
            mPaint.setColor(textColor);
            for (int i1 = 0; i1 < cCount; i1++) {
                int position = (i - 1) * 10 + i1;
                CompanyInfoManager cim = cims.get(position);
                mPaint.setColor(textColor);
                float top = (int) (leftTitleItemHeight * i1 + (leftTitleItemHeight - labelTextSize) / 2);
                String month = cim.getMonth() + "月";

                float cx = (int) ((leftTitleWidth - mPaint.measureText(month)) / 2);
                imgCanvas.drawText(month, cx, top + textLocY, mPaint);

                // Rectangles are stored in whole-list coordinates, with top = row height × record
                // index across every page, and the scroll offset is added at hit-test time.
                itemLocs.add(new ItemLoc(0, leftTitleItemHeight * position, leftTitleWidth, position * leftTitleItemHeight + leftTitleItemHeight, cim));
            }
            // The summed label-strip height is the content height that onScroll bounds against.
            leftHeight += bmp.getHeight();
            leftBmps.add(bmp);
        }
        // Redrawing has to happen on the handler's thread, so the render thread only posts a
        // message.
        myHandler.sendEmptyMessage(0);
    }


    /**
     * 绘制图片
     */
    private void drawBitmap(List<CompanyInfoManager> cims) {
        reset();
        if (cims == null || cims.size() <= 0) {
            myHandler.sendEmptyMessage(0);
            return;
        }
        int pageCount = cims.size() % 10 == 0 ? cims.size() / 10 : cims.size() / 10 + 1;
        double sumAmount = 0;
        double maxAmount = 0;
        for (CompanyInfoManager cim : cims) {
            sumAmount = cim.getAmount();
            if (maxAmount < sumAmount) maxAmount = cim.getAmount();  // 最大值
        }
        // 底部坐标
        maxAmount = maxAmount / 10000;

        int tick = 5;  // 需要显示的刻度
        double num;  // 单个刻度的数值

        if (maxAmount <= 25d) {
            num = 5;
            maxAmount = 25d;
        } else {
            double max;
            // Worked rounding, e.g. 37.5: first 3, last 30, a = 5.0, and 35 is not above 37.5, so
            // max = 30 + 15 = 45 with ticks of 9. For 32, 35 is above 32, so max = 40 with ticks
            // of 8.
            int first = Integer.valueOf(String.valueOf(maxAmount).substring(0, 1));
            int last = (int) (maxAmount - Double.valueOf(String.valueOf(maxAmount).substring(1)));
            double a = (last / first) / 2.0;
            if (((last) + a) > maxAmount) {
                max = last + (last / first);
            } else {
                max = (last) + a * 3;
            }
            num = max / 5.0;
            maxAmount = max;
        }

        bottomTitleBmp = Bitmap.createBitmap(getWidth(), bottomScaleHeight, Bitmap.Config.ARGB_8888);
        imgCanvas.setBitmap(bottomTitleBmp);
        imgCanvas.drawColor(leftTitleBgColor);
        // Here the plot spans the full width between the left column and the right margin, and
        // perValue is pixels per percent of it.
        double perValue = (getWidth() - leftTitleWidth - rightValueWidth) / 100.0;
        mPaint.setColor(textColor);
        // Six labels sit at 0, 20, …, 100 percent of the plot width, each centered on its tick and
        // shifted by leftTitleWidth because this bitmap spans the whole view.
        for (int i = 0; i < 6; i++) {
            double scale = num * i;
            String scaleText = scale == 0 ? "0" : AppUtil.getMoneyFormated(null, scale);
            double reat = 20 * i;
            imgCanvas.drawText(scaleText, (int) ((reat * perValue) + leftTitleWidth - mPaint.measureText(scaleText) / 2),
                    (bottomScaleHeight - labelTextSize) / 2 + textLocY, mPaint);
        }

        int width = getWidth() - leftTitleWidth;
        int height = 0;
        int cCount = 0;
        for (int i = 1; i <= pageCount; i++) {
            if (cims.size() < i * 10) {
                cCount = cims.size() % 10;
            } else {
                cCount = 10;
            }
            height = leftTitleItemHeight * cCount;
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            imgCanvas.setBitmap(bmp);
            imgCanvas.drawColor(contentChartBgColor);
            mPaint.setColor(lineColor1);
            mPaint.setStrokeWidth(1);
            imgCanvas.drawLine(0, 0, 0, bmp.getHeight(), mPaint);
            mPaint.setColor(lineColor2);
            // Grid lines match the six axis labels and are cut to whole pixels.
            for (int i1 = 0; i1 < 6; i1++) {
                float pos = (1f / 5 * 100) * i1;
                pos = (int) (pos * perValue);
                imgCanvas.drawLine(pos, 0, pos, bmp.getHeight(), mPaint);
            }
            int left = 0;
            float top = 0;
            int oneHeight = leftTitleItemHeight / 5;

            for (int i1 = 0; i1 < cCount; i1++) {
                CompanyInfoManager cim = cims.get(((i - 1) * 10) + i1);
                mPaint.setColor(barChartColor);
                // e.g. an amount of 150000 is 15; the maximum then rounds to 25, so the bar fills
                // 60 percent of the plot width.
                double per = (cim.getAmount() / 10000.0) / maxAmount * 100;
                top = left + leftTitleItemHeight * i1 + oneHeight;
                float right = (float) (perValue * per);
                float bottom = top + 3 * oneHeight;
                imgCanvas.drawRect(left, top, right, bottom, mPaint);

                mPaint.setColor(textColor);
                String amount = AppUtil.getMoneyFormated(null, cim.getAmount() / 10000.0);
                // The value is written just past the bar's end and vertically centered on it;
                // rightValueWidth keeps room for it at full length.
                imgCanvas.drawText(amount, right + leftTitlePadding, top + (bottom - top) / 2 + labelTextSize / 2, mPaint);
            }
            contentBmps.add(bmp);
        }

        for (int i = 1; i <= pageCount; i++) {
            if (cims.size() < i * 10) {
                cCount = cims.size() % 10;
            } else {
                cCount = 10;
            }
            int infoHeight = leftTitleItemHeight * cCount;
            Bitmap bmp = Bitmap.createBitmap(leftTitleWidth, infoHeight, Bitmap.Config.ARGB_8888);
            imgCanvas.setBitmap(bmp);
            imgCanvas.drawColor(leftTitleBgColor);
            mPaint.setColor(textColor);
            for (int i1 = 0; i1 < cCount; i1++) {
                int position = (i - 1) * 10 + i1;
                CompanyInfoManager cim = cims.get(position);
                mPaint.setColor(textColor);
                // Labels are centered in the row both ways, with the baseline placed one text size
                // below the top of the text box.
                int top = (int) (leftTitleItemHeight * i1 + (leftTitleItemHeight - labelTextSize) / 2);
                String month = cim.getMonth() + "月";

                int cx = (int) ((leftTitleWidth - mPaint.measureText(month)) / 2);
                imgCanvas.drawText(month, cx, top + textLocY, mPaint);

                itemLocs.add(new ItemLoc(0, leftTitleItemHeight * position, leftTitleWidth, position * leftTitleItemHeight + leftTitleItemHeight, cim));
            }
            leftHeight += bmp.getHeight();
            leftBmps.add(bmp);
        }

        myHandler.sendEmptyMessage(0);
    }


    /**
     * Frees every rendered bitmap and clears the hit areas and scroll state. It must run while
     * holding the view's lock so that onDraw never touches a recycled bitmap.
     */
    private void reset() {
        offsetX = 0;
        offsetY = 0;
        leftHeight = 0;
        itemLocs.clear();
        int size = leftBmps.size();
        for (int i = 0; i < size; i++) {
            leftBmps.get(i).recycle();
        }
        leftBmps.clear();
        for (int i = 0; i < contentBmps.size(); i++) {
            contentBmps.get(i).recycle();
        }
        contentBmps.clear();
        if (bottomTitleBmp != null) bottomTitleBmp.recycle();
        bottomTitleBmp = null;
    }


    /**
     * 清空
     */
    public synchronized void clear() {
        reset();
        invalidate();
    }

    public interface OnLeftItemClickListener {
        void onItemClick(int index, CompanyInfoManager cim);
    }

    /**
     * Receives the index and record of a tapped left-column row; it is called from the gesture
     * callback.
     */
    private OnLeftItemClickListener onLeftItemClickListener;
    /**
     * Total height of the label strips, the sum over all pages, used to limit scrolling.
     */
    private int leftHeight = 0;

    public void setOnLeftItemClickListener(OnLeftItemClickListener onLeftItemClickListener) {
        this.onLeftItemClickListener = onLeftItemClickListener;
    }

    /**
     * A row's rectangle plus its record. As the argument of indexOf it is a tap probe, and inside
     * the list it is a stored row area.
     */
    private class ItemLoc {
        public float l;
        public float t;
        public float r;
        public float b;  // 下底坐标
        public CompanyInfoManager cim;

        public ItemLoc(float l, float t, float r, float b, CompanyInfoManager cim) {
            this.l = l;
            this.t = t;
            this.r = r;
            this.b = b;
            this.cim = cim;
        }

        public void setLoc(float l, float t, float r, float b) {
            this.l = l;
            this.t = t;
            this.r = r;
            this.b = b;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ItemLoc itemLoc = (ItemLoc) obj;
            if (!(l > itemLoc.l)) return false;
            if (!(t > (itemLoc.t + offsetY))) return false;
            if (!(r < itemLoc.r)) return false;
            if (!(b < (itemLoc.b + offsetY))) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int result = (l != +0.0f ? Float.floatToIntBits(l) : 0);
            result = 31 * result + (t != +0.0f ? Float.floatToIntBits(t) : 0);
            result = 31 * result + (r != +0.0f ? Float.floatToIntBits(r) : 0);
            result = 31 * result + (b != +0.0f ? Float.floatToIntBits(b) : 0);
            return result;
        }
    }

    /**
     * Made with the no-argument constructor, so it is bound to the looper of the thread that built
     * the view; each message just triggers a redraw there.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    }

}

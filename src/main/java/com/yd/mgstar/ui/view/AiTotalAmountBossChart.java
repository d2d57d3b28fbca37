/*
 * Draws a horizontal bar chart of company figures as a custom view. setData hands the list to a
 * background thread, which renders three kinds of bitmap: a left name column, chart bands of up to
 * ten rows each, and a bottom scale bar. That thread then sends a handler message that calls
 * invalidate. onDraw stacks the column and band bitmaps, shifted by the vertical scroll offset,
 * and places the scale bar either under them or pinned to the bottom edge. The chartType attribute
 * picks between an amount chart that grows rightwards from zero and a profit-rate chart that
 * diverges around a centred zero line. Rendering, clearing and drawing all synchronize on the
 * view, and taps on the name column are matched against stored row rectangles and reported to a
 * listener.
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
import com.yd.mgstar.beans.CompanyInfoBoss;
import com.yd.mgstar.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class AiTotalAmountBossChart extends View {
    private GestureDetector gestureDetector;

    /**
     * One paint shared by every rendering step; color and stroke width are reset before each kind
     * of shape because earlier steps leave them changed.
     */
    private Paint mPaint;
    /**
     * A single canvas retargeted with setBitmap to each bitmap in turn, so everything drawn after
     * a setBitmap call lands in that bitmap.
     */
    private Canvas imgCanvas;
    private Bitmap bottomTitleBmp;
    /**
     * Name-column bitmaps, one per page of up to ten rows, kept in list order so onDraw can stack
     * them top to bottom.
     */
    private ArrayList<Bitmap> leftBmps;
    /**
     * Chart band bitmaps, paired by position with leftBmps, and each as tall as its matching
     * name-column bitmap.
     */
    private ArrayList<Bitmap> contentBmps;
    /**
     * One rectangle per list item, in the same order as the list passed to setData, in unscrolled
     * coordinates; a tap's match index is therefore the item's list position.
     */
    private ArrayList<ItemLoc> itemLocs;

    private MyHandler myHandler;

    private int textColor;
    private int textColor1;
    private int contentChartBgColor;
    private int barChartColor;
    private int barChartColor1;
    private int lineColor1;
    private int lineColor2;
    private int leftTitleBgColor;
    /**
     * Overwritten in init from the chartType attribute, which defaults to 1; only the value 2
     * selects the profit-rate chart.
     */
    private int chartType = 0;
    private float labelTextSize = 0f;

    private float textLocY;//文字基线相对行顶的偏移，取字体大小
    /**
     * Width of the name column, and also the x position where chart bands start in onDraw.
     */
    private int leftTitleWidth;
    /**
     * Height of one chart row, shared by the name column and the bars so both stay aligned.
     */
    private int leftTitleItemHeight;
    private int rightValueWidth;
    private int bottomScaleHeight;
    private int lineSpaceH;
    private final int LINE_SPACE = 1;
    private int leftTitlePadding;
    private int offsetX = 0;
    /**
     * Vertical scroll offset, always zero or negative; onScroll clamps it, and onDraw and
     * ItemLoc.equals add it to unscrolled positions.
     */
    private int offsetY = 0;
    /**
     * Total height of all name-column bitmaps; onScroll compares it with the space above the scale
     * bar to decide whether scrolling is possible.
     */
    private int leftHeight = 0;

    private OnLeftItemClickListener onLeftItemClickListener;

    public AiTotalAmountBossChart(Context context) {
        super(context);
        init(null, 0);
    }

    public AiTotalAmountBossChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AiTotalAmountBossChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Reads the attributes, resolves colors and dimensions, sizes the layout from the text size,
     * and sets up the scroll and tap gesture handling; every constructor runs it before anything
     * else.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AiTotalAmountBossChart, defStyleAttr, 0);

        labelTextSize = a.getDimension(
                R.styleable.AiTotalAmountBossChart_labelTextSize,
                12f);

        chartType = a.getInt(R.styleable.AiTotalAmountBossChart_chartType, 1);

        // Released before any of the values read from it are used, as TypedArray requires.
        a.recycle();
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
        leftTitlePadding = getResources().getDimensionPixelSize(R.dimen.spacing_m);
        lineSpaceH = getResources().getDimensionPixelSize(R.dimen.spacing_1);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(labelTextSize);
        // Room for a four-character sample string plus padding on both sides, matching the four
        // characters per line that the name column draws.
        leftTitleWidth = Math.round(mPaint.measureText("标题宽度") + leftTitlePadding * 2 + 0.5f);
        // Three text lines, two LINE_SPACE gaps and padding above and below; with 12 px text and
        // 16 px padding this is round(36 + 2 + 32 + 0.5) = 71.
        leftTitleItemHeight = Math.round(labelTextSize * 3 + LINE_SPACE * 2 + leftTitlePadding * 2 + 0.5f);
        // Width reserved at the right edge so labels placed after the longest bar still fit inside
        // the view.
        rightValueWidth = Math.round(mPaint.measureText("9999") + leftTitlePadding * 2 + 0.5f);
        bottomScaleHeight = Math.round(labelTextSize + lineSpaceH * 2 + 0.5f);

        imgCanvas = new Canvas();

        // Built on the constructing thread, so its messages, and therefore invalidate, run on that
        // thread's looper and not on the render thread.
        myHandler = new MyHandler();
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    // One probe rectangle reused for every tap, so a tap allocates no new object.
                    private ItemLoc itemLoc = new ItemLoc(0, 0, 0, 0, null);

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        //到最底端
                        if (bottomTitleBmp != null
                                && getHeight() - bottomTitleBmp.getHeight() < leftHeight) {
                            // Scrolling is allowed only when the rows are taller than the space
                            // above the scale bar. offsetY is clamped between that excess, made
                            // negative, and 0. For example, an 800 px view with a 40 px scale bar
                            // and 1000 px of rows gives a minimum of -240.
                            if (leftHeight > 0 && leftHeight > getHeight() - bottomTitleBmp.getHeight()) {
                                offsetY = (int) (offsetY - distanceY);
                                int minOffsetY = getHeight() - leftHeight - bottomTitleBmp.getHeight();
                                if (offsetY < minOffsetY) {
                                    offsetY = minOffsetY;
                                } else if (offsetY > 0) {
                                    offsetY = 0;
                                }
                            } else if (offsetY > 0) {
                                offsetY = 0;
                            }
                        } else {
                            // Content fits, or nothing has been rendered yet, so any earlier
                            // scroll is dropped.
                            offsetX = 0;
                            offsetY = 0;
                        }
                        invalidate();
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        //进入该方法执行的是亊件的down 和 up
                        itemLoc.setLoc(e.getX(), e.getY(), e.getX(), e.getY());
                        int index = itemLocs.indexOf(itemLoc);
                        if (index >= 0 && onLeftItemClickListener != null) {
                            onLeftItemClickListener.onItemClick(index, itemLocs.get(index).companyInfo);
                        }
                        return super.onSingleTapUp(e);
                    }
                }
        );
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a render has produced the scale bar, which reset sets to null.
        if (bottomTitleBmp != null) {
            //左侧标题
            int y = 0;
            for (int i = 0; i < leftBmps.size(); i++) {
                canvas.drawBitmap(leftBmps.get(i), 0, y + offsetY, null);
                y += leftBmps.get(i).getHeight();
            }

            // After this loop, y is the total unscrolled height of the bands; it decides where the
            // scale bar goes.
            y = 0;
            for (int i = 0; i < contentBmps.size(); i++) {
                canvas.drawBitmap(contentBmps.get(i), leftTitleWidth + 0, y + offsetY, null);
                y += contentBmps.get(i).getHeight();
            }
            //底部刻度
            if (y < getHeight() - bottomTitleBmp.getHeight()) {
                // Short content: the bar sits directly under the rows. Otherwise it is pinned to
                // the bottom edge and covers whatever rows scroll beneath it.
                canvas.drawBitmap(bottomTitleBmp, 0, y, null);
            } else {
                canvas.drawBitmap(bottomTitleBmp, 0, getHeight() - bottomTitleBmp.getHeight(), null);
            }
        }
    }

    /**
     * Returns at once; rendering happens on a new thread and the view redraws when the handler
     * message arrives. Bitmap sizes come from getWidth(), so the view needs a laid-out, nonzero
     * width, because Bitmap.createBitmap rejects zero sizes.
     */
    public void setData(List<CompanyInfoBoss> list) {
        DrawBmpThread thread = new DrawBmpThread(list);
        new Thread(thread).start();
    }

    /**
     * Renders the profit-rate chart. Zero sits at the centre of the bar area, and bars go right
     * for positive rates and left for negative ones. The scale is symmetric, taken from the
     * largest absolute rate.
     */
    private synchronized void drawBitmap1(List<CompanyInfoBoss> list) {
        reset();

        if (list != null && list.size() > 0) {
            // Pages of ten rows rounded up, e.g. 23 items give 3 pages holding 10, 10 and 3 rows.
            int pageCount = list.size() % 10 == 0 ? list.size() / 10 : list.size() / 10 + 1;
            //计算坐标范围
            double maxPercent = 0;
            double minPercent = 0;
            for (CompanyInfoBoss item : list) {
                if (maxPercent < item.getProfitRate()) {
                    maxPercent = item.getProfitRate();
                }
                if (minPercent > item.getProfitRate()) {
                    minPercent = item.getProfitRate();
                }
            }
            //底部标题图片
            bottomTitleBmp = Bitmap.createBitmap(getWidth(), (int) (bottomScaleHeight + labelTextSize),
                    Bitmap.Config.ARGB_8888);
            imgCanvas.setBitmap(bottomTitleBmp);
            imgCanvas.drawColor(leftTitleBgColor);
            double scaleDegree;
            if (Math.abs(maxPercent) > Math.abs(minPercent)) {
                scaleDegree = Math.abs(maxPercent);
            } else {
                scaleDegree = Math.abs(minPercent);
            }
            double bottomMaxTmp;
            double bottomTmp;
            // Above 25, the scale rounds down to the leading digit's unit and adds half a unit, or
            // a full unit if that is still not above the data. For 37.5: the string "37.5" gives
            // high 3 and low 7.5, so temp1 = 30 and temp2 = 10. 35 is not above 37.5, so the
            // maximum is 40 and the step is 8. For 32 the result is 35 with a step of 7.
            if (scaleDegree <= 25) {
                bottomMaxTmp = 25d;
                bottomTmp = 5;
            } else {
                String tmp = String.valueOf(scaleDegree);
                int high = Integer.valueOf(tmp.substring(0, 1));
                double low = Double.valueOf(tmp.substring(1));//低位数

                int temp1 = (int) (scaleDegree - low);
                int temp2 = temp1 / high;
                bottomMaxTmp = temp1 + temp2 / 2d;//默认刻度最大值比真实最大值大一半
                if (!(bottomMaxTmp > scaleDegree)) {//最大值小于真实最大值，继续在已有基础上再加一半
                    bottomMaxTmp = temp1 + temp2;
                }
                bottomTmp = bottomMaxTmp / 5;
            }

            //绘制底部标题
            mPaint.setColor(textColor);
            // Centre of the bar area between the name column and the right value margin, in view
            // coordinates; the width difference is halved with integer division.
            float leftLoc = leftTitleWidth+(getWidth() - leftTitleWidth-rightValueWidth)/2;
            float w = getWidth() - leftLoc - rightValueWidth;
            // w is the half-width from zero to the right margin, so 20 columnWidth is one of five
            // tick steps on each side.
            float columnWidth = w / 100;
            //绘制底部标题文字
            String text = "0";
            imgCanvas.drawText(text, leftLoc - mPaint.measureText(text) / 2,
                    lineSpaceH + textLocY,
                    mPaint);
            for (int i = 1; i < 6; i++) {
                // Tick labels use the step truncated to an int, so a step of 7.5 is shown as 7, 14
                // and so on.
                text = String.valueOf(i * (int) bottomTmp);
                //第一行的数值
                imgCanvas.drawText(text, leftLoc + i * 20 * columnWidth - mPaint.measureText(text) / 2,
                        lineSpaceH + textLocY,
                        mPaint);
                imgCanvas.drawText("%", leftLoc + i * 20 * columnWidth - mPaint.measureText("%") / 2,
                        lineSpaceH + textLocY * 2,
                        mPaint);
                text = "-" + String.valueOf(i * (int) bottomTmp);
                imgCanvas.drawText(text, leftLoc - i * 20 * columnWidth - mPaint.measureText(text) / 2,
                        lineSpaceH + textLocY,
                        mPaint);
                imgCanvas.drawText("%", leftLoc - i * 20 * columnWidth - mPaint.measureText("%") / 2,
                        lineSpaceH + textLocY * 2,
                        mPaint);
            }
            //绘制内容
            int contentWidth = getWidth() - leftTitleWidth;
            int count;

            // The same zero position moved into band coordinates, because bands are drawn starting
            // at x = leftTitleWidth.
            float contentLeftLoc = leftLoc-leftTitleWidth;
            for (int k = 1; k <= pageCount; k++) {
                // Only the last page can fall short of ten; it takes the remainder.
                if (list.size() < 10 * k) {
                    count = list.size() % 10;
                } else {
                    count = 10;
                }
                Bitmap chartBmp = Bitmap.createBitmap(
                        contentWidth,
                        leftTitleItemHeight * count,
                        Bitmap.Config.ARGB_8888
                );
                imgCanvas.setBitmap(chartBmp);
                imgCanvas.drawColor(contentChartBgColor);

                //绘制刻度线
                mPaint.setColor(lineColor1);
                mPaint.setStrokeWidth(1f);
                imgCanvas.drawLine(
                        0,//startX
                        0,//startY
                        0,//stopX
                        chartBmp.getHeight(),//stopY
                        mPaint
                );

                //--绘制0刻度线
                mPaint.setColor(lineColor2);
                mPaint.setStrokeWidth(3f);
                imgCanvas.drawLine(
                        contentLeftLoc,//startX
                        0,//startY
                        contentLeftLoc,//stopX
                        chartBmp.getHeight(),//stopY
                        mPaint
                );
                mPaint.setStrokeWidth(1f);
                for (int i = 1; i < 6; i++) {
                    imgCanvas.drawLine(
                            contentLeftLoc + i * 20 * columnWidth,//startX
                            0,//startY
                            contentLeftLoc + i * 20 * columnWidth,//stopX
                            chartBmp.getHeight(),//stopY
                            mPaint
                    );
                    imgCanvas.drawLine(
                            contentLeftLoc - i * 20  * columnWidth,//startX
                            0,//startY
                            contentLeftLoc - i * 20  * columnWidth,//stopX
                            chartBmp.getHeight(),//stopY
                            mPaint
                    );
                }
                //绘制矩形条形图
                int space = leftTitleItemHeight / 5;
                mPaint.setColor(barChartColor);
                for (int i = 0; i < count; i++) {
                    CompanyInfoBoss item = list.get(10 * (k - 1) + i);
                    // Bar length as a percentage of the scale maximum; for a rate of -20 on a
                    // scale of 40 this is 50, so the bar reaches half of w to the left of zero.
                    double percent = Math.abs(item.getProfitRate()) / bottomMaxTmp * 100;
                    int itemTop = leftTitleItemHeight * i + space;
                    float itemRight = (float) (columnWidth * percent);
                    float itemBottom = itemTop + 3 * space;
                    if (item.getProfitRate() < 0) {
                        mPaint.setColor(barChartColor1);
                        imgCanvas.drawRect(
                                contentLeftLoc,//左边界
                                itemTop,
                                contentLeftLoc-itemRight,//右边界
                                itemBottom,
                                mPaint
                        );

                    } else {
                        mPaint.setColor(barChartColor);
                        imgCanvas.drawRect(
                                contentLeftLoc,//左边界
                                itemTop,
                                contentLeftLoc+itemRight,//右边界
                                itemBottom,
                                mPaint
                        );
                    }
                }

                //绘制内容图
                contentBmps.add(chartBmp);
            }

            //绘制侧面标题栏1
            for (int k = 1; k <= pageCount; k++) {
                // Same page split as the bands, so each name bitmap matches its band in height.
                if (list.size() < 10 * k) {
                    count = list.size() % 10;
                } else {
                    count = 10;
                }
                int height = leftTitleItemHeight * count;
                Bitmap leftTitleBmp = Bitmap.createBitmap(leftTitleWidth, height, Bitmap.Config.ARGB_8888);
                imgCanvas.setBitmap(leftTitleBmp);
                imgCanvas.drawColor(leftTitleBgColor);
                mPaint.setColor(textColor);
                float leftTop;
                for (int i = 0; i < count; i++) {
                    int index = 10 * (k - 1) + i;

                    CompanyInfoBoss item = list.get(index);
                    mPaint.setColor(textColor);
                    // Names over four characters take three lines: the first four characters, then
                    // either the rest or, past eight characters, two more plus an ellipsis, then
                    // the link text. Shorter names take two lines, centred vertically in the row.
                    if (item.getCompanyName().length() > 4) {
                        leftTop = leftTitleItemHeight * i + leftTitlePadding;
                        imgCanvas.drawText(
                                item.getCompanyName().substring(0, 4),
                                leftTitlePadding,
                                leftTop + textLocY,
                                mPaint
                        );
                        int sencontRowIntervalCount = (int) (leftTop + labelTextSize + LINE_SPACE);
                        if (item.getCompanyName().length() > 8) {
                            text = item.getCompanyName().substring(4, 6) + "…";
                        } else {
                            text = item.getCompanyName().substring(4);
                        }
                        imgCanvas.drawText(
                                text,
                                (int) ((leftTitleWidth - mPaint.measureText(text)) / 2),
                                sencontRowIntervalCount + textLocY,
                                mPaint
                        );
                        mPaint.setColor(textColor1);
                        int thirdRowIntervalCount = (int) (sencontRowIntervalCount + labelTextSize + LINE_SPACE);
                        imgCanvas.drawText(
                                "查看",
                                (int) ((leftTitleWidth - mPaint.measureText("查看")) / 2),
                                thirdRowIntervalCount + textLocY,
                                mPaint
                        );
                    } else {
                        leftTop = (int) (leftTitleItemHeight * i
                                + (leftTitleItemHeight - (2 * labelTextSize + LINE_SPACE)) / 2);

                        imgCanvas.drawText(
                                item.getCompanyName(),
                                (int) ((leftTitleWidth - mPaint.measureText(item.getCompanyName())) / 2),
                                leftTop + textLocY,
                                mPaint
                        );
                        mPaint.setColor(textColor1);
                        int sencontRowIntervalCount = (int) (leftTop + labelTextSize + LINE_SPACE);
                        imgCanvas.drawText(
                                "查看",
                                (int) ((leftTitleWidth - mPaint.measureText("查看")) / 2),
                                sencontRowIntervalCount + textLocY,
                                mPaint
                        );
                    }
                    // Stored in unscrolled whole-list coordinates, with index * row height as the
                    // top; equals adds the current offsetY when a tap is tested.
                    itemLocs.add(new ItemLoc(0, leftTitleItemHeight * index, leftTitleWidth,
                            leftTitleItemHeight * index + leftTitleItemHeight, item));
                }

                // Summed across pages, so it ends up equal to the full height of the name column.
                leftHeight += leftTitleBmp.getHeight();
                leftBmps.add(leftTitleBmp);
            }
        }
        // This is posted only after all bitmaps exist. A null or empty list still requests a
        // redraw, so the cleared chart disappears.
        myHandler.sendEmptyMessage(0);
    }

    /**
     * Renders the amount chart. Amounts are divided by 10000 and bars grow rightwards from the
     * left edge of the bands, with each value printed just after its bar. Row layout and the name
     * column match drawBitmap1.
     */
    private synchronized void drawBitmap(List<CompanyInfoBoss> list) {
        reset();

        if (list != null && list.size() > 0) {
            int pageCount = list.size() % 10 == 0 ? list.size() / 10 : list.size() / 10 + 1;
            //计算坐标范围
            double maxAmount = 0;
            for (CompanyInfoBoss item : list) {
                if (maxAmount < item.getAmount()) {
                    maxAmount = item.getAmount();
                }
            }
            //计算底部标尺刻度值
            double maxLabelValue;   //最大刻度值
            double labelValue;      //每个刻度的值
            double realMaxValue;    //实际最大值
            double unit = 10000;
            realMaxValue = maxAmount / unit;
            // For 37.5 the split gives temp1 30 and temp2 10. 35 is not above 37.5, so the maximum
            // becomes 30 + 15 = 45 and each of the five steps is 9. For 32 the maximum becomes 40
            // and the step 8.
            if (realMaxValue <= 25) {
                maxLabelValue = 25d;
                labelValue = 5;
            } else {
                String tmp = String.valueOf(realMaxValue);
                int high = Integer.valueOf(tmp.substring(0, 1));
                double low = Double.valueOf(tmp.substring(1));//低位数

                int temp1 = (int) (realMaxValue - low);
                int temp2 = temp1 / high;
                maxLabelValue = temp1 + temp2 / 2d;
                //加半个高位单位已超过真实最大值时取一个单位，否则取一个半单位
                if (maxLabelValue > realMaxValue) {
                    maxLabelValue = temp1 + temp2;
                } else {
                    maxLabelValue = temp1 + temp2 / 2d * 3;
                }
                labelValue = maxLabelValue / 5;
            }
            //绘制底部标题
            bottomTitleBmp = Bitmap.createBitmap(
                    getWidth(),
                    bottomScaleHeight,
                    Bitmap.Config.ARGB_8888
            );
            imgCanvas.setBitmap(bottomTitleBmp);
            imgCanvas.drawColor(leftTitleBgColor);

            int w = getWidth() - leftTitleWidth - rightValueWidth;
            // w 760 gives 7.6, so the full-scale bar spans the whole 760 px.
            double columnWidth = w / 100.0;
            mPaint.setColor(textColor);
            String text;

            for (int i = 0; i < 6; i++) {
                double tmp = i * labelValue;
                if (tmp == 0) {
                    text = "0";
                } else {
                    text = AppUtil.getMoneyFormated(null, i * labelValue);
                }
                // Labels are centred on each tick, measured from leftTitleWidth because this
                // bitmap spans the full view width.
                imgCanvas.drawText(
                        text,
                        (int) (leftTitleWidth + i * 20 * columnWidth - mPaint.measureText(text) / 2),
                        (bottomScaleHeight - labelTextSize) / 2 + textLocY,
                        mPaint
                );
            }

            //绘制内容
            int contentWidth = getWidth() - leftTitleWidth;
            int count;
            for (int k = 1; k <= pageCount; k++) {
                if (list.size() < 10 * k) {
                    count = list.size() % 10;
                } else {
                    count = 10;
                }
                Bitmap chartBmp = Bitmap.createBitmap(
                        contentWidth,
                        leftTitleItemHeight * count,
                        Bitmap.Config.ARGB_8888
                );
                imgCanvas.setBitmap(chartBmp);
                imgCanvas.drawColor(contentChartBgColor);

                //绘制刻度线
                mPaint.setColor(lineColor1);
                mPaint.setStrokeWidth(1f);

                imgCanvas.drawLine(
                        0,//startX
                        0,//startY
                        0,//stopX
                        chartBmp.getHeight(),//stopY
                        mPaint
                );
                mPaint.setColor(lineColor2);
                // In band coordinates; the i = 0 line redraws x = 0 in lineColor2 over the
                // lineColor1 edge line.
                for (int i = 0; i < 6; i++) {
                    imgCanvas.drawLine(
                            (int) (i * 20 * columnWidth),//startX
                            0,//startY
                            (int) (i * 20 * columnWidth),//stopX
                            chartBmp.getHeight(),//stopY
                            mPaint
                    );
                }

                //绘制矩形条形图
                int space = leftTitleItemHeight / 5;
                mPaint.setColor(barChartColor);
                for (int i = 0; i < count; i++) {
                    CompanyInfoBoss item = list.get(10 * (k - 1) + i);
                    mPaint.setColor(barChartColor);
                    // Width of the bar as a percentage of the scale maximum; an amount of 200000
                    // on a 40 scale gives 20 / 40 * 100 = 50, so the bar covers half of w.
                    double percent = item.getAmount() / unit / maxLabelValue * 100;
                    int itemTop = leftTitleItemHeight * i + space;
                    float itemRight = (float) (columnWidth * percent);
                    float itemBottom = itemTop + 3 * space;
                    imgCanvas.drawRect(
                            0,//左边界
                            itemTop,
                            itemRight,//右边界
                            itemBottom,
                            mPaint
                    );
                    //绘制右侧数值
                    mPaint.setColor(textColor);
                    text = AppUtil.getMoneyFormated(null, item.getAmount() / unit);
                    // Placed one padding past the bar's end; the baseline sits half a text size
                    // below the bar's middle so the text looks vertically centred, e.g. 14 + 21 +
                    // 6 = 41 for a 71 px row.
                    imgCanvas.drawText(
                            text,
                            itemRight + leftTitlePadding,
                            itemTop + ((itemBottom - itemTop) / 2 + labelTextSize / 2),
                            mPaint
                    );
                }

                //绘制内容图
                contentBmps.add(chartBmp);
            }

            //绘制侧面标题栏
            for (int k = 1; k <= pageCount; k++) {
                if (list.size() < 10 * k) {
                    count = list.size() % 10;
                } else {
                    count = 10;
                }
                int height = leftTitleItemHeight * count;
                Bitmap leftTitleBmp = Bitmap.createBitmap(leftTitleWidth, height, Bitmap.Config.ARGB_8888);
                imgCanvas.setBitmap(leftTitleBmp);
                imgCanvas.drawColor(leftTitleBgColor);
                mPaint.setColor(textColor);
                float leftTop;
                for (int i = 0; i < count; i++) {
                    int index = 10 * (k - 1) + i;
                    CompanyInfoBoss item = list.get(index);
                    mPaint.setColor(textColor);
                    if (item.getCompanyName().length() > 4) {
                        leftTop = leftTitleItemHeight * i + leftTitlePadding;
                        imgCanvas.drawText(
                                item.getCompanyName().substring(0, 4),
                                leftTitlePadding,
                                leftTop + textLocY,
                                mPaint
                        );
                        int sencontRowIntervalCount = (int) (leftTop + labelTextSize + LINE_SPACE);
                        if (item.getCompanyName().length() > 8) {
                            text = item.getCompanyName().substring(4, 6) + "…";
                        } else {
                            text = item.getCompanyName().substring(4);
                        }
                        imgCanvas.drawText(
                                text,
                                (int) ((leftTitleWidth - mPaint.measureText(text)) / 2),
                                sencontRowIntervalCount + textLocY,
                                mPaint
                        );
                        mPaint.setColor(textColor1);
                        int thirdRowIntervalCount = (int) (sencontRowIntervalCount + labelTextSize + LINE_SPACE);
                        imgCanvas.drawText(
                                "查看",
                                (int) ((leftTitleWidth - mPaint.measureText("查看")) / 2),
                                thirdRowIntervalCount + textLocY,
                                mPaint
                        );
                    } else {
                        leftTop = (int) (leftTitleItemHeight * i
                                + (leftTitleItemHeight - (2 * labelTextSize + LINE_SPACE)) / 2);

                        imgCanvas.drawText(
                                item.getCompanyName(),
                                (int) ((leftTitleWidth - mPaint.measureText(item.getCompanyName())) / 2),
                                leftTop + textLocY,
                                mPaint
                        );
                        mPaint.setColor(textColor1);
                        int sencontRowIntervalCount = (int) (leftTop + labelTextSize + LINE_SPACE);
                        imgCanvas.drawText(
                                "查看",
                                (int) ((leftTitleWidth - mPaint.measureText("查看")) / 2),
                                sencontRowIntervalCount + textLocY,
                                mPaint
                        );
                    }
                    itemLocs.add(new ItemLoc(0, leftTitleItemHeight * index, leftTitleWidth,
                            leftTitleItemHeight * index + leftTitleItemHeight, item));
                }

                leftHeight += leftTitleBmp.getHeight();
                leftBmps.add(leftTitleBmp);
            }
        }
        myHandler.sendEmptyMessage(0);
    }

    /**
     * Recycles every bitmap before dropping it and zeroes scroll and height state. It runs inside
     * the synchronized render and clear methods, so onDraw, which holds the same lock, never draws
     * a recycled bitmap.
     */
    private void reset() {
        offsetX = 0;
        offsetY = 0;
        leftHeight = 0;
        itemLocs.clear();
        for (int i = 0; i < leftBmps.size(); i++) {
            leftBmps.get(i).recycle();
        }
        leftBmps.clear();
        for (int i = 0; i < contentBmps.size(); i++) {
            contentBmps.get(i).recycle();
        }
        contentBmps.clear();
        if (bottomTitleBmp != null) {
            bottomTitleBmp.recycle();
        }
        bottomTitleBmp = null;
    }

    /**
     * This also requests a redraw so the chart disappears.
     */
    public synchronized void clear() {
        reset();
        invalidate();
    }

    /**
     * A row rectangle paired with its company. The same type doubles as the tap probe whose equals
     * tests containment.
     */
    private class ItemLoc {
        public float left;
        public float top;
        public float right;
        public float bottom;
        public CompanyInfoBoss companyInfo;

        public ItemLoc(float left, float top, float right, float bottom, CompanyInfoBoss companyInfo) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.companyInfo = companyInfo;
        }

        public void setLoc(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        // 点击位置落在另一项区域（按滚动偏移修正）内时视为相等
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ItemLoc itemLoc = (ItemLoc) o;

            // Comparisons are strict, so a tap exactly on a row boundary matches neither row.
            return left > itemLoc.left
                    && top > itemLoc.top + offsetY
                    && right < itemLoc.right
                    && bottom < itemLoc.bottom + offsetY;
        }

        @Override
        public int hashCode() {
            // Combines the four coordinates; -0.0f compares equal to +0.0f, so both zeros hash to
            // 0.
            int result = (left != +0.0f ? Float.floatToIntBits(left) : 0);
            result = 31 * result + (top != +0.0f ? Float.floatToIntBits(top) : 0);
            result = 31 * result + (right != +0.0f ? Float.floatToIntBits(right) : 0);
            result = 31 * result + (bottom != +0.0f ? Float.floatToIntBits(bottom) : 0);
            return result;
        }
    }

    /**
     * Carries the list to the render thread; the synchronized render method it calls blocks until
     * any draw or clear holding the lock finishes.
     */
    private class DrawBmpThread implements Runnable {
        private List<CompanyInfoBoss> cibs;

        public DrawBmpThread(List<CompanyInfoBoss> cibs) {
            this.cibs = cibs;
        }

        @Override
        public void run() {

            if (chartType == 2) {
                drawBitmap1(cibs);
            } else {
                drawBitmap(cibs);
            }

        }
    }

    /**
     * Turns the render thread's completion message into an invalidate on the looper thread that
     * built the view.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    }

    public void setOnLeftItemClickListener(OnLeftItemClickListener onLeftItemClickListener) {
        this.onLeftItemClickListener = onLeftItemClickListener;
    }

    /**
     * Receives the tapped row's position in the list given to setData, along with that row's
     * company.
     */
    public interface OnLeftItemClickListener {
        void onItemClick(int index, CompanyInfoBoss companyInfo);
    }
}

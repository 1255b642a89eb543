/*
 * Draws one week row from Sunday to Saturday, with weekday names in the top half, dates in the
 * bottom half, and a filled circle behind today's date. currentWeek is the day that week steps
 * move, and weekStart is recomputed from it as that week's Sunday. beginDate and endDate come from
 * weekStart and the day six days later. The title comes from currentWeek, so it names the month of
 * the stepped day, not the month of the Sunday.
 */
package com.learn.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.learn.common.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 周视图标题：一周（周日到周六）7 格，每格星期与日期
 */
public class CalendarWeekView extends View {
    // 当前显示周的周日与周六 yyyy-MM-dd
    public String beginDate, endDate;
    /**
     * Starts at the current time and moves by 7 days per step.
     */
    private Calendar currentWeek = Calendar.getInstance();
    // 当前显示周的周日
    private Calendar weekStart = Calendar.getInstance();
    // 是否选择多个日期 -默认单个
    private boolean isSelectMore = false;
    private float density;
    private Paint weekPaint = new Paint(), datePaint = new Paint(), todayPaint = new Paint();
    private String[] weekText = new String[] { "日", "一", "二", "三", "四", "五", "六" };

    public CalendarWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.WHITE);
        density = getResources().getDisplayMetrics().density;
        weekPaint.setAntiAlias(true);
        weekPaint.setTextSize(13 * density);
        datePaint.setAntiAlias(true);
        datePaint.setTextSize(15 * density);
        todayPaint.setAntiAlias(true);
        todayPaint.setColor(Color.parseColor("#5BC2D1"));
        // A step of 0 fills weekStart, beginDate and endDate for the current week.
        setCurrentWeekInfoList(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getResources().getDisplayMetrics().widthPixels, widthMeasureSpec),
                resolveSize((int) (56 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The top half holds weekday names and the bottom half dates.
        float cellWidth = getWidth() / 7f, half = getHeight() / 2f;
        String today = DateUtils.getYearAndMonthAndDay(new Date());
        Calendar c = (Calendar) weekStart.clone();
        for (int i = 0; i < 7; i++) {
            float left = i * cellWidth;
            boolean isToday = today.equals(DateUtils.getYearAndMonthAndDay(c.getTime()));
            weekPaint.setColor(i == 0 || i == 6 ? Color.parseColor("#5BC2D1") : Color.BLACK);
            CalendarView.drawTextInRect(canvas, weekText[i], left, 0, left + cellWidth, half, weekPaint);
            if (isToday) {
                // The circle is centred on the date half, at three quarters of the height, and the
                // date drawn over it turns white.
                canvas.drawCircle(left + cellWidth / 2f, half * 1.5f, Math.min(cellWidth, half) / 2.2f, todayPaint);
            }
            datePaint.setColor(isToday ? Color.WHITE : Color.BLACK);
            CalendarView.drawTextInRect(canvas, c.get(Calendar.DATE) + "", left, half, left + cellWidth, half * 2,
                    datePaint);
            c.add(Calendar.DATE, 1);
        }
    }

    /**
     * 获取当前显示的年份与所在月
     */
    public String getYearAndmonth() {
        // Example: a stepped day on a Wednesday the 2nd gives its own month, even though that
        // week's Sunday lies in the month before.
        return currentWeek.get(Calendar.YEAR) + "-" + (currentWeek.get(Calendar.MONTH) + 1);
    }

    /**
     * 切换至上一周
     */
    public String clickLeftWeek() {
        // Each step also moves the stepped day itself, so the title follows it week by week.
        setCurrentWeekInfoList(-7);
        invalidate();
        return getYearAndmonth();
    }

    /**
     * 切换至下一周
     */
    public String clickRightWeek() {
        setCurrentWeekInfoList(7);
        invalidate();
        return getYearAndmonth();
    }

    public void setSelectMore(boolean isSelectMore) {
        this.isSelectMore = isSelectMore;
    }

    private void setCurrentWeekInfoList(int addday) {
        currentWeek.add(Calendar.DAY_OF_MONTH, addday);
        weekStart.setTime(currentWeek.getTime());
        // DAY_OF_WEEK 以周日为 1，回退到周日
        weekStart.add(Calendar.DAY_OF_MONTH, -weekStart.get(Calendar.DAY_OF_WEEK) + 1);
        beginDate = DateUtils.getYearAndMonthAndDay(weekStart.getTime());
        Calendar end = (Calendar) weekStart.clone();
        // endDate is the Saturday, six days after the Sunday.
        end.add(Calendar.DAY_OF_MONTH, 6);
        endDate = DateUtils.getYearAndMonthAndDay(end.getTime());
    }
}

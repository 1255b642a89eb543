/*
 * Draws a month grid of 7 columns by 7 rows: a weekday header row, then 42 day cells that start
 * from the Sunday on or before the 1st of showMonth. Days of the shown month that have lessons in
 * the timetable get a filled circle, and today gets an outline; days of the neighbouring months
 * are grey. A tap is mapped back to its cell's date and reported to the listener, either as a
 * single day or, in multi-select mode, as a start-end range built over two taps. beginDate and
 * endDate are recomputed whenever the shown month changes.
 */
package com.learn.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.learn.common.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 月视图：星期标题 + 6 行日期，有课的日期用圆圈标出
 */
public class CalendarView extends View {
    // 当前显示月份的首末日期 yyyy-MM-dd
    public String beginDate, endDate;
    // 当前显示月份的第一天
    private Calendar showMonth = Calendar.getInstance();
    /**
     * Must be set before the first tap on a day cell, because taps call it directly.
     */
    private OnItemClickListener onItemClickListener;
    // 是否选择多个日期 -默认单个
    private boolean isSelectMore = false;
    /**
     * Used only in multi-select mode: true once the second date of a range has been picked, so the
     * next tap starts a new range.
     */
    private boolean completed = false;
    /**
     * Both start at the construction time, so the first multi-select tap pairs with that moment.
     */
    private Date selectedStartDate, selectedEndDate;
    // order/findOrderByDate 返回的订单
    private JSONArray schoolTimetable;
    private float density;
    private Paint weekPaint = new Paint(), datePaint = new Paint(), lessonPaint = new Paint(), todayPaint = new Paint();
    private String[] weekText = new String[] { "日", "一", "二", "三", "四", "五", "六" };

    /**
     * 日历单元格被选择的监听器
     */
    public interface OnItemClickListener {
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.WHITE);
        density = getResources().getDisplayMetrics().density;
        weekPaint.setAntiAlias(true);
        weekPaint.setTypeface(Typeface.DEFAULT_BOLD);
        weekPaint.setTextSize(14 * density);
        datePaint.setAntiAlias(true);
        datePaint.setTextSize(16 * density);
        lessonPaint.setAntiAlias(true);
        lessonPaint.setColor(Color.parseColor("#FFEBD3"));
        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.STROKE);
        todayPaint.setStrokeWidth(2 * density);
        todayPaint.setColor(Color.parseColor("#5BC2D1"));
        selectedStartDate = selectedEndDate = new Date();
        // Kept on day 1, so month steps never land on a clamped day such as the 28th, and
        // firstCell counts back from the 1st.
        showMonth.set(Calendar.DAY_OF_MONTH, 1);
        setMonthRange();
    }

    private void setMonthRange() {
        Calendar c = (Calendar) showMonth.clone();
        beginDate = DateUtils.getYearAndMonthAndDay(c.getTime());
        // getActualMaximum gives the month's real length, so February ends on 28 or 29.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate = DateUtils.getYearAndMonthAndDay(c.getTime());
    }

    // 第一格（周日）的日期
    private Calendar firstCell() {
        Calendar c = (Calendar) showMonth.clone();
        // DAY_OF_WEEK is 1 for Sunday. A 1st on a Wednesday (4) steps back 3 days; a 1st on a
        // Sunday stays put.
        c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
        return c;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the full screen width and 7 rows of 48 dp; resolveSize lets the parent's spec
        // override both.
        setMeasuredDimension(resolveSize(getResources().getDisplayMetrics().widthPixels, widthMeasureSpec),
                resolveSize((int) (7 * 48 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Seven equal rows: row 0 holds the weekday names and rows 1 to 6 the dates. onTouchEvent
        // uses the same split.
        float cellWidth = getWidth() / 7f, cellHeight = getHeight() / 7f;
        for (int i = 0; i < 7; i++) {
            weekPaint.setColor(i == 0 || i == 6 ? Color.parseColor("#5BC2D1") : Color.BLACK);
            drawTextInRect(canvas, weekText[i], i * cellWidth, 0, (i + 1) * cellWidth, cellHeight, weekPaint);
        }
        // Rebuilt on each draw from the latest timetable, so a new timetable only needs a redraw
        // to appear.
        Set<String> lessonDays = lessonDays(schoolTimetable);
        String today = DateUtils.getYearAndMonthAndDay(new Date());
        int month = showMonth.get(Calendar.MONTH);
        Calendar c = firstCell();
        float radius = Math.min(cellWidth, cellHeight) / 2.5f;
        // Six rows of seven always suffice: at most 6 leading days plus 31 days makes 37 cells.
        for (int i = 0; i < 42; i++) {
            float left = (i % 7) * cellWidth, top = (i / 7 + 1) * cellHeight;
            float cx = left + cellWidth / 2f, cy = top + cellHeight / 2f;
            String day = DateUtils.getYearAndMonthAndDay(c.getTime());
            boolean inMonth = c.get(Calendar.MONTH) == month;
            // Lesson circles appear only in the shown month; today's outline appears in any cell.
            if (inMonth && lessonDays.contains(day)) {
                canvas.drawCircle(cx, cy, radius, lessonPaint);
            }
            if (day.equals(today)) {
                canvas.drawCircle(cx, cy, radius, todayPaint);
            }
            datePaint.setColor(inMonth ? Color.BLACK : Color.parseColor("#BFBFBF"));
            datePaint.setFakeBoldText(day.equals(today));
            drawTextInRect(canvas, c.get(Calendar.DATE) + "", left, top, left + cellWidth, top + cellHeight, datePaint);
            c.add(Calendar.DATE, 1);
        }
    }

    // 状态为 2、3、4 的课程所在的日期
    static Set<String> lessonDays(JSONArray orders) {
        Set<String> days = new HashSet<String>();
        // A null array gives an empty set, and orders without orderTeachDates add nothing.
        for (int i = 0; orders != null && i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            JSONArray teachDates = order.optJSONArray("orderTeachDates");
            for (int j = 0; teachDates != null && j < teachDates.length(); j++) {
                JSONObject teachDate = teachDates.optJSONObject(j);
                if (isLesson(order, teachDate)) {
                    days.add(teachDate.optString("teachDate"));
                }
            }
        }
        return days;
    }

    static boolean isLesson(JSONObject order, JSONObject teachDate) {
        String s = order.optString("status"), t = teachDate.optString("status");
        // A date counts when either the order's status or the date's own status is 2, 3 or 4.
        return "2".equals(s) || "3".equals(s) || "4".equals(s) || "2".equals(t) || "3".equals(t) || "4".equals(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Uses the same split as onDraw. Taps on the weekday row or outside the grid are
            // ignored.
            int row = (int) (event.getY() / (getHeight() / 7f)), col = (int) (event.getX() / (getWidth() / 7f));
            if (row >= 1 && row <= 6 && col >= 0 && col <= 6) {
                Calendar c = firstCell();
                // Offset from the first Sunday: row 2, column 3 is 10 days after it.
                c.add(Calendar.DATE, (row - 1) * 7 + col);
                Date downDate = c.getTime();
                // Multi-select alternates. When no range is complete, the tap closes it against
                // the stored start, swapping so the start is never after the end, and notifies.
                // The following tap only sets a new start and does not notify.
                if (isSelectMore) {
                    if (!completed) {
                        if (downDate.before(selectedStartDate)) {
                            selectedEndDate = selectedStartDate;
                            selectedStartDate = downDate;
                        } else {
                            selectedEndDate = downDate;
                        }
                        completed = true;
                        onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
                    } else {
                        selectedStartDate = selectedEndDate = downDate;
                        completed = false;
                    }
                } else {
                    selectedStartDate = selectedEndDate = downDate;
                    onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
                }
            }
        }
        // Consumes every event so that ACTION_UP is delivered to this view.
        return true;
    }

    /**
     * 在矩形中居中绘制文字
     */
    public static void drawTextInRect(Canvas canvas, String text, float left, float top, float right, float bottom,
            Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres horizontally by the measured width and vertically on the midpoint of ascent and
        // descent. Ascent is negative, so subtracting it moves the baseline down.
        canvas.drawText(text, (left + right - paint.measureText(text)) / 2f, (top + bottom - fm.ascent - fm.descent) / 2f,
                paint);
    }

    /**
     * 当前显示的年份与月，如 2016-3
     */
    public String getYearAndmonth() {
        return showMonth.get(Calendar.YEAR) + "-" + (showMonth.get(Calendar.MONTH) + 1);
    }

    public String clickLeftMonth() {
        // Steps one month back; the timetable stays as it is until setSchoolTimetable is called
        // again.
        showMonth.add(Calendar.MONTH, -1);
        setMonthRange();
        invalidate();
        return getYearAndmonth();
    }

    public String clickRightMonth() {
        showMonth.add(Calendar.MONTH, 1);
        setMonthRange();
        invalidate();
        return getYearAndmonth();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public boolean isSelectMore() {
        return isSelectMore;
    }

    public void setSelectMore(boolean isSelectMore) {
        this.isSelectMore = isSelectMore;
    }

    /**
     * 保存课表数据（可在子线程调用），下次绘制时标出有课的日期
     */
    public void setSchoolTimetable(JSONArray orders) {
        this.schoolTimetable = orders;
    }
}

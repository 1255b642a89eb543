/*
 * Draws one row of a weekly timetable as seven cells, one per date in weekDates, and reports taps
 * on those cells. onDraw and onTouchEvent both call findLesson with a cell's "yyyy-MM-dd" date and
 * the row's specific slot, so drawing and tapping resolve a cell to the same order and teach-date
 * pair. A filled cell shows courseName on its top half and tuname on its bottom half. It also
 * shows the avatar from the last lseaveWord entry in its top-right corner. Both specific and the
 * interface need to be set first: with a null specific no cell matches, and a tap dereferences the
 * interface.
 */
package com.learn.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.learn.common.DateUtils;
import com.learn.interfaces.ClassInfoViewInterface;
import com.ralnotec.xuema.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周课表的一行（上午/下午/晚上），7 格对应一周 7 天
 */
public class classInfoView extends View {
    // 时段："上午" | "下午" | "晚上"
    public String specific;
    private ClassInfoViewInterface classInfoViewInterface;
    /**
     * Array of orders, each with its own orderTeachDates array; null draws every cell empty.
     */
    private JSONArray schoolTimetable;
    /**
     * Dates of the columns from left to right; a column past its size stays empty and ignores
     * taps.
     */
    private List<Date> weekDates;
    // 留言头像，key 为完整的图片地址
    private Map<String, Bitmap> photos;
    /**
     * Pixels per dp, used to turn the 12 dp text, 64 dp height, 2 dp gap and 18 dp avatar into
     * pixels.
     */
    private float density;
    /**
     * Shared by every draw; onDraw changes cellPaint's color for each cell before filling it.
     */
    private Paint cellPaint = new Paint(), textPaint = new Paint();

    public classInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        cellPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants the full screen width and 64 dp of height, and resolveSize lets an exact or
        // smaller parent spec win. For example, at density 2 the wanted height is 128 px.
        setMeasuredDimension(resolveSize(getResources().getDisplayMetrics().widthPixels, widthMeasureSpec),
                resolveSize((int) (64 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each column gets a seventh of the width: 1080 px gives cells of about 154.29 px. At
        // density 3 the gap is 6 px, inset on every side of each cell.
        float cellWidth = getWidth() / 7f, height = getHeight(), gap = 2 * density;
        for (int i = 0; i < 7; i++) {
            float left = i * cellWidth;
            // A column with no date is treated like a day without a lesson and drawn as an empty
            // cell.
            JSONObject[] lesson = weekDates != null && i < weekDates.size()
                    ? findLesson(DateUtils.getYearAndMonthAndDay(weekDates.get(i))) : null;
            cellPaint.setColor(Color.parseColor(lesson != null ? "#FFEBD3" : "#F8F8F8"));
            canvas.drawRect(left + gap, gap, left + cellWidth - gap, height - gap, cellPaint);
            if (lesson == null) {
                continue;
            }
            // Text may use the cell width less four gaps, which leaves two gaps of margin on each
            // side.
            float w = cellWidth - 4 * gap;
            CalendarView.drawTextInRect(canvas, fit(lesson[0].optString("courseName"), w), left, 0, left + cellWidth,
                    height / 2, textPaint);
            CalendarView.drawTextInRect(canvas, fit(lesson[0].optString("tuname"), w), left, height / 2,
                    left + cellWidth, height, textPaint);
            // lesson[1] is the teach-date entry, and only the last element of its lseaveWord array
            // gives the avatar.
            JSONArray words = lesson[1].optJSONArray("lseaveWord");
            if (words != null && words.length() > 0 && photos != null) {
                // photos is keyed by full address, so the R.string.http base is prefixed to the
                // avatar path before lookup. A missing bitmap just skips the avatar.
                Bitmap photo = photos.get(getContext().getString(R.string.http)
                        + words.optJSONObject(words.length() - 1).optString("sendUserAvatar"));
                if (photo != null) {
                    float size = 18 * density;
                    canvas.drawBitmap(photo, null, new RectF(left + cellWidth - gap - size, gap, left + cellWidth - gap,
                            gap + size), null);
                }
            }
        }
    }

    // 截取能放进宽度的文字
    private String fit(String text, float width) {
        // breakText, measuring forward, returns how many leading characters fit in width, so the
        // result is the longest prefix that fits. For example, if six characters fit, six are kept
        // and no ellipsis is added.
        return text.substring(0, textPaint.breakText(text, true, width, null));
    }

    /**
     * 该日该时段的课：{订单, orderTeachDates 中的一项}，没有课返回 null
     */
    private JSONObject[] findLesson(String day) {
        JSONArray orders = schoolTimetable;
        // Scans every order and every teach date in array order and returns the first match. A
        // later duplicate for the same day and slot is never reached.
        for (int i = 0; orders != null && i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            JSONArray teachDates = order.optJSONArray("orderTeachDates");
            for (int j = 0; teachDates != null && j < teachDates.length(); j++) {
                JSONObject teachDate = teachDates.optJSONObject(j);
                // A match needs the same date text and the same slot as this row, and
                // CalendarView.isLesson must accept the pair.
                if (day.equals(teachDate.optString("teachDate")) && specific != null
                        && specific.equals(teachDate.optString("specificTime")) && CalendarView.isLesson(order, teachDate)) {
                    return new JSONObject[] { order, teachDate };
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Maps x to a column: on a 1080 px row, a release at x = 500 gives 500 / 154.29 = 3,
            // the fourth date.
            int col = (int) (event.getX() / (getWidth() / 7f));
            // A release outside columns 0 to 6, or on a column without a date, is dropped but
            // still consumed.
            if (weekDates != null && col >= 0 && col < 7 && col < weekDates.size()) {
                String day = DateUtils.getYearAndMonthAndDay(weekDates.get(col));
                JSONObject[] lesson = findLesson(day);
                JSONObject json;
                if (lesson != null) {
                    // The callback gets the teach-date entry, not the order.
                    json = lesson[1];
                } else {
                    // 空时段：没有留言，点击打开当天课表
                    json = new JSONObject();
                    try {
                        // When the slot has no lesson, the callback still gets the keys it reads:
                        // zero counts and an empty status.
                        json.put("tleaveword", "0").put("sleaveword", "0").put("status", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                classInfoViewInterface.setDownDate(this, day, json);
            }
        }
        // Returning true for every action keeps the gesture with this view, so ACTION_UP arrives
        // after ACTION_DOWN.
        return true;
    }

    public void setClassInfoViewInterface(ClassInfoViewInterface classInfoViewInterface) {
        this.classInfoViewInterface = classInfoViewInterface;
    }

    /**
     * 保存课表、本周日期与头像（可在子线程调用），由 invalidate 重绘
     */
    public void setSchoolTimetableAndDates(JSONArray orders, List<Date> weekDates, Map<String, Bitmap> photos) {
        // All three fields are replaced together. onDraw and onTouchEvent tolerate null for each
        // of them.
        this.schoolTimetable = orders;
        this.weekDates = weekDates;
        this.photos = photos;
    }
}

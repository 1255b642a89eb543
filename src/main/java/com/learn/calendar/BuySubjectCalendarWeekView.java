/*
 * Draws a one-week, Sunday-to-Saturday booking grid: a weekday title row, the day numbers, and
 * three rows of seven tappable cells for the forenoon, afternoon and night slots.
 * setCurrentWeekInfoList fixes the week and fills weekDate. onDraw paints each cell and stores its
 * rectangle in timeSlotArray, which onTouch then hit-tests, so touches only resolve to cells after
 * a draw. A cell is selectable when isDateEnabled clears it against the teachDates JSON and
 * todayString. Selections toggle into selectDates (date to slot names) up to maxSelectCount.
 * showCalendar is a shared scratch calendar that each user sets before reading.
 */
package com.learn.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ralnotec.xuema.R;
import com.learn.Myteacher.Myteachers_BuyActivity;
import com.learn.common.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周视图-触屏版
 * 按上午/下午/晚上显示一周的时间格，点击可选择课时
 */
public class BuySubjectCalendarWeekView extends View implements View.OnTouchListener {
	/**
	 * Kept for the Toast shown when the selection limit is reached.
	 */
	private Context context;
	private static final String TAG = "anCalendar";
	// 日历单元格监听器
	private OnItemClickListener onItemClickListener;
	// 控件表面板对象
	private Surface surface;
	// 日历画笔对象
	private Paint mPaint = new Paint();
	/**
	 * The week's first and last day as DateUtils.getYearAndMonthAndDay strings, refreshed by every
	 * setCurrentWeekInfoList call.
	 */
	public String beginDate, endDate;
	// 时间格
	private TimeSlotArray timeSlotArray = new TimeSlotArray(7 * 3);
	// 系统当前时间
	private Date today;
	/**
	 * Tomorrow's date as a string, set in onMeasure; isDateEnabled only enables dates whose string
	 * sorts after it.
	 */
	private String todayString = "";
	// 是否选择多个日期 -默认单个
	private boolean isSelectMore = false;
	// 点击的日期
	private Date downDate;
	// 已经选择多个日期
	private boolean completed = false;

	// 所包含的年份月份日期对象
	private Calendar showCalendar = Calendar.getInstance();

	/**
	 * Anchor date of the shown week; clickLeftWeek and clickRightWeek shift it by seven days and
	 * setCalendarData replaces it.
	 */
	private Calendar currentWeek = Calendar.getInstance();

	/**
	 * Parsed availability from setTeachDates: objects whose "teachdates" names a date and whose
	 * "dateSpecifics" list, by "pecifictime", the slots closed on that date. While null, every
	 * slot is disabled.
	 */
	private JSONArray teachDates;

	/**
	 * Index of the cell under the finger during a gesture, -1 between gestures; lets ACTION_MOVE
	 * toggle a cell only once on entering it.
	 */
	private int lastSelectIndex = -1;

	// 用户选择的开始时间
	private Date selectedStartDate;
	// 用户选择的结束时间
	private Date selectedEndDate;

	// 选择图标
	Bitmap bmpSelectDate1, bmpSelectDate0;

	/**
	 * Cap on selected slots summed over all dates; selectDateIndex refuses additions once the
	 * total reaches it.
	 */
	private int maxSelectCount = 2;
	/**
	 * Column 0..6 to that day's date string, Sunday first; feeds both isDateEnabled and the date
	 * stored in each cell.
	 */
	private SparseArray<String> weekDate = new SparseArray<String>();

	/**
	 * Date string to the set of slot names chosen on it. Dates left with no slots are removed, so
	 * summing the set sizes gives the selection count.
	 */
	private Map<String, Set<String>> selectDates = new HashMap<String, Set<String>>();

	/**
	 * 日历单元格被选择的监听器
	 */
	public interface OnItemClickListener {
		/**
		 * 日历单元格被选择的监听器
		 * 
		 * @param selectedStartDate
		 *            用户选择的开始日期
		 * @param selectedEndDate
		 *            用户选择的结束日期
		 * @param downDate
		 *            用户点击日期
		 */
		public void OnItemClick(Date selectedStartDate, Date selectedEndDate,
				Date downDate);
	}
	/**
	 * Time of the last limit Toast, so it shows at most once per two seconds.
	 */
	private long toastShowBeginTime;

	/**
	 * Both constructors go through init, so the view starts on the current week however it is
	 * created.
	 */
	public BuySubjectCalendarWeekView(Context context, AttributeSet attrs) {		
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public BuySubjectCalendarWeekView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * 初始数据
	 */
	private void init() {
		// 在Android中很多View都是没有背景的，View的背景默认是透明的，如果在没有背景的情况下不重写View的onDraw()方法，onDraw()是不会被调用的
		setWillNotDraw(false);
		// today drives the day-number highlight and, in onMeasure, todayString.
		today = new Date();
		// 初始化收尾日期
		selectedEndDate = today;
		// Provisional values; setCurrentWeekInfoList below replaces both with the week's Sunday
		// and Saturday.
		selectedStartDate = today;

		currentWeek.setTime(today);

		surface = new Surface();
		// density only feeds the border width; the layout sizes are computed later in
		// Surface.init, called from onLayout.
		surface.density = getResources().getDisplayMetrics().density;
		setBackgroundColor(surface.bgColor);
		setOnTouchListener(this);
		
		// Markers drawn on enabled cells: select_date_1 when the cell is selected, select_date_0
		// when it is not.
		bmpSelectDate1 = BitmapFactory.decodeResource(getResources(),R.drawable.select_date_1);
		bmpSelectDate0 = BitmapFactory.decodeResource(getResources(),R.drawable.select_date_0);
		
		// A zero offset keeps currentWeek at today and only computes that week's dates.
		setCurrentWeekInfoList(0);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the incoming measure specs: width is the screen width and height two fifths of
		// the screen height, e.g. 1080 by 768 on a 1080x1920 display.
		surface.width = getResources().getDisplayMetrics().widthPixels;
		surface.height = getResources().getDisplayMetrics().heightPixels*2/5;
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(surface.width,
				MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(surface.height,
				MeasureSpec.EXACTLY);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

		// 处理todayString
		showCalendar.setTime(today);
		// Tomorrow is used, so with the strict comparison in isDateEnabled neither today nor
		// tomorrow sorts after it.
		showCalendar.add(Calendar.DATE, 1);
		todayString = DateUtils.toStringYearMonthDay(showCalendar);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Geometry and paints are rebuilt only when the bounds change; since onMeasure fixes the
		// size, this normally happens on the first layout.
		if (changed) {
			surface.init();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * 绘制星期标题
	 * 
	 * @param canvas
	 */
	protected void onDrawWeekTitle(Canvas canvas) {
		// Titles start at monthHeight, which Surface.init sets to 0, one cellWidth per column
		// after paddingLeft.
		float y = surface.monthHeight;
		Paint curPaint = surface.weekPaint;
		for (int i = 0; i < surface.weekText.length; i++) {
			float x = surface.paddingLeft + i * surface.cellWidth;
			// Columns 0 and 6 are Sunday and Saturday, drawn with twoPaint's accent colour.
			if (i == 0 || i == 6) {
				curPaint = surface.twoPaint;
			} else {
				curPaint = surface.weekPaint;
			}
			CalendarView.drawTextInRect(canvas, surface.weekText[i], x, y, x
					+ surface.cellWidth, y + surface.cellHeight, curPaint);

		}
	}

	/**
	 * 绘制星期号
	 * 
	 * @param canvas
	 */
	private void onDrawWeekNumber(Canvas canvas) {
		// The month of the week's last day. Days whose month differs from it are drawn in
		// otherColor without a circle.
		showCalendar.setTime(selectedEndDate);
		int curM = showCalendar.get(Calendar.MONTH);
		showCalendar.setTime(today);
		// Today is matched by DAY_OF_YEAR alone.
		int cDay = showCalendar.get(Calendar.DAY_OF_YEAR);
		// Starts at the week's Sunday set by setCurrentWeekInfoList and advances one day per
		// column.
		showCalendar.setTime(selectedStartDate);
		// Reapplied on each draw because onDraw's slot labels set datePaint to size 25 or 20 after
		// this method runs.
		surface.datePaint.setTextSize(surface.cellTextSize);
		for (int i = 0; i < 7; i++) {
			int textColor = surface.selectMonthTextColor;
			int textStyle = Typeface.NORMAL;
			boolean drawCircle = true;
			// Today's number gets borderColor (white) and BOLD, which drawCellText turns into a
			// filled black disc behind it.
			if (cDay == showCalendar.get(Calendar.DAY_OF_YEAR)) {
				textColor = surface.borderColor;
				textStyle = Typeface.BOLD;// 是否处理白色字体改成其他深色
			}
			int month = showCalendar.get(Calendar.MONTH);
			// 上下月补充日期
			if (curM != month) {
				textColor = surface.otherColor;
				drawCircle = false;
			}
			surface.datePaint.setColor(textColor);
			drawCellText(canvas, i, showCalendar, surface.datePaint, textStyle,
					drawCircle);
			showCalendar.add(Calendar.DATE, 1);

		}
	}

	/**
	 * 绘制日历日期
	 * 
	 * @param canvas
	 * @param index
	 *            绘制位置序号
	 * @param calendar
	 *            显示的日期
	 * @param cellPaint
	 *            画笔
	 * @param textStyle
	 *            字体类型
	 */
	private void drawCellText(Canvas canvas, int index, Calendar calendar,
			Paint cellPaint, int textStyle, boolean drawCircle) {
		// Index 0..6 maps to column index+1 and row 1, so the numbers sit just below weekHeight;
		// e.g. index 3 gives cX = paddingLeft + 3 * cellWidth.
		int x = getXByIndex(index);
		int y = getYByIndex(index);
		float cY = surface.monthHeight + surface.weekHeight + (y - 1)
				* surface.cellHeight;
		float cX = surface.paddingLeft + surface.cellWidth * (x - 1);

		// textStyle only chooses which circle to draw; it is never applied to the paint.
		if (textStyle == Typeface.BOLD) {
			// 用圆圈标记当天时间
			float cy = cY + surface.cellHeight / 2f;
			// Radius is cellWidth / 3.5 and the centre is nudged right by cellWidth / 30.
			float cx = cX + surface.cellWidth / 2f + surface.cellWidth / 30f;
			canvas.drawCircle(cx, cy, surface.cellWidth / 3.5f,
					surface.todayPaint);
		} else if (drawCircle) {
			// 绘制圆圈
			float cy = cY + surface.cellHeight / 2f;
			float cx = cX + surface.cellWidth / 2f + surface.cellWidth / 30f;
			canvas.drawCircle(cx, cy, surface.cellWidth / 3.5f,
					surface.circlePaint);

		}
		CalendarView.drawTextInRect(canvas, calendar.get(Calendar.DATE) + "",
				cX, cY, cX + surface.cellWidth, cY + surface.cellHeight,
				cellPaint);
	}

	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {

		Log.d(TAG, "onDraw");
		// 画边框
		canvas.drawPath(surface.boxPath, surface.borderPaint);
		// 画周标题
		onDrawWeekTitle(canvas);
		// 画日期
		onDrawWeekNumber(canvas);

		// Base row top; with weekHeight 99.8 it is 74.85 * 3 + 10 = 234.55. Slot cells are 10 px
		// taller and 10 px narrower than the Surface cell, leaving a 10 px gap between columns
		// (121.4 by 130.3 in this example).
		float cY = surface.monthHeight + surface.weekHeight * 3 / 4f;
		cY = cY * 3 + 10;// 10为间隔
		float cellHeight = surface.cellHeight + 10;
		float cellWidth = surface.cellWidth - 10;
		// 画上午
		for (int i = 0; i < 7; i++) {
			boolean isSelect = isDateEnabled(weekDate.get(i), TimeSlot.FORENOON);
			if (isSelect) {
				mPaint.setColor(surface.bgSelectedColor);
			} else {
				mPaint.setColor(surface.bgUnselectedColor);
			}
			float cX = i * surface.cellWidth;
			cX = cX + surface.paddingLeft;
			// Column 0 also stacks the slot name's two characters in the left padding: 50 px left
			// of the cell on views taller than 480 px, else 30 px.
			if (i == 0) {
				surface.datePaint.setColor(Color.BLACK);
				surface.datePaint.setFakeBoldText(false);
				if (surface.height > 480) {
					surface.datePaint.setTextSize(25);
					canvas.drawText(TimeSlot.FORENOON.charAt(0) + "", cX - 50,
							cY + 35, surface.datePaint);
					canvas.drawText(TimeSlot.FORENOON.charAt(1) + "", cX - 50,
							cY + 70, surface.datePaint);
				} else {
					surface.datePaint.setTextSize(20);
					canvas.drawText(TimeSlot.FORENOON.charAt(0) + "", cX - 30,
							cY + 25, surface.datePaint);
					canvas.drawText(TimeSlot.FORENOON.charAt(1) + "", cX - 30,
							cY + 50, surface.datePaint);
				}
			}

			canvas.drawRect(cX, cY, cX + cellWidth, cY + cellHeight, mPaint);
			// Must run before setSelectImg, which hit-tests this cell's own top-left corner
			// against the rectangle stored here.
			timeSlotArray.setTimeSlot(i, weekDate.get(i), TimeSlot.FORENOON,
					(int) cX, (int) cY, (int) (cX + cellWidth),
					(int) (cY + cellHeight));
			// Only enabled cells get a marker; disabled ones show just the grey background.
			if (isSelect) {
				// 标示选择
				setSelectImg(canvas, i, cX, cY, cellWidth, cellHeight);
			}
		}
		cY = surface.monthHeight + surface.weekHeight * 3 / 4f;// 重置
		// Afternoon row: same base plus 20 px and one cell height, e.g. 224.55 + 20 + 121.4 =
		// 365.95, leaving a 10 px gap under the forenoon row.
		cY = cY * 3 + 10 * 2 + cellHeight;// 画下午选择
		for (int i = 0; i < 7; i++) {
			boolean isSelect = isDateEnabled(weekDate.get(i), TimeSlot.AFTERNOON);
			if (isSelect) {
				mPaint.setColor(surface.bgSelectedColor);
			} else {
				mPaint.setColor(surface.bgUnselectedColor);
			}
			float cX = i * surface.cellWidth;
			cX = cX + surface.paddingLeft;
			if (i == 0) {
				surface.datePaint.setColor(Color.BLACK);
				surface.datePaint.setFakeBoldText(false);
				if (surface.height > 480) {
					surface.datePaint.setTextSize(25);
					canvas.drawText(TimeSlot.AFTERNOON.charAt(0) + "", cX - 50,
							cY + 35, surface.datePaint);
					canvas.drawText(TimeSlot.AFTERNOON.charAt(1) + "", cX - 50,
							cY + 70, surface.datePaint);
				} else {
					surface.datePaint.setTextSize(20);
					canvas.drawText(TimeSlot.AFTERNOON.charAt(0) + "", cX - 30,
							cY + 25, surface.datePaint);
					canvas.drawText(TimeSlot.AFTERNOON.charAt(1) + "", cX - 30,
							cY + 50, surface.datePaint);
				}
			}

			canvas.drawRect(cX, cY, cX + cellWidth, cY + cellHeight, mPaint);

			// Afternoon cells occupy indices 7..13.
			timeSlotArray.setTimeSlot(7 + i, weekDate.get(i),
					TimeSlot.AFTERNOON, (int) cX, (int) cY,
					(int) (cX + cellWidth), (int) (cY + cellHeight));
			if (isSelect) {
				// 标示选择
				setSelectImg(canvas, 7 + i, cX, cY, cellWidth, cellHeight);
			}
		}
		cY = surface.monthHeight + surface.weekHeight * 3 / 4f;// 重置
		// Night row follows, e.g. 224.55 + 30 + 242.8 = 497.35; its bottom at 618.75 fits inside
		// the 768 px height.
		cY = cY * 3 + 10 * 3 + 2 * cellHeight;// 画晚上选择
		for (int i = 0; i < 7; i++) {
			boolean isSelect = isDateEnabled(weekDate.get(i), TimeSlot.NIGHT);
			if (isSelect) {
				mPaint.setColor(surface.bgSelectedColor);
			} else {
				mPaint.setColor(surface.bgUnselectedColor);
			}
			float cX = i * surface.cellWidth;
			cX = cX + surface.paddingLeft;
			if (i == 0) {
				surface.datePaint.setColor(Color.BLACK);
				surface.datePaint.setFakeBoldText(false);
				if (surface.height > 480) {
					surface.datePaint.setTextSize(25);
					canvas.drawText(TimeSlot.NIGHT.charAt(0) + "", cX - 50,
							cY + 35, surface.datePaint);
					canvas.drawText(TimeSlot.NIGHT.charAt(1) + "", cX - 50,
							cY + 70, surface.datePaint);
				} else {
					surface.datePaint.setTextSize(20);
					canvas.drawText(TimeSlot.NIGHT.charAt(0) + "", cX - 30,
							cY + 25, surface.datePaint);
					canvas.drawText(TimeSlot.NIGHT.charAt(1) + "", cX - 30,
							cY + 50, surface.datePaint);
				}
			}

			canvas.drawRect(cX, cY, cX + cellWidth, cY + cellHeight, mPaint);

			// Night cells occupy indices 14..20.
			timeSlotArray.setTimeSlot(14 + i, weekDate.get(i), TimeSlot.NIGHT,
					(int) cX, (int) cY, (int) (cX + cellWidth),
					(int) (cY + cellHeight));
			if (isSelect) {
				// 标示选择
				setSelectImg(canvas, 14 + i, cX, cY, cellWidth, cellHeight);
			}
		}

		super.onDraw(canvas);
	}

	/**
	 * 查询给定时间是否可选定
	 * 
	 * @param date
	 * @param specificTime
	 * @return
	 */
	public boolean isDateEnabled(String date, String specificTime) {
		// With no teachDates (never set, or unparseable), every slot is disabled.
		if (teachDates != null) {
			try {
				for (int i = 0; i < teachDates.length(); i++) {
					JSONObject teacheDate = teachDates.getJSONObject(i);
					String teachdates = teacheDate.getString("teachdates");
					// A date may appear in several entries; each matching entry's slots are
					// checked.
					if (date.equals(teachdates)) {
						JSONArray specific = teacheDate
								.getJSONArray("dateSpecifics");
						for (int j = 0; j < specific.length(); j++) {
							// A listed slot name closes the slot whatever the date's position.
							if (specificTime.equals(specific
									.getJSONObject(j).getString(
											"pecifictime"))) {
								return false;
							}
						}
					}
				}
				// Otherwise the slot is open only when the date string sorts after todayString;
				// this is a string comparison, not a date comparison.
				if (date.compareTo(todayString) > 0) {
					return true;
				} else {
					return false;
				}
			} catch (JSONException e) {
				// A malformed entry, e.g. one missing "dateSpecifics", leaves the slot disabled.
				e.printStackTrace();
			}
			return false;
		} else {
			return false;
		}

	}

	/**
	 * 标出是否选中
	 * 
	 * @param canvas
	 * @param i
	 * @param cX
	 * @param cY
	 * @param cellWidth
	 * @param cellHeight
	 */
	public void setSelectImg(Canvas canvas, int i, float cX, float cY,
			float cellWidth, float cellHeight) {
		Bitmap mBmp0 = bmpSelectDate1;
		// Hit-tests the truncated top-left corner; Rect.contains includes the left and top edges,
		// so the point lands in this cell's own rectangle.
		if (isSelected((int) cX, (int) cY)) {
			mBmp0 = bmpSelectDate1;
		} else {
			mBmp0 = bmpSelectDate0;
		}
		int imgW = mBmp0.getWidth();
		int imgH = mBmp0.getHeight();

		// Centres the bitmap, e.g. a 130 px cell and a 60 px image give a 35 px offset.
		cX = (cellWidth - imgW) / 2 + cX;
		cY = (cellHeight - imgH) / 2 + cY;
		canvas.drawBitmap(mBmp0, cX, cY, null);
	}

	/**
	 * 清除所有选择条件
	 */
	public void clearSelect() {
		// Does not invalidate, so markers stay until the next redraw.
		selectDates.clear();
	}

	/**
	 * 获取用户选择的开始时间
	 * 
	 * @return 用户选择开始时间
	 */
	public Date getSelectedStartDate() {
		return selectedStartDate;
	}

	/**
	 * 获取用户选择的结束时间
	 * 
	 * @return 用户选择结束时间
	 */
	public Date getSelectedEndDate() {
		return selectedEndDate;
	}

	/**
	 * 根据被点击的序号返回被点击所在行的X坐标;
	 * 
	 * @param index
	 *            被点击日期的序号
	 * @return 返回该序号所在列的X坐标
	 */
	private int getXByIndex(int index) {
		// One-based column, e.g. index 9 gives 3.
		return index % 7 + 1;
	}

	/**
	 * 根据被点击的序号返回被点击所在行的y坐标;
	 * 
	 * @param index
	 *            被点击日期的序号
	 * @return 返回该序号所在行的Y坐标
	 */
	private int getYByIndex(int index) {
		// One-based row, e.g. index 9 gives 2.
		return index / 7 + 1;
	}

	/**
	 * 获取当前显示的年份与所在月
	 * 
	 * @return 当前显示的年份与月
	 */
	public String getYearAndmonth() {
		int year = currentWeek.get(Calendar.YEAR);
		// MONTH is zero-based; the result is not zero-padded, so March yields the year followed by
		// "-3".
		int month = currentWeek.get(Calendar.MONTH) + 1;
		return year + "-" + month;
	}

	/**
	 * 切换至上一周
	 */
	public String clickLeftWeek() {

		// A seven-day step keeps the weekday, so the recomputed Sunday moves exactly one week;
		// selectDates keeps selections from other weeks.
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

	/**
	 * 设置日历要显示的时间
	 * 
	 * @param date
	 */
	public void setCalendarData(Date date) {
		// Moves currentWeek and rebuilds weekDate, beginDate and endDate for its week.
		currentWeek.setTime(date);
		setCurrentWeekInfoList(0);
		invalidate();
	}

	/**
	 * 读取日历当前显示的时间
	 */
	public void getCalendatData() {
		currentWeek.getTime();

	}

	/**
	 * 获取是否是选择模式
	 * 
	 * @return
	 */
	public boolean isSelectMore() {
		return isSelectMore;
	}

	/**
	 * 设置是否多选日期
	 * 
	 * @param isSelectMore
	 */
	public void setSelectMore(boolean isSelectMore) {
		this.isSelectMore = isSelectMore;
	}

	/**
	 * 选中或取消给定坐标所在的时间格
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean selectDateIndex(int x, int y) {
		// Uses rectangles from the last onDraw; before any draw they are all empty, contain no
		// point, and nothing is found.
		TimeSlot slot = timeSlotArray.findTimeSlot(x, y);
		if (slot != null) {
			Set<String> dates = selectDates.get(slot.date);
			// Tapping a selected cell removes it, and an emptied date entry is dropped so the
			// count stays correct.
			if (dates != null && dates.contains(slot.slot)) {
				// 日期存在
				dates.remove(slot.slot);
				if (dates.size() == 0) {
					selectDates.remove(slot.date);
				}
				invalidate();
				return true;
			} else {
				// Counts across all dates, e.g. with maxSelectCount 2 and two slots chosen, a
				// third tap is refused.
				int count = 0;
				for (Set<String> strings : selectDates.values()) {
					count += strings.size();
				}
				if (count < maxSelectCount) {
					// May already exist when another slot of the same date is selected.
					dates = selectDates.get(slot.date);
					if (dates == null) {
						dates = new HashSet<String>();
					}
					dates.add(slot.slot);
					selectDates.put(slot.date, dates);
					invalidate();
					return true;
				} else {
					long currentTimeMillis = System.currentTimeMillis();
					// Limits the Toast to one per 2000 ms while a drag keeps hitting the cap.
					if(currentTimeMillis-toastShowBeginTime>2000){
						toastShowBeginTime = currentTimeMillis;
						Toast.makeText(context, "购买的课时已选完", Toast.LENGTH_SHORT).show();
					}
					
					return false;
				}
			}
		}
		// Point outside every cell: nothing changes.
		return false;
	}

	/**
	 * 获取给定坐标所在时间格的序号
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public int clickDateIndex(int x, int y) {
		// Returns 0 when no cell contains the point.
		return timeSlotArray.getSelected(x, y);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// A miss maps to index 0, the Sunday forenoon, but selectDateIndex then finds no cell and
		// changes nothing.
		int index = clickDateIndex(x, y);
		String specificTime = null;
		boolean isSpecificsEnabled = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 手指接触屏幕
			lastSelectIndex = index;
			// The index range picks the row: 0..6 forenoon, 7..13 afternoon, 14..20 night;
			// subtracting 7 or 14 gives the weekDate column.
			if (index < 7) {
				specificTime = TimeSlot.FORENOON;
				isSpecificsEnabled = isDateEnabled(weekDate.get(index),
						specificTime);
			} else if (index >= 7 && index < 14) {
				specificTime = TimeSlot.AFTERNOON;
				isSpecificsEnabled = isDateEnabled(weekDate.get(index - 7),
						specificTime);
			} else if (index >= 14 && index < 21) {
				specificTime = TimeSlot.NIGHT;
				isSpecificsEnabled = isDateEnabled(weekDate.get(index - 14),
						specificTime);
			}

			if (isSpecificsEnabled) {
				selectDateIndex(x, y);
				// Keeps the buying screen's scroll view from intercepting the drag, so sliding
				// across cells keeps selecting; only done when the down lands on an enabled cell.
				if (Myteachers_BuyActivity.scrollview != null) {
					Myteachers_BuyActivity.scrollview.requestDisallowInterceptTouchEvent(true);
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			// Toggles only on entering a new cell, so moving inside one does not flip it again;
			// re-entering a cell later does flip it.
			if (lastSelectIndex != index) {
				lastSelectIndex = index;
				if (index < 7) {
					specificTime = TimeSlot.FORENOON;
					isSpecificsEnabled = isDateEnabled(weekDate.get(index),
							specificTime);
				} else if (index >= 7 && index < 14) {
					specificTime = TimeSlot.AFTERNOON;
					isSpecificsEnabled = isDateEnabled(weekDate.get(index - 7),
							specificTime);
				} else if (index >= 14 && index < 21) {
					specificTime = TimeSlot.NIGHT;
					isSpecificsEnabled = isDateEnabled(weekDate.get(index - 14),
							specificTime);
				}
				if (isSpecificsEnabled) {
					selectDateIndex(x, y);
				}
				
			}
			break;
		case MotionEvent.ACTION_UP:
			// Ends the gesture and lets the scroll view intercept touches again.
			lastSelectIndex = -1;
			// 手指移开屏幕
			if (Myteachers_BuyActivity.scrollview != null) {
				Myteachers_BuyActivity.scrollview.requestDisallowInterceptTouchEvent(false);
			}
			if (downDate != null) {
				if (isSelectMore) {
					if (!completed) {
						if (downDate.before(selectedStartDate)) {
							selectedEndDate = selectedStartDate;
							selectedStartDate = downDate;
						} else {
							selectedEndDate = downDate;
						}
						completed = true;
						onItemClickListener.OnItemClick(selectedStartDate,
								selectedEndDate, downDate);
					} else {
						selectedEndDate = downDate;
						selectedStartDate = downDate;
						completed = false;
					}
				} else {
					selectedEndDate = downDate;
					selectedStartDate = downDate;
					onItemClickListener.OnItemClick(selectedStartDate,
							selectedEndDate, downDate);
				}
				invalidate();
			}
			break;
		}
		// Always consumes the event so that MOVE and UP events keep arriving.
		return true;
	}

	/**
	 * 设置日历单元格被选择的监听器
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;

	}

	public Map<String, Set<String>> getSelectInfo() {

		// Returns the live map, so a caller's changes alter the view's selection.
		return selectDates;
	}

	/**
	 * Same total that selectDateIndex compares with maxSelectCount.
	 */
	public int getSelectCount() {
		int count = 0;
		for (Set<String> strings : selectDates.values()) {
			count += strings.size();
		}
		return count;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return 当前时间的日历对象
	 */
	public Calendar getCurrentMonday() {
		// Returns the current moment; no shift to a particular weekday is made.
		GregorianCalendar currentDate = new GregorianCalendar();
		currentDate.getTime();

		Calendar c = Calendar.getInstance();
		c.setTime(currentDate.getTime());

		return c;

	}

	/**
	 * Moves currentWeek by addday days, then finds the week's Sunday by subtracting DAY_OF_WEEK -
	 * 1 (SUNDAY is 1), e.g. a Wednesday (4) steps back 3 days. That Sunday and the Saturday six
	 * days later become selectedStartDate/selectedEndDate and beginDate/endDate, and weekDate
	 * receives all seven dates.
	 */
	public void setCurrentWeekInfoList(int addday) {
		currentWeek.add(Calendar.DAY_OF_MONTH, addday);
		showCalendar.setTime(currentWeek.getTime());
		showCalendar.add(Calendar.DAY_OF_MONTH,
				-showCalendar.get(Calendar.DAY_OF_WEEK) + 1);
		selectedStartDate = showCalendar.getTime();
		showCalendar.add(Calendar.DAY_OF_MONTH, 6);
		selectedEndDate = showCalendar.getTime();
		beginDate = DateUtils.getYearAndMonthAndDay(selectedStartDate);
		endDate = DateUtils.getYearAndMonthAndDay(selectedEndDate);
		// 设置当前日期
		showCalendar.setTime(selectedStartDate);
		for (int i = 0; i < 7; i++) {

			weekDate.put(i, DateUtils.getYearAndMonthAndDay(showCalendar
					.getTime()));
			showCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * 时间片
	 * 
	 */
	class TimeSlot {
		/**
		 * Slot names are stored in selectDates, compared with "pecifictime" values, and their two
		 * characters label the rows.
		 */
		public static final String FORENOON = "上午";
		public static final String AFTERNOON = "下午";
		public static final String NIGHT = "晚上";

		public void setData(TimeSlot obj) {
			slot = obj.slot;
			date = obj.date;
		}

		/**
		 * Overloads rather than overrides Object.equals, so hash-based collections never call it.
		 */
		public boolean equals(TimeSlot obj) {
			return (obj == this) || (slot.equals(obj.slot) && date.equals(obj.date));
		}

		public String slot = "";
		public String date = "";
	}

	class TimeSlotGrid extends TimeSlot {
		/**
		 * Screen area of the cell, rewritten on every draw.
		 */
		public Rect rect = new Rect();
	}

	class TimeSlotArray {
		public TimeSlotArray(int size) {
			// Every slot is pre-filled, so setTimeSlot and the lookups never meet null; rectangles
			// start empty and match no point until drawn.
			items = new TimeSlotGrid[size];
			for (int i = 0; i < size; i++) {
				items[i] = new TimeSlotGrid();
			}
		}

		public boolean contains(int index, int x, int y) {
			TimeSlotGrid node = items[index];
			return node.rect.contains(x, y);
		}

		public void setTimeSlot(int index, String date, String slot, int x1,
				int y1, int x2, int y2) {
			TimeSlotGrid node = items[index];
			node.slot = slot;
			node.date = date;
			node.rect.set(x1, y1, x2, y2);
		}

		public void setTimeSlot(int index, Date date, int x1, int y1, int x2,
				int y2) {
			TimeSlotGrid node = items[index];
			node.rect.set(x1, y1, x2, y2);
		}

		public TimeSlot findTimeSlot(int x, int y) {
			for (int i = 0; i < items.length; i++) {
				// Cells are separated by gaps, so a point matches at most one of them.
				if (items[i].rect.contains(x, y)) {
					return items[i];
				}
			}
			return null;
		}

		public int getSelected(int x, int y) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].rect.contains(x, y)) {
					return i;
				}
			}
			// A miss is indistinguishable from a hit on cell 0; findTimeSlot returns null instead
			// and is what tells them apart.
			return 0;
		}

		private TimeSlotGrid[] items = null;
	}

	/**
	 * Sizes and paints shared by all drawing; sizes are valid only after init runs from onLayout.
	 */
	private class Surface {
		public int width;
		public int height;
		public float weekHeight;
		public float cellHeight;
		private int paddingLeft = 40;
		public float cellWidth;
		public float borderWidth;
		private int textColor = Color.BLACK;
		private int twotextColor = Color.parseColor("#5BC2D1");
		private int selectMonthTextColor = Color.parseColor("#BFBFBF");
		private int btnColor = Color.parseColor("#666666");
		private int borderColor = Color.parseColor("#FFFFFF");
		private int otherColor = Color.parseColor("#BFBFBF");
		public int bgColor = Color.parseColor("#FFFFFF");
		public int bgSelectedColor = Color.parseColor("#FFEBD3");
		public int bgUnselectedColor = Color.parseColor("#F8F8F8");
		public int cellSelectedColor = Color.parseColor("#99CCFF");

		/**
		 * border Paint
		 */
		public Paint borderPaint;

		/**
		 * week paint
		 */
		public Paint weekPaint;
		public Paint twoPaint;

		/**
		 * month text paint
		 */
		public Paint monthPaint;

		public Paint circlePaint = new Paint();

		public Paint todayPaint = new Paint();

		public Paint datePaint;

		/**
		 * cell background
		 */
		public Paint cellBgPaint;

		/**
		 * border boxPath paint
		 */
		public Path boxPath;

		/**
		 * month change button paint
		 */
		public Paint monthChangeBtnPaint;

		public float monthHeight;

		public float density;

		public float cellTextSize = 20;

		/**
		 * week text
		 */

		public String[] weekText = new String[] { "日", "一", "二", "三", "四", "五",
				"六" };

		public void init() {
			// With height 768: avg 109.7, weekHeight (avg * 1.3) * 0.7 = 99.8, cellHeight (768 -
			// 99.8) / 6 = 111.4; width 1080 gives paddingLeft 98 by integer division and cellWidth
			// 140.3.
			float avg = height / 7F;
			monthHeight = 0;
			paddingLeft = width / 11;
			weekHeight = (float) ((avg + avg * 0.3f) * 0.7);
			cellHeight = (height - monthHeight - weekHeight) / 6f;
			cellWidth = (width - paddingLeft) / 7f;

			/**
			 * border border
			 */
			borderPaint = new Paint();
			borderPaint.setColor(borderColor);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderWidth = (float) (0.5 * density);
			// At least 1 px, e.g. density 1.5 gives 0.75, which is raised to 1.
			borderWidth = borderWidth < 1 ? 1 : borderWidth;
			borderPaint.setStrokeWidth(borderWidth);

			monthPaint = new Paint();
			monthPaint.setColor(textColor);
			monthPaint.setAntiAlias(true);
			float monthTextSize = cellHeight * 0.3f;
			monthPaint.setTextSize(monthTextSize);

			/**
			 * week title
			 */
			weekPaint = new Paint();
			weekPaint.setColor(textColor);
			weekPaint.setAntiAlias(true);
			twoPaint = new Paint();
			twoPaint.setColor(twotextColor);
			weekPaint.setAntiAlias(true);
			float weekTextSize = weekHeight * 0.4f;
			weekPaint.setTextSize(weekTextSize);
			weekPaint.setTypeface(Typeface.DEFAULT_BOLD);
			twoPaint.setTextSize(weekTextSize);
			twoPaint.setTypeface(Typeface.DEFAULT_BOLD);

			datePaint = new Paint();
			datePaint.setColor(textColor);
			datePaint.setAntiAlias(true);
			// Half a cell height, 55.7 in the example; onDrawWeekNumber reapplies it before each
			// draw.
			cellTextSize = cellHeight * 0.5f;
			datePaint.setTextSize(cellTextSize);
			boxPath = new Path();
			// Top edge, a line under the week title, five horizontal lines one cellHeight apart,
			// and vertical lines at multiples of cellWidth measured from x = 0.
			boxPath.rLineTo(width, 0); // line 1 tilte 上边线
			boxPath.moveTo(0, monthHeight + weekHeight); // 周下边线
			boxPath.rLineTo(width, 0); // line 2
			for (int i = 1; i < 6; i++) { // line3-8
				boxPath.moveTo(0, monthHeight + weekHeight + i * cellHeight);
				boxPath.rLineTo(width, 0);
				boxPath.moveTo(i * cellWidth, monthHeight);
				boxPath.rLineTo(0, height - monthHeight);
			}
			boxPath.moveTo(cellWidth * 6, monthHeight); // line 9
			boxPath.rLineTo(0, height - monthHeight);
			/**
			 * month change button
			 */
			monthChangeBtnPaint = new Paint();
			monthChangeBtnPaint.setAntiAlias(true);
			monthChangeBtnPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			monthChangeBtnPaint.setColor(btnColor);
			/**
			 * cell background
			 */
			cellBgPaint = new Paint();
			cellBgPaint.setAntiAlias(true);
			cellBgPaint.setStyle(Paint.Style.FILL);
			cellBgPaint.setColor(cellSelectedColor);
			circlePaint.setAntiAlias(true);
			circlePaint.setStyle(Paint.Style.STROKE);
			// Outlines the other days in the same grey as their text.
			circlePaint.setColor(selectMonthTextColor);
			todayPaint.setAntiAlias(true);
			// Uses the default fill style, giving the solid disc behind today.
			todayPaint.setColor(Color.BLACK);

		}

	}

	/**
	 * 设置最多可选的课时数
	 * 
	 * @param count
	 */
	public void setMaxSelectCount(int count) {
		// Lowering the cap keeps selections already made; only new additions are blocked.
		maxSelectCount = count;
	}

	public void setTeachDates(String returnDate) {
		// Cleared first so a failed parse leaves null and disables every slot rather than keeping
		// the old data; no redraw is requested here.
		teachDates = null;
		try {
			teachDates = new JSONArray(returnDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the cell at the point has its slot in selectDates for its date, using the same
	 * hit-test as selectDateIndex.
	 */
	public boolean isSelected(int x, int y) {
		TimeSlot slot = timeSlotArray.findTimeSlot(x, y);
		if (slot != null) {
			Set<String> dates = selectDates.get(slot.date);
			if (dates != null && dates.contains(slot.slot)) {
				return true;
			}
		}
		return false;
	}

}

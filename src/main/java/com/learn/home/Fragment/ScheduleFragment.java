/*
 * Shows a student's lesson schedule in one of two modes: a month calendar or a week grid with
 * morning, afternoon and evening rows. onCreateView wires the views, starts in month mode and
 * loads that month's orders. Each load runs order/findOrderByDate on a worker thread, then posts a
 * message to schoolTimetableHandler, which redraws on the main thread (what 0 for month, 1 for
 * week, -1 for a failed month request). Touches on the month and week buttons switch modes.
 * weekShow must run before getWeekSchoolTimetable, because it assigns the three row views the week
 * load fills.
 */
package com.learn.home.Fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotec.xuema.R;
import com.learn.application_cun.Mycuncu;
import com.learn.base.BaseFragment;
import com.learn.calendar.CalendarView;
import com.learn.calendar.CalendarWeekView;
import com.learn.calendar.classInfoView;
import com.learn.common.CommonLoading;
import com.learn.common.DateUtils;
import com.learn.common.HttpConnection;
import com.learn.common.IntentUtils;
import com.learn.home.activity.SchoolTimetableDetailActivity;
import com.learn.home.me.DialogLeaveword;
import com.learn.interfaces.ClassInfoViewInterface;
import com.learn.utils.Utils;
import com.learn.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课表fragment
 */
public class ScheduleFragment extends BaseFragment implements View.OnTouchListener {

    private ImageButton calendarLeft, calendarRight, imgMonth, imgWeek;
    private CalendarView calendar;
    private TextView calendarCenter;
    private TextView textWeekCenter, txtBefore, txtNoon, txtAfter;
    private CalendarWeekView weekcalendar;
    ViewGroup monthlayout, weeklayout, classLayout;
    private classInfoView infoBefore, infoNoon, infoAfter;
    private CommonLoading loading;
    private Context context;
    private Mycuncu mycuncu;
    /**
     * Current mode: 1 is month, 2 is week. onTouch ignores a touch on the button of the mode
     * already shown.
     */
    private int nImageFlag = 1;
    /**
     * Set by the month worker thread from the size of the reply and read by the handler to decide
     * whether to restore the previous data.
     */
    private boolean isData;
    /**
     * Set to 1 by lastMonth and 2 by nextMonth to record which way the month last moved.
     */
    private int monthStatus;
    /**
     * Parsed reply of the latest request. The worker threads write it and the handler reads it.
     * The week load clears it to null before its request.
     */
    private JSONArray schoolTimetable;
    /**
     * Month data as it was before the latest month request, so the handler can put it back when
     * the new month has no orders.
     */
    private JSONArray temSchoolTimetable;
    private ImageView commentsImg;
    private TextView commentsText;
    /**
     * Holds the hidden avatar ImageViews created in week mode. They exist only so bitmapUtils has
     * a target to load each avatar into.
     */
    RelativeLayout imageViewLayout;
    private BitmapUtils bitmapUtils;
    /**
     * Handles a tap on a lesson in a week row. json is that lesson's data and sender is the row
     * that was tapped.
     */
    private ClassInfoViewInterface classInfoViewInterface = new ClassInfoViewInterface() {
        @Override
        public void setDownDate(classInfoView sender, String downDate, JSONObject json) {
            try {
                String tleaveword = json.getString("tleaveword");
                String sleaveword = json.getString("sleaveword");
                json.getString("status");
                // A value of "1" in either leave-word flag opens the message dialog instead of the
                // detail screen. Any other value, including "0", goes to the detail screen.
                if ("1".equals(tleaveword) || "1".equals(sleaveword)) {// 家长老师是否留言
                    showDialogLeaveword(json);
                } else {
                    // The detail screen gets the tapped date and the row's time-of-day label
                    // ("上午", "下午" or "晚上"), which weekShow set on each row.
                    Bundle data = new Bundle();
                    data.putString("downDate", downDate);
                    data.putString("specificTime", sender.specific);
                    IntentUtils.toActivity(getActivity(), SchoolTimetableDetailActivity.class, data, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Avatar bitmaps keyed by full image URL. The load callback fills it, and the handler clears
     * it before each week redraw. The same map object is passed to all three rows.
     */
    private Map<String, Bitmap> photos = new HashMap<String, Bitmap>();
    private ViewGroup weekScheduleRl;
    /**
     * Root view kept so onTouch can pass it to the show and hide methods, which look up child
     * views in it.
     */
    public View gView;

    @SuppressLint("NewApi")
    @TargetApi(16)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment builds the outer view. addContentView then adds this screen's layout,
        // so the findViewById calls below search the combined tree.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.gView = view;
        setTitleText("课表");
        addContentView(R.layout.schedule_fragment_layout);
        bitmapUtils = BitmapHelp.getBitmapUtils(getActivity()); // 头像图片加载到 缓存
        context = getActivity();
        mycuncu = ((Mycuncu) context.getApplicationContext());
        imgMonth = ((ImageButton) view.findViewById(R.id.month));
        imgWeek = ((ImageButton) view.findViewById(R.id.week));

        commentsImg = ((ImageView) view.findViewById(R.id.teacher_comments_img));
        commentsText = ((TextView) view.findViewById(R.id.teacher_comments_text));
        imageViewLayout = ((RelativeLayout) view.findViewById(R.id.imageViewLayout));

        // Starts in month mode, which matches the button backgrounds set below and the
        // monthShow/weekHide calls that follow.
        nImageFlag = 1;
        imgMonth.setBackgroundResource(R.drawable.month_normal);
        imgWeek.setBackgroundResource(R.drawable.week_unnormal);
        imgMonth.setOnTouchListener(this);
        imgWeek.setOnTouchListener(this);

        monthlayout = ((ViewGroup) view.findViewById(R.id.monthLayout));
        calendar = ((CalendarView) view.findViewById(R.id.calendar));
        weeklayout = ((ViewGroup) view.findViewById(R.id.weekLayout));
        weekcalendar = ((CalendarWeekView) view.findViewById(R.id.weekcalendar));
        classLayout = ((ViewGroup) view.findViewById(R.id.classLayout));
        weekScheduleRl = ((ViewGroup) view.findViewById(R.id.week_schedule_rl));

        // Only the month controls are bound here. The week row views stay null until the first
        // switch to week mode.
        monthShow(view);
        weekHide(view);
        getSchoolTimetable();
        return view;
    }

    private void monthShow(View view) {
        monthlayout.setVisibility(View.VISIBLE);
        calendar.setVisibility(View.VISIBLE);
        // calendarLeft and calendarRight are also reassigned by weekShow, so they hold the arrows
        // of whichever mode was shown last. The listeners are attached to the buttons found here,
        // not to the fields.
        calendarLeft = ((ImageButton) view.findViewById(R.id.calendarLeft));
        calendarCenter = ((TextView) view.findViewById(R.id.calendarCenter));
        calendarRight = ((ImageButton) view.findViewById(R.id.calendarRight));
        // getYearAndmonth returns a dash-separated string. Its second piece is shown as the month
        // number with "月" added.
        String[] ya = calendar.getYearAndmonth().split("-");
        calendarCenter.setText(ya[1] + "月");
        calendarLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The calendar moves first, so the request that follows uses the new month's
                // beginDate and endDate.
                lastMonth();
                getSchoolTimetable();
            }
        });
        calendarRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                nextMonth();
                getSchoolTimetable();
            }
        });
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                // Tapping a day opens the detail screen for that date, formatted by DateUtils.
                String strDate = DateUtils.getYearAndMonthAndDay(downDate);
                Bundle data = new Bundle();
                data.putString("downDate", strDate);
                IntentUtils.toActivity(getActivity(), SchoolTimetableDetailActivity.class, data, false);
                if (calendar.isSelectMore()) {

                } else {

                }
            }
        });
    }

    /**
     * clickLeftMonth moves the calendar back and returns the new year-month string. Its month
     * piece updates the header.
     */
    public void lastMonth() {
        monthStatus = 1;
        String[] ya = calendar.clickLeftMonth().split("-");
        calendarCenter.setText(ya[1] + "月");
    }

    public void nextMonth() {
        monthStatus = 2;
        String[] ya = calendar.clickRightMonth().split("-");
        calendarCenter.setText(ya[1] + "月");
    }

    // 老师家长是否有留言
    private void showDialogLeaveword(JSONObject json) {
        // The dialog gets the whole lesson JSON, not just the flags.
        DialogLeaveword dialogLeaveword = new DialogLeaveword();
        dialogLeaveword.show(getActivity(), json);
    }

    /**
     * Only strDate goes into the bundle. schoolTimeJson does not reach the detail screen.
     */
    public void toSchoolTimetableDetailActivity(String strDate, JSONObject schoolTimeJson) {
        Bundle data = new Bundle();
        data.putString("downDate", strDate);
        IntentUtils.toActivity(getActivity(), SchoolTimetableDetailActivity.class, data, false);
    }

    // 获取日历上的数据
    public void getSchoolTimetable() {
        // The current data is saved before the request so an empty result can be undone in the
        // handler.
        temSchoolTimetable = schoolTimetable;
        if (Utils.isNetworkAvailable(getActivity())) {
            // The loading dialog is created on the first request and reused after that. The
            // handler hides it and onDestroy dismisses it.
            if (loading == null) {
                loading = new CommonLoading();
                loading.createLoading(getActivity(), "加载中");
            } else {
                loading.show();
            }
            new Thread() {
                @Override
                public void run() {
                    // utype=2 is sent with the user id from the application object. The date range
                    // is the month calendar's visible range.
                    String param = "uid=" + mycuncu.getValue() + "&utype=2&startDate=" + calendar.beginDate
                            + "&endDate=" + calendar.endDate;
                    String result = HttpConnection.executeHttpGet("order/findOrderByDate", param, null);
                    if (result != null) {
                        try {
                        	// The calendar gets the new array right away on this thread. The
                        	// handler later puts the old array back if this one is empty.
                        	schoolTimetable = new JSONArray(result);
                            calendar.setSchoolTimetable(schoolTimetable);
                            // An empty array sets isData to false, which makes the handler show
                            // "暂无更多课表" and restore the previous month's data.
                            if (schoolTimetable.length() > 0) {
                                isData = true;
                            } else {
                                isData = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null result sends what -1. The handler only hides the loading dialog
                        // and takes no other branch. If parsing fails, what 0 is still sent below,
                        // with isData left as it was.
                        Message msg = Message.obtain();
                        msg.what = -1;
                        schoolTimetableHandler.sendMessage(msg);
                        return;
                    }

                    // Reached after a reply that parsed or failed to parse. The handler redraws
                    // the month calendar.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    schoolTimetableHandler.sendMessage(msg);
                }
            }.start();
        } else {
            Toast.makeText(getActivity(), getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
        }
    }

    // 获取周课程表数据
    public void getWeekSchoolTimetable() {
        // Old avatar views are removed at once. The handler removes them again before adding the
        // new ones.
        imageViewLayout.removeAllViews();
        if (Utils.isNetworkAvailable(getActivity())) {
            if (loading == null) {
                loading = new CommonLoading();
                loading.createLoading(getActivity(), "加载中");
            } else {
                loading.show();
            }
            new Thread() {
                @Override
                public void run() {// 当前是周模式
                	// Clearing first means a failed request leaves null, so the handler skips
                	// loading avatars.
                	schoolTimetable = null;
                    String param = "uid=" + mycuncu.getValue() + "&utype=2&startDate=" + weekcalendar.beginDate
                            + "&endDate=" + weekcalendar.endDate;
                    String result = HttpConnection.executeHttpGet("order/findOrderByDate", param, null);
                    if (result != null) {
                        try {
                            JSONArray infoBeforeJson = new JSONArray();
                            JSONArray infoNoonTimetable = new JSONArray();
                            JSONArray infoAfterTimetable = new JSONArray();
                            schoolTimetable = new JSONArray(result);

                            // Each order is sorted into a time-of-day bucket for every teaching
                            // date it has.
                            for (int i = 0; i < schoolTimetable.length(); i++) {
                                JSONObject schoolTime = schoolTimetable.getJSONObject(i);

                                String status = schoolTime.getString("status");
                                JSONArray orderTeachDates = schoolTime.getJSONArray("orderTeachDates");

                                for (int j = 0; j < orderTeachDates.length(); j++) {

                                    JSONObject teachDateJson = orderTeachDates.getJSONObject(j);
                                    // A date counts if the order's status or that date's status is
                                    // "2", "3" or "4". For example, an order with status "1" that
                                    // has one date with status "3" is still sorted.
                                    String statusS = teachDateJson.getString("status");
                                    // 仅状态为 2、3、4 的课程按时段归类
                                    if("2".equals(status) || "3".equals(status)|| "4".equals(status)|| "2".equals(statusS) || "3".equals(statusS) || "4".equals(statusS)){
                                    	String specificTime = teachDateJson.getString("specificTime"); // 上午|下午|晚上
                                    	if ("上午".equals(specificTime)) {
                                    		// The whole order object is added, not the single
                                    		// date. An order with two morning dates is added to
                                    		// the morning bucket twice. A specificTime outside the
                                    		// three labels adds nothing.
                                    		infoBeforeJson.put(schoolTimetable.getJSONObject(i));
                                    	} else if ("下午".equals(specificTime)) {
                                    		infoNoonTimetable.put(schoolTimetable.getJSONObject(i));
                                    	} else if ("晚上".equals(specificTime)) {
                                    		infoAfterTimetable.put(schoolTimetable.getJSONObject(i));
                                    	}
                                    }
                                }
                            }
                            // All three rows get the same list of days from the week calendar's
                            // range, so their columns line up.
                            List<Date> listDate = DateUtils.getBeginDateInEndDate(weekcalendar.beginDate, weekcalendar.endDate);
                            infoBefore.setSchoolTimetableAndDates(infoBeforeJson, listDate, photos);
                            infoNoon.setSchoolTimetableAndDates(infoNoonTimetable, listDate, photos);
                            infoAfter.setSchoolTimetableAndDates(infoAfterTimetable, listDate, photos);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // What 1 is sent whether or not the request or parsing succeeded, so the
                    // loading dialog is always hidden and the rows are redrawn.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    schoolTimetableHandler.sendMessage(msg);
                }
            }.start();
        } else {
            Toast.makeText(getActivity(), getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes the week section visible and binds its views. Listeners are re-attached on every
     * switch to week mode.
     */
    private void weekShow(View view) {
        weeklayout.setVisibility(View.VISIBLE);
        weekcalendar.setVisibility(View.VISIBLE);
        classLayout.setVisibility(View.VISIBLE);
        weekScheduleRl.setVisibility(View.VISIBLE);
        commentsImg.setVisibility(View.VISIBLE);
        commentsText.setVisibility(View.VISIBLE);

        txtBefore = ((TextView) view.findViewById(R.id.txtBefore));
        txtNoon = ((TextView) view.findViewById(R.id.txtNoon));
        txtAfter = ((TextView) view.findViewById(R.id.txtAfter));
        textWeekCenter = ((TextView) view.findViewById(R.id.weekCenter));

        txtBefore.setText(R.string.before);
        txtNoon.setText(R.string.noon);
        txtAfter.setText(R.string.after);

        // The three rows are assigned here, and getWeekSchoolTimetable writes to them. onTouch
        // calls this first.
        infoBefore = ((classInfoView) view.findViewById(R.id.weekbefore));
        infoNoon = ((classInfoView) view.findViewById(R.id.weeknoon));
        infoAfter = ((classInfoView) view.findViewById(R.id.weekafter));

        // Each row's label is sent to the detail screen as specificTime when a lesson in that row
        // is tapped.
        infoBefore.specific = "上午";
        infoNoon.specific = "下午";
        infoAfter.specific = "晚上";

        String[] ya = weekcalendar.getYearAndmonth().split("-");
        textWeekCenter.setText(ya[1] + "月");
        infoBefore.setClassInfoViewInterface(classInfoViewInterface);
        infoNoon.setClassInfoViewInterface(classInfoViewInterface);
        infoAfter.setClassInfoViewInterface(classInfoViewInterface);
        // The shared arrow fields now point to the week arrows.
        calendarLeft = ((ImageButton) view.findViewById(R.id.weekLeft));
        calendarRight = ((ImageButton) view.findViewById(R.id.weekRight));

        calendarLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The week moves before the header and request, so both use the new week's range.
                weekcalendar.clickLeftWeek();
                String[] ya = weekcalendar.getYearAndmonth().split("-");
                textWeekCenter.setText(ya[1] + "月");
                getWeekSchoolTimetable();
            }
        });
        calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                weekcalendar.clickRightWeek();
                String[] ya = weekcalendar.getYearAndmonth().split("-");
                textWeekCenter.setText(ya[1] + "月");
                getWeekSchoolTimetable();
            }
        });
    }

    /**
     * Runs on the main thread. All view updates after a worker thread's request happen here.
     */
    private Handler schoolTimetableHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Hiding comes before the isAdded check, so the dialog is hidden even when the screen
            // has been left.
            loading.hide();
            // The screen was left before the reply came: there is nothing to show it on.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case 0: // 月模式
                    // An empty month restores the previous data and keeps that month's marks on
                    // the calendar, while the header already shows the new month.
                    if (!isData) {
                        Toast.makeText(getActivity(), "暂无更多课表", Toast.LENGTH_SHORT).show();
                        schoolTimetable = temSchoolTimetable;
                        calendar.setSchoolTimetable(schoolTimetable);
                        if (monthStatus == 1) {
                        } else {
                        }
                    }
                    // A relayout and redraw are requested in both cases so the calendar shows
                    // whichever array it now holds.
                    calendar.getParent().requestLayout();
                    calendar.setVisibility(View.VISIBLE);
                    calendar.invalidate();
                    break;
                case 1: // 周模式
                    if (schoolTimetable != null) {
                        try {
                            // Views and cached bitmaps from the last week are cleared, so only the
                            // avatars of this week's orders stay.
                            imageViewLayout.removeAllViews();
                            photos.clear();
                            for (int i = 0; i < schoolTimetable.length(); i++) {
                                JSONObject childJson = schoolTimetable.getJSONObject(i);
                                JSONArray orderTeachDates = childJson.getJSONArray("orderTeachDates");
                                for (int j = 0; j < orderTeachDates.length(); j++) {
                                    JSONObject orderTeachDateJson = orderTeachDates.getJSONObject(j);
                                    JSONArray lseaveWord = orderTeachDateJson.getJSONArray("lseaveWord");
                                    for (int n = 0; n < lseaveWord.length(); n++) {
                                        JSONObject seaveWordJson = lseaveWord.getJSONObject(n);
                                        String suavatar = seaveWordJson.getString("sendUserAvatar");
                                        // One hidden-purpose ImageView is created for each
                                        // leave-word entry. Duplicate avatars get separate views
                                        // and loads.
                                        ImageView image = new ImageView(getActivity());
                                        imageViewLayout.addView(image);

                                        // The avatar path is added to the R.string.http prefix.
                                        // This full URL is the key under which the callback stores
                                        // the bitmap.
                                        bitmapUtils.display(
                                                image,
                                                getString(R.string.http)
                                                        + suavatar,
                                                new CustomBitmapLoadCallBack());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The rows redraw now and again after each avatar loads.
                    infoBefore.invalidate();
                    infoNoon.invalidate();
                    infoAfter.invalidate();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * setSelectMore(false) resets the week calendar's selection state each time it is hidden.
     */
    private void weekHide(View view) {
        weeklayout.setVisibility(View.GONE);
        weekcalendar.setVisibility(View.GONE);
        weekcalendar.setSelectMore(false);
        weekScheduleRl.setVisibility(View.GONE);
        commentsImg.setVisibility(View.GONE);
        commentsText.setVisibility(View.GONE);


        classLayout.setVisibility(View.GONE);
    }

    /**
     * Mirrors weekHide for the month section. Switching back to month does not reload the month
     * data.
     */
    private void monthHide(View view) {
        monthlayout.setVisibility(View.GONE);
        calendar.setVisibility(View.GONE);
        calendar.setSelectMore(false);
    }

    @SuppressLint("NewApi")
    @TargetApi(16)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN only changes the button images. The mode switch and any load happen on
        // ACTION_UP. A touch that ends in ACTION_CANCEL leaves the images changed but the mode the
        // same.
        switch (v.getId()) {
            case R.id.month:
                if (nImageFlag != 1) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        imgMonth.setBackgroundResource(R.drawable.month_normal);
                        imgWeek.setBackgroundResource(R.drawable.week_unnormal);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The month view keeps its data from before, so no request is made here.
                        nImageFlag = 1;
                        monthShow(this.gView);
                        weekHide(this.gView);
                    }
                }
                break;
            case R.id.week:
                if (nImageFlag != 2) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        imgWeek.setBackgroundResource(R.drawable.week_normal);
                        imgMonth.setBackgroundResource(R.drawable.month_unnormal);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // weekShow runs before the request so the row views are assigned when the
                        // worker thread fills them.
                        nImageFlag = 2;
                        monthHide(this.gView);
                        weekShow(this.gView);
                        // 进行数据的请求
                        getWeekSchoolTimetable();
                    }
                }
                break;
        }

        // Returning false lets the button handle the touch in its normal way.
        return false;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onDestroy() {
        // loading stays null if no request was ever started, for example when the network check
        // failed.
        if (loading != null) {
            loading.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Caches each loaded avatar and redraws the week rows. The rows are expected to read the
     * bitmaps from photos by URL.
     */
    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {

        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
            // Stored under the same URL that was passed to bitmapUtils.display, so a row can match
            // a bitmap to the avatar path of a leave word.
            photos.put(uri, bitmap);
            infoBefore.invalidate();
            infoNoon.invalidate();
            infoAfter.invalidate();
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

        }
    }

}

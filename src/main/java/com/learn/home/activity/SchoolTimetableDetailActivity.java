/*
 * Shows one day's lessons split into morning, afternoon and evening panels, and lets the user step
 * to other days, confirm a finished lesson or leave a message for the teacher. onCreate reads the
 * day and an optional slot from the intent extras and calls getSchoolTimetable. That method
 * fetches the day's orders on a worker thread and posts the raw JSON text to
 * schoolTimetableHandler, which fills the panels on the main thread. While filling a slot, the
 * handler stores that slot's ids (forenoonid, afternoonid, nightid and a row of slotIds). The
 * confirm dialogs and leaveWord read those ids later, so a slot must be rendered before its
 * buttons can send anything.
 */
package com.learn.home.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotec.xuema.R;
import com.learn.application_cun.Mycuncu;
import com.learn.base.BaseActivity;
import com.learn.common.DateUtils;
import com.learn.common.HttpConnection;
import com.learn.dialog.AffirmDialog;
import com.learn.utils.Utils;
import com.learn.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 课表详情
 */
public class SchoolTimetableDetailActivity extends BaseActivity {

    /**
     * Injected by the xUtils ViewInject annotation, like every annotated view field here. It holds
     * the formatted date shown above the panels.
     */
    @ViewInject(value = R.id.school_timetable_detail_title)
    private TextView schoolTimetableDetailTitle;
    private AlertDialog dialog;
    private EditText leaveMessage;
    private String tid;
    private String uid;
    /**
     * Besides naming the slot, this value is used as the row index into slotIds, so only 1, 2 or 3
     * pick a row.
     */
    private int leaveWordType;// 1:上午留言,2:下午留言,3晚上留言
    private String forenoonid;
    private String afternoonid;
    private String nightid;

    /** 下午课表 */
    @ViewInject(value = R.id.afternoon_head_iv)
    private ImageView Afternoonhead;
    @ViewInject(value = R.id.afternoon_leaveword_btn)
    private Button afternoonLeavewordBtn;
    @ViewInject(value = R.id.afternoon_affirm_btn)
    private Button afternoonAffirmBtn;
    @ViewInject(value = R.id.afternoon_name)
    private TextView afternoonName;
    @ViewInject(value = R.id.afternoon_time_text_val)
    private TextView afternoonTimeTextVal;
    @ViewInject(value = R.id.afternoon_address_text_val)
    private TextView afternoonAddressTextVal;
    @ViewInject(value = R.id.afternoon_subject_text_val)
    private TextView afternoonSubjectTextVal;
    @ViewInject(value = R.id.afternoon_tel_text)
    private TextView afternoonTelText;

    /** 上午课表 */
    @ViewInject(value = R.id.forenoonl_head_iv)
    private ImageView Forenoonhead;
    @ViewInject(value = R.id.forenoon_leaveword_btn)
    private Button forenoonLeavewordBtn;
    @ViewInject(value = R.id.forenoon_affirm_btn)
    private Button forenoonAffirmBtn;
    @ViewInject(value = R.id.forenoon_name)
    private TextView forenoonName;
    @ViewInject(value = R.id.forenoon_time_text_val)
    private TextView forenoonTimeTextVal;
    @ViewInject(value = R.id.forenoon_address_text_val)
    private TextView forenoonAddressTextVal;
    @ViewInject(value = R.id.forenoon_subject_text_val)
    private TextView forenoonSubjectTextVal;
    @ViewInject(value = R.id.forenoon_tel_text)
    private TextView forenoonTelText;

    /** 晚上课表 */
    @ViewInject(value = R.id.night_head_iv)
    private ImageView nightHead;
    @ViewInject(value = R.id.night_leaveword_btn)
    private Button nightLeavewordBtn;
    @ViewInject(value = R.id.night_affirm_btn)
    private Button nightAffirmBtn;
    @ViewInject(value = R.id.night_name)
    private TextView nightName;
    @ViewInject(value = R.id.night_time_text_val)
    private TextView nightTimeTextVal;
    @ViewInject(value = R.id.night_address_text_val)
    private TextView nightAddressTextVal;
    @ViewInject(value = R.id.night_subject_text_val)
    private TextView nightSubjectTextVal;
    @ViewInject(value = R.id.night_tel_text)
    private TextView nightTelText;

    /**
     * These three flags start true and are cleared only when the handler fills the matching slot.
     * After each render the handler sets them back to true, so each load starts with every slot
     * hidden.
     */
    private boolean isForenoonHide = true;
    private boolean isAfternoonHide = true;
    private boolean isNightHide = true;
    @ViewInject(value = R.id.forenoonl_ll)
    private LinearLayout forenoon_ll;
    @ViewInject(value = R.id.afternoon_ll)
    private LinearLayout afternoon_ll;
    @ViewInject(value = R.id.night_ll)
    private LinearLayout night_ll;

    /**
     * The day being shown, compared as plain text with each teachDate from the server. It is also
     * what the previous-day and next-day buttons shift.
     */
    private String downDate;
    /**
     * The slot the screen was opened for, from the intent extras. When it is set, the handler
     * shows only that slot. The day buttons clear it, so later days show every filled slot.
     */
    private String specificTime;

    private Mycuncu mycuncu;
    private JSONArray schoolTimetable;
    private BitmapUtils bitmapUtils;

    // 界面交互
    private Handler schoolTimetableHandler = new Handler() {
        // Runs on the main thread because the Handler was created without a Looper argument on the
        // activity's thread. The worker in getSchoolTimetable puts the response text, or null, in
        // msg.obj.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the loading dialog that getSchoolTimetable showed, whether or not the
            // request got a response.
            mLoadingDialog.dismiss();
            String result = (String) msg.obj;
            // A null result is how the worker reports that the request returned nothing. In that
            // case the panels are left as they were.
            if (null == result) {
                Toast.makeText(getActivity(), getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    schoolTimetable = new JSONArray(result);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The title is only updated for a non-empty date.
                if (null != downDate && downDate.length() > 0) {
                    String strDate = DateUtils.getYearAndMonthAndDayAndWeek(downDate);
                    schoolTimetableDetailTitle.setText(strDate);
                }
                try {
                    // Every panel is hidden before parsing. Without this, a slot filled for the
                    // day shown before would stay visible on a day that has no lesson in it.
                    forenoon_ll.setVisibility(View.GONE);
                    afternoon_ll.setVisibility(View.GONE);
                    night_ll.setVisibility(View.GONE);
                    if (null != schoolTimetable) {
                        // Each element is one order. Its teacher fields apply to every teach date
                        // nested inside it. getString and getJSONArray throw JSONException on a
                        // missing key, which ends the whole render in the catch below.
                        for (int n = 0; n < schoolTimetable.length(); n++) {
                            JSONObject json = schoolTimetable.getJSONObject(n);
                            String status = json.getString("status");
                            String tuname = json.getString("tuname");
                            String tuphone = json.getString("tuphone");
                            String schoolAddress = json.getString("schoolAddress");
                            String courseName = json.getString("courseName");
                            // tid and uid are this order's; the slot it fills keeps them in
                            // slotIds for leaveWord (receiver and sender).
                            tid = json.getString("tuid");
                            uid = json.getString("suid");
                            JSONArray orderTeachDates = json.getJSONArray("orderTeachDates");
                            for (int j = 0; j < orderTeachDates.length(); j++) {
                                JSONObject teachDateJson = orderTeachDates.getJSONObject(j);
                                String statusS = teachDateJson.getString("status");
                                // A teach date is shown if either the order status or the teach
                                // date's own status is 2, 3 or 4. For example, order status "1"
                                // with teach date status "3" passes, while "1" and "1" is skipped.
                                if ("2".equals(status) || "3".equals(status) || "4".equals(status)
                                        || "2".equals(statusS) || "3".equals(statusS) || "4".equals(statusS)) {
                                    // This local specificTime hides the field of the same name
                                    // inside the loop. The check after the loop reads the field
                                    // again.
                                    String specificTime = teachDateJson.getString("specificTime");
                                    String teachDate = teachDateJson.getString("teachDate");
                                    // orderid is this teach date's order; the slot it fills keeps
                                    // it in slotIds for leaveWord.
                                    orderid = teachDateJson.getString("orderid");
                                    teachDateJson.getString("status");
                                    String sConfirm = teachDateJson.getString("sConfirm");
                                    // Only teach dates whose date text equals downDate exactly
                                    // fill a panel. If two entries match the same slot, the later
                                    // one overwrites the earlier one's texts and ids.
                                    if (teachDate.equals(downDate)) {
                                        if ("上午".equals(specificTime)) {
                                            forenoonid = teachDateJson.getString("orderTeachDateid");
                                            // Row 1 pairs with leaveWordType 1. It keeps this
                                            // order's receiver, sender and order id so a morning
                                            // message goes to the right teacher.
                                            slotIds[1] = new String[] { tid, uid, orderid };
                                            isForenoonHide = false;
                                            forenoonName.setText(tuname);
                                            forenoonTimeTextVal.setText(R.string.time_range_forenoon);
                                            forenoonAddressTextVal.setText(schoolAddress);
                                            forenoonSubjectTextVal.setText(courseName);
                                            forenoonTelText.setText(tuphone);
                                            // The avatar URL is the R.string.http prefix followed
                                            // by the tuavatar path from the order.
                                            bitmapUtils
                                                    .display(Forenoonhead,
                                                            getString(R.string.http)
                                                                    + json.getString("tuavatar"));
                                            // If isGreaterNowDate reports true for the shown day,
                                            // the confirm button is hidden but keeps its space.
                                            // Otherwise it is visible and enabled unless sConfirm
                                            // is "1".
                                            if (DateUtils.isGreaterNowDate(downDate)) {
                                                // 大于当前时间
                                                forenoonAffirmBtn.setVisibility(View.INVISIBLE);
                                            }else{
                                                forenoonAffirmBtn.setVisibility(View.VISIBLE);
                                                if("1".equals(sConfirm)){ // 1：代表已经点击完成上课
                                                    forenoonAffirmBtn.setEnabled(false);
                                                } else {
                                                    forenoonAffirmBtn.setEnabled(true);
                                                }
                                            }
                                            // The leave-word button follows the opposite rule to
                                            // the confirm button. It is enabled exactly when the
                                            // confirm button is hidden.
                                            if (DateUtils.isGreaterNowDate(downDate)) {
                                                forenoonLeavewordBtn.setEnabled(true);
                                            } else {
                                                forenoonLeavewordBtn.setEnabled(false);
                                            }
                                        } else if ("下午".equals(specificTime)) {
                                            // The same steps as the morning branch, for the
                                            // afternoon panel and slotIds row 2.
                                            afternoonid = teachDateJson.getString("orderTeachDateid");
                                            slotIds[2] = new String[] { tid, uid, orderid };
                                            isAfternoonHide = false;
                                            afternoonName.setText(tuname);
                                            afternoonTimeTextVal.setText(R.string.time_range_afternoon);
                                            afternoonAddressTextVal.setText(schoolAddress);
                                            afternoonSubjectTextVal.setText(courseName);
                                            afternoonTelText.setText(tuphone);
                                            bitmapUtils
                                                    .display(Afternoonhead,
                                                            getString(R.string.http)
                                                                    + json.getString("tuavatar"));
                                            if (DateUtils.isGreaterNowDate(downDate)) {
                                                // 大于当前时间
                                                afternoonAffirmBtn.setVisibility(View.INVISIBLE);
                                            }else{
                                                afternoonAffirmBtn.setVisibility(View.VISIBLE);
                                                if("1".equals(sConfirm)){ // 1：代表已经点击完成上课
                                                    afternoonAffirmBtn.setEnabled(false);
                                                } else {
                                                    afternoonAffirmBtn.setEnabled(true);
                                                }
                                            }
                                            if (DateUtils.isGreaterNowDate(downDate)) {
                                                afternoonLeavewordBtn.setEnabled(true);
                                            } else {
                                                afternoonLeavewordBtn.setEnabled(false);
                                            }
                                        } else if ("晚上".equals(specificTime)) {
                                            // The same steps as the morning branch, for the
                                            // evening panel and slotIds row 3.
                                            nightid = teachDateJson.getString("orderTeachDateid");
                                            slotIds[3] = new String[] { tid, uid, orderid };
                                            isNightHide = false;
                                            nightName.setText(tuname);
                                            nightTimeTextVal.setText(R.string.time_range_night);
                                            nightAddressTextVal.setText(schoolAddress);
                                            nightSubjectTextVal.setText(courseName);
                                            nightTelText.setText(tuphone);
                                            bitmapUtils
                                                    .display(nightHead, getString(R.string.http)
                                                            + json.getString("tuavatar"));
                                            if (DateUtils.isGreaterNowDate(downDate)) {
                                                // 大于当前时间
                                                nightAffirmBtn.setVisibility(View.INVISIBLE);
                                            }else{
                                                nightAffirmBtn.setVisibility(View.VISIBLE);
                                                if("1".equals(sConfirm)){ // 1：代表已经点击完成上课
                                                    nightAffirmBtn.setEnabled(false);
                                                } else {
                                                    nightAffirmBtn.setEnabled(true);
                                                }
                                            }
                                            if (DateUtils.isGreaterNowDate(downDate)) {
                                                nightLeavewordBtn.setEnabled(true);
                                            } else {
                                                nightLeavewordBtn.setEnabled(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Narrows the display to the slot the screen was opened for. For example,
                        // if the extras say "下午" and both morning and afternoon were filled,
                        // isForenoonHide is forced back to true and only the afternoon panel
                        // shows.
                        if (null != specificTime) {
                            // 如果有上,下,晚 标题处理
                            if ("上午".equals(specificTime)) {
                                isAfternoonHide = true;
                                isNightHide = true;
                            } else if ("下午".equals(specificTime)) {
                                isForenoonHide = true;
                                isNightHide = true;
                            } else if ("晚上".equals(specificTime)) {
                                isAfternoonHide = true;
                                isForenoonHide = true;
                            }
                        }
                        // 是否隐藏页面
                        if (isForenoonHide == true) {
                            forenoon_ll.setVisibility(View.GONE);
                        } else {
                            forenoon_ll.setVisibility(View.VISIBLE);
                        }
                        if (isAfternoonHide == true) {
                            afternoon_ll.setVisibility(View.GONE);
                        } else {
                            afternoon_ll.setVisibility(View.VISIBLE);
                        }
                        if (isNightHide == true) {
                            night_ll.setVisibility(View.GONE);
                        } else {
                            night_ll.setVisibility(View.VISIBLE);
                        }
                        // 重置隐藏标记，供下次加载使用
                        isForenoonHide = true;
                        isAfternoonHide = true;
                        isNightHide = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    };
    /**
     * Holds the order id of the last teach date parsed. Slot rows in slotIds keep a copy of it
     * taken when each slot is filled.
     */
    private String orderid;
    /**
     * A slot's row is replaced each time that slot is filled. Row 0 is never written.
     */
    private String[][] slotIds = new String[4][];// leaveWordType → 该时段课程的 tid, uid, orderid

    /**
     * The extras bundle must be present, because getExtras is dereferenced directly. A missing
     * downDate becomes an empty string, while specificTime may be null. The panels start hidden,
     * so nothing shows until the first response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.school_timetable_detail);
        setBaseTitle("课表");

        downDate = this.getIntent().getExtras().getString("downDate", "");
        specificTime = this.getIntent().getExtras().getString("specificTime");

        mycuncu = (Mycuncu) getApplicationContext();
        bitmapUtils = BitmapHelp.getBitmapUtils(this);

        forenoon_ll.setVisibility(View.GONE);
        afternoon_ll.setVisibility(View.GONE);
        night_ll.setVisibility(View.GONE);
        getSchoolTimetable();

    }

    /**
     * The xUtils OnClick annotation routes all nine listed view ids to this one method.
     */
    @Override
    @OnClick(value = {R.id.base_activity_btnLeft, R.id.reduce_to_day, R.id.add_to_day, R.id.forenoon_leaveword_btn,
            R.id.forenoon_affirm_btn, R.id.afternoon_leaveword_btn, R.id.afternoon_affirm_btn, R.id.night_leaveword_btn,
            R.id.night_affirm_btn})
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.base_activity_btnLeft:
                finish();
                break;
            // Clearing specificTime first makes the new day show every filled slot rather than
            // only the slot the screen was opened with.
            case R.id.reduce_to_day:
                specificTime = null;
                // reduceDate and addDate return a new date string one day away. It replaces
                // downDate before the reload, so the handler matches teach dates and builds the
                // title against the new day.
                downDate = DateUtils.reduceDate(downDate, 1);
                getSchoolTimetable();
                break;
            case R.id.add_to_day:
                specificTime = null;
                downDate = DateUtils.addDate(downDate, 1);
                getSchoolTimetable();
                break;
            case R.id.forenoon_leaveword_btn:
                leaveWordType = 1;
                leaveWord();
                break;
            case R.id.forenoon_affirm_btn:
                // The listener receives the text of the pressed button. Only the OK text "好的" goes
                // ahead. The button is disabled before the request so it can't be confirmed twice,
                // and forenoonid identifies which teach date to confirm.
                AffirmDialog dialog = new AffirmDialog(this, new AffirmDialog.AffirmDialogListener() {
                    @Override
                    public void onClick(String cmd) {
                        // 点击确认
                        if ("好的".equals(cmd)) {
                            forenoonAffirmBtn.setEnabled(false);
                            orderTeachDateConfirm(forenoonid);
                        }
                    }
                });
                dialog.buttonCancelText = "取消";
                dialog.title = "提示";
                dialog.buttonOkText = "好的";
                dialog.text = "系统将自动默认该课时已完成，课时费将支付给老师.";
                dialog.show();
                break;
            case R.id.afternoon_leaveword_btn:
                leaveWordType = 2;
                leaveWord();
                break;
            case R.id.afternoon_affirm_btn:
                // The same confirm flow as the morning case, using afternoonid.
                AffirmDialog dialog1 = new AffirmDialog(this, new AffirmDialog.AffirmDialogListener() {
                    @Override
                    public void onClick(String cmd) {
                        // 点击确认
                        if ("好的".equals(cmd)) {
                            afternoonAffirmBtn.setEnabled(false);
                            orderTeachDateConfirm(afternoonid);
                        }
                    }
                });
                dialog1.buttonCancelText = "取消";
                dialog1.title = "提示";
                dialog1.buttonOkText = "好的";
                dialog1.text = "系统将自动默认该课时已完成，课时费将支付给老师.";
                dialog1.show();
                break;
            case R.id.night_leaveword_btn:
                leaveWordType = 3;
                leaveWord();
                break;
            case R.id.night_affirm_btn:
                // The same confirm flow as the morning case, using nightid.
                AffirmDialog dialog2 = new AffirmDialog(this, new AffirmDialog.AffirmDialogListener() {
                    @Override
                    public void onClick(String cmd) {
                        // 点击确认
                        if ("好的".equals(cmd)) {
                            nightAffirmBtn.setEnabled(false);
                            orderTeachDateConfirm(nightid);
                        }
                    }
                });
                dialog2.buttonCancelText = "取消";
                dialog2.title = "提示";
                dialog2.buttonOkText = "好的";
                dialog2.text = "系统将自动默认该课时已完成，课时费将支付给老师.";
                dialog2.show();
                break;
            default:
                break;
        }
    }

    /**
     * The id is copied to a field so the anonymous worker thread can read it. A later call
     * replaces it.
     */
    String mOrdid;
    /**
     * Sends the confirmation with utype=2 on a new thread, without waiting for it. The response is
     * ignored and nothing is reloaded. With no network the call does nothing, but the caller has
     * already disabled the button.
     */
    public void orderTeachDateConfirm(String ordid) {
        mOrdid = ordid;
        if (Utils.isNetworkAvailable(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpConnection.executeHttpGet("order/updateOrderTeachDateConfirm", "ordid=" + mOrdid + "&utype=2",
                            null);
                }
            }).start();
        }
    }

    /**
     * 查询课表(天)
     */
    public void getSchoolTimetable() {
        // Without a network only a toast is shown, and the current panels and title stay
        // unchanged.
        if (Utils.isNetworkAvailable(this)) {
            mLoadingDialog.show(getActivity(), "加载中");
            new Thread() {
                @Override
                public void run() {
                    String param;
                    // The user id comes from the application object. The date is URL-encoded so
                    // its characters can't split the query string.
                    param = "uid=" + mycuncu.getValue() + "&utype=2" + "&date=" + encodeParam(downDate);
                    String result = HttpConnection.executeHttpGet("order/findOrderByForDay", param, null);
                    // Message.obtain reuses a pooled Message. sendMessage hands it to the main
                    // thread, where schoolTimetableHandler renders it.
                    Message msg = Message.obtain();
                    msg.obj = result;
                    schoolTimetableHandler.sendMessage(msg);
                }
            }.start();
        } else {
            Toast.makeText(this, getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Encodes with UTF-8 form encoding, so "a b&c" becomes "a+b%26c". Java requires every platform
     * to support UTF-8, so the checked exception is rethrown unchecked. A null input returns null,
     * which the callers' string concatenation turns into the text "null".
     */
    private static String encodeParam(String value) {
        if (null == value) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The message dialog is built on first use and then reused, so the listeners below are
     * attached only once. Later calls just show it again, and the text is cleared after each send.
     */
    private void leaveWord() {
        if (null == dialog) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.leaveword, (ViewGroup) findViewById(R.id.leaveMessageLayout));
            leaveMessage = (EditText) view.findViewById(R.id.leaveMessage);
            // Makes the keyboard show a send action. Pressing it is the only way this dialog sends
            // a message.
            leaveMessage.setImeOptions(EditorInfo.IME_ACTION_SEND);
            leaveMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                    // The dialog is hidden and the keyboard closed before the network check. With
                    // no network, the typed text stays in the field for the next time the dialog
                    // opens.
                    dialog.hide();
                    Utils.closeSoftInput(SchoolTimetableDetailActivity.this);
                    if (Utils.isNetworkAvailable(SchoolTimetableDetailActivity.this)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Picks the teach date id for the slot whose button opened the
                                // dialog. Any other leaveWordType value leaves "0".
                                String ordid = "0";
                                if (leaveWordType == 1) {
                                    ordid = forenoonid;
                                } else if (leaveWordType == 2) {
                                    ordid = afternoonid;
                                } else if (leaveWordType == 3) {
                                    ordid = nightid;
                                }
                                // The row was filled by the handler when it rendered this slot. It
                                // gives the receiver, the sender and the order id, in that order.
                                String[] ids = slotIds[leaveWordType];
                                // The message text is URL-encoded so characters like '&' or '=' in
                                // it can't break the form body. The POST result is ignored.
                                HttpConnection.executeHttpPost(
                                        "leaveWord/addLeaveWord",
                                        "leavewordContent=" + encodeParam(leaveMessage.getText().toString())
                                                + "&receiveUserid=" + ids[0] + "&sendUserid=" + ids[1] + "&orderid="
                                                + ids[2] + "&orderTeachDateid=" + ordid, null);
                                // 视图只能在主线程修改
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        leaveMessage.setText("");
                                    }
                                });
                            }

                        }).start();
                        // Shown as soon as the thread starts, before the request finishes.
                        Toast.makeText(SchoolTimetableDetailActivity.this, "您的留言已经发送", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SchoolTimetableDetailActivity.this, getString(R.string.net_reminder),
                                Toast.LENGTH_SHORT).show();
                    }
                    // Returning false tells Android the action was not consumed, so any default
                    // handling for the send key still runs.
                    return false;
                }
            });
            leaveMessage.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Only warns when the text is longer than 200 characters. It neither cuts the
                    // text nor blocks sending.
                    if (leaveMessage.getText().length() > 200) {
                        Toast.makeText(SchoolTimetableDetailActivity.this, "只能输入100个汉字，您输入的太多啦！", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
            // Builder.show both creates and displays the dialog. The activity window is then asked
            // to show the soft keyboard for the message field.
            dialog = new AlertDialog.Builder(this).setView(view).show();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            dialog.show();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

    }

    /**
     * Dismissing the dialog before the activity goes away stops Android from reporting a leaked
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != dialog) {
            dialog.dismiss();
        }
    }

}

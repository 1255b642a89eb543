/*
 * Shows a paged list of teachers fetched from the "user/findScreeningTeacher" endpoint and lets
 * the user narrow it by grade, subject, teacher type, sex, name and sort order. Filters are edited
 * in two drawers: a main drawer that snapshots the current filters into the tem* fields when
 * opened, and a child drawer that lists the options for the one filter picked by selectType. Each
 * search runs on a worker thread and posts the JSON array to a main-thread Handler. The Handler
 * parses it into TeacherInfo rows, appends them to teacherInfoList and re-sorts by distance when
 * orderType is 3. A Baidu location client keeps mCurrentLatLng updated for those distances, isLoad
 * lets only one request run at a time, and page moves forward on load-more and back on an empty
 * reply.
 */
package com.learn.dateclass;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.ralnotec.xuema.R;
import com.ralnotec.xuema.TeacherInfo;
import com.learn.Myteacher.Myteachers_detailsActivity;
import com.learn.XListView.XListView;
import com.learn.adapter.ScreeningConditionsAdapter;
import com.learn.base.BaseAgentActivity;
import com.learn.bean.ScreeningTeacherConditions;
import com.learn.common.HttpConnection;
import com.learn.common.StringUtils;
import com.learn.dialog.ScreeningTeacherDialog;
import com.learn.interfaces.CallbackInterface;
import com.learn.utils.Utils;
import com.learn.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师筛选
 */
public class GradeTeacherListInfo extends BaseAgentActivity implements View.OnClickListener, XListView.IXListViewListener{

	private XListView xlistTeacher;
	/**
	 * The adapter reads teacherInfoList directly, so every change to that list must be followed by
	 * notifyDataSetChanged on the UI thread.
	 */
	private TeacherAdapter teacherAdapter =  new TeacherAdapter();
	private LatLng mCurrentLatLng;

	/**
	 * For grade, subject, phaseId and teacherType, "0" means no filter and is still sent to the
	 * server as "0".
	 */
	private String grade = "0";
	private String subject = "0";
	private String gradeName = "";
	private String subjectName = "";
	private String phaseId = "0";
	private String teacherType = "0";
	/**
	 * An empty sex means all. Otherwise it holds the chosen display name, which is URL-encoded
	 * before it is sent.
	 */
	private String sex = "";
	private String weekStr;
	private String serchName = "";
	/**
	 * 0 is the default and name search, 1 is composite, 2 is heat and 3 is position. Only 3 also
	 * triggers the local distance sort in the handler.
	 */
	private int orderType = 0;
	/**
	 * Only ever set to 0 in this class. getView picks its branch on it.
	 */
	private int state = 0;
	/**
	 * True while a request thread runs. findScreeningTeacher drops any call made while it is set,
	 * and the worker thread clears it after posting its result.
	 */
	private boolean isLoad = false;
	/**
	 * Index i becomes condition id i in the time list, so Monday is "0" and Sunday is "6".
	 */
	private String[] week = {"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
	/**
	 * Positions 0 and 1 map to type ids "1" and "2" in the child list, and the cancel branch maps
	 * those ids back to these names.
	 */
	private String[] teacherTypes = {"金牌教师","明星教师"};
	private String[] teacherSex = {"男","女"};
	
	private RelativeLayout screeningTeacherRl;//筛选老师列表
	private EditText serchEdit;//查找老师
	
	private DrawerLayout teacherListDl;
	private RelativeLayout screening_drawer;//筛选老师
	private RelativeLayout screening_child_drawer;//筛选条件
	
	private ScreeningConditionsAdapter conditionsAdapter;//筛选条件
	private ListView childSelectList;
	private RelativeLayout composite_order_by;//综合
	private RelativeLayout position_order_by;//位置
	private RelativeLayout heat_order_by;//热度
	private ImageButton back;
	private ImageButton childSelectLeftBtn;
	private Button childSelectRightBtn;
	private TextView childSelectTitle;
	private ImageView selectAllImg;//全部选中图片
	private TextView selectAllText;//全部选中文字


	private Button btnLeft;//进入右侧抽屉的 取消按钮
	private Button btnRight;//进入右侧抽屉的 确定按钮
	private Button resetBtn;//重置按钮
	
	private ImageView sercherImg;//查找
	
	private TextView phaseText;
	private TextView phaseVal;
	private TextView subjectText;
	private TextView subjectVal;
	private TextView timeText;
	private TextView timeVal;

	private TextView typeText;
	private TextView typeVal;
	private TextView sexText;
	private TextView sexVal;
	
	
	/**
	 * Written by the worker thread and reset to null at the start of every request. Item clicks
	 * open a teacher only while it is non-null.
	 */
	private JSONArray jsonTeachers; 
	/**
	 * Tells which filter the child drawer is editing: 0 grade, 1 subject, 2 type, 3 sex, 4 time.
	 * The same numbers are the keys of selectTatus.
	 */
	private int selectType;
	private int selectIndex = -1;
	/**
	 * Stores, per filter, the row index chosen in the child list, with -1 meaning "all". It
	 * restores the highlight when that list reopens. Keys 0 to 4 must always be present, because
	 * onClick compares get() with -1, and unboxing a missing key throws NullPointerException.
	 */
	private Map<Integer,Integer> selectTatus = new HashMap<Integer, Integer>();
	/**
	 * Shared backing list of conditionsAdapter. It is cleared and refilled each time a filter's
	 * child list is opened.
	 */
	List<ScreeningTeacherConditions> conditions = new ArrayList<ScreeningTeacherConditions>();
	
	/**
	 * These tem* fields hold the snapshot taken when the main drawer opens, and the cancel button
	 * restores it.
	 */
	private String temsex = "";
	private String temteacherType = "0";
	private String temgrade = "0";
	private String temsubjectid = "0";
	private String temgradeName = "";
	private String temsubjectName = "";
	private TextView all_text, heat_text, point_text;
	private ScreeningTeacherDialog std;
	/**
	 * Filled asynchronously by findSubjectAll. While it is still null, the subject child list
	 * opens empty.
	 */
	private JSONArray subjectAll;
	/**
	 * Accumulates across pages and is cleared only when a request starts with clear set to true.
	 */
	private ArrayList<TeacherInfo> teacherInfoList = new ArrayList<TeacherInfo>();
	private ArrayList<TeacherInfo> teacherInfoListSort = new ArrayList<TeacherInfo>();

	/**
	 * One-based page number, sent with a fixed pageSize of 10.
	 */
	private int page = 1;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why it precedes the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.teacher_list);
		
		// Binds every view field. Everything below relies on these fields being non-null.
		getViewId();


		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Only the presence of the "tNear" key matters, not its value. It switches to position
			// order and highlights that tab before the first search.
			if(bundle.containsKey("tNear")){
				orderType = 3;
				resetOrderByText();
				point_text.setTextColor(Color.parseColor("#D17F4E"));
			}
			// The ids are assigned even when their names are empty. Only non-empty names change
			// the drawer labels.
			grade = bundle.getString("grade", "0");
			subject = bundle.getString("subject", "0");
			gradeName = bundle.getString("gradeName","");
			subjectName = bundle.getString("subjectName", "");
			phaseId = bundle.getString("phaseid","0");
			serchName = bundle.getString("tname", "");
			
			if(gradeName.length() > 0){
				phaseVal.setText(gradeName);
				phaseVal.setTextColor(Color.parseColor("#CF9C7D"));
			}
			if(subjectName.length() > 0){
				subjectVal.setText(subjectName);
				subjectVal.setTextColor(Color.parseColor("#CF9C7D"));
			}
			
			state = 0;//findScreeningTeacher
		}
		
		conditionsAdapter = new ScreeningConditionsAdapter(this, conditions);
		childSelectList.setAdapter(conditionsAdapter);
		// selectIndex is still -1 here, so no row starts highlighted.
		conditionsAdapter.setIndex(selectIndex);
		
		// The keyboard search action takes the same path as the magnifier icon. It clears every
		// filter except sex and reloads from page 1.
		serchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean action = false;  
				// A key press counts once, on its key-down.
				if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_SEARCH  
						|| actionId == EditorInfo.IME_ACTION_SEND || (event != null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {  
					action = true;
					
					Utils.closeSoftInput(GradeTeacherListInfo.this);
					findTeacherByName(serchEdit.getText().toString(),true);
				}
				return action;
			}
		});
		
		
		selectAllImg.setImageResource(R.drawable.select_check);
		// Seeds all five keys with -1, as the unboxing comparisons in onClick require.
		selectTatus.put(0, -1);
		selectTatus.put(1, -1);
		selectTatus.put(2, -1);
		selectTatus.put(3, -1);
		selectTatus.put(4, -1);
		
		// setOnclick creates bitmapUtils, and it must run before the adapter is attached, because
		// getView uses it.
		setOnclick();
		xlistTeacher.setAdapter(teacherAdapter);
		if (state == 0) {
			findScreeningTeacher(true);
		}else if (state == 1) {
		}
		// Loads the subject options in parallel with the first teacher page.
		findSubjectAll();
		childSelectList.setOnItemClickListener(childSelectItemClick);
		
		// Location starts after the first request, so that page can be parsed while mCurrentLatLng
		// is still null, and loadAreas then receives null.
		initBaiduMap();
	}
	
	/**
	 * 百度定位客户端
	 */
	public LocationClient mLocationClient;	
	private void initBaiduMap() {
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(mBDLocationListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms. Each fix replaces mCurrentLatLng, but rows already built
		// keep the distances computed when they were parsed.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so the last known position stays in use.
			if (location != null) {
				mCurrentLatLng = new LatLng(location.getLatitude(),location.getLongitude());
			}			
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * Field initializers run at construction, before onCreate, so this listener is non-null when
	 * initBaiduMap registers it.
	 */
	public BDLocationListener mBDLocationListener = new MyLocationListener();
	/**
	 * Greys all three order tabs, so callers can then highlight just the chosen one.
	 */
	public void resetOrderByText() {
		point_text.setTextColor(Color.parseColor("#AAAAAA"));
		heat_text.setTextColor(Color.parseColor("#AAAAAA"));
		all_text.setTextColor(Color.parseColor("#AAAAAA"));
	}
	/**
	 * Keeps sex and weekStr, and resets the other filters and the order. For example, typing a
	 * name with sex "女" searches that name among female teachers from page 1.
	 */
	public void findTeacherByName(String name, boolean clear) {
		teacherType = "0";
		grade = "0";
		subject = "0";
		orderType = 0;
		phaseId = "0";
		serchName = name;
		findScreeningTeacher(clear);
	}
	/**
	 * Created during construction on the main thread, so it is bound to the main looper. All list
	 * and adapter changes therefore happen on the UI thread.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This message's own page: a newer search may already have reset the field.
			JSONArray jsonTeachers = (JSONArray) msg.obj;
			mLoadingDialog.dismiss();
			onLoad();
			// A null array, from a network or parse failure, and an empty array are both treated
			// as "no more data".
			if (jsonTeachers != null && jsonTeachers.length() > 0) {
				for (int i = 0; i < jsonTeachers.length(); i++) {
					try {
						JSONObject jsonObj = jsonTeachers.getJSONObject(i);
						TeacherInfo tinfo = new TeacherInfo();
						
						// Only the first gradeSubjects entry is read. A missing key throws
						// JSONException, and the catch below then skips this teacher.
						JSONArray jsonAry = jsonObj.getJSONArray("gradeSubjects");
						if(jsonAry != null && jsonAry.length() > 0){
							String grade = jsonAry.getJSONObject(0).getJSONObject("grade").getString("name");
							String subject = jsonAry.getJSONObject(0).getJSONObject("subject").getString("name");
							String price =  jsonAry.getJSONObject(0).getString("price");
							tinfo.gradeS = grade;
							tinfo.subject = subject;
							tinfo.price = price;
						}
						
						
						// Overwrites the grade and subject just read. Rows then show degrees
						// alone, while price still comes from the first gradeSubjects entry.
						tinfo.gradeS = jsonObj.getString("degrees");
						tinfo.subject = "";
						// getString throws when a key is absent, which skips the whole teacher.
						String uname = jsonObj.getString("uname");
						String seniority = jsonObj.getString("seniority");
						String describe = jsonObj.getString("experience");
						String avatar = jsonObj.getString("avatar");
						String tuserid = jsonObj.getString("userid");
						
						tinfo.uname = uname;
						tinfo.seniority = seniority;
						tinfo.describe = describe;
						
						// isNull is true both for a missing key and for JSON null. Teachers
						// without areas keep whatever distance TeacherInfo holds by default.
						if(!jsonObj.isNull("teachAreas")){
							JSONArray teachAreas = jsonObj.getJSONArray("teachAreas");
							tinfo.loadAreas(teachAreas,mCurrentLatLng);
						}
						
						
						
						tinfo.avatar = avatar;
						tinfo.tuserid = tuserid;
						// Added only after every required field was read, so a failing entry is
						// never partly added.
						teacherInfoList.add(tinfo);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				// Re-sorts the whole accumulated list, earlier pages included, each time a page
				// arrives in position order.
				if(orderType == 3){
					sort(teacherInfoList);
				}
			} else {
				// 该筛选条件下没有更多数据，回退页码
				howPage();
			}
			
			if(teacherAdapter != null){
				teacherAdapter.notifyDataSetChanged();
			}
			
			// Clears both the stored search term and the search box after every response.
			serchName = "";
			serchEdit.setText("");
		}
	};
	public void findScreeningTeacher(final boolean clear){
		// The list and page are reset before the network and isLoad checks, so they are reset even
		// when no request follows.
		if(clear){
			teacherInfoList.clear();
			page = 1;
		}
		if(Utils.isNetworkAvailable(this)){
			if (!isLoad) {
				mLoadingDialog.show(getActivity(), "加载中...");
				isLoad = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Reset first so that a failed request posts null instead of the previous
						// result.
						jsonTeachers = null;
						try {
							String sexV = "";
							String sernV = "";
							// Sex and name carry Chinese text and are UTF-8 URL-encoded. The ids
							// are numeric and sent as they are.
							if(sex != null&&sex.length() > 0){
								sexV = URLEncoder.encode(sex, "UTF-8");
							}
							if(serchName != null&& serchName.length() > 0){
								sernV = URLEncoder.encode(serchName, "UTF-8");
							}
							// For example, page 2 in position order with no filters sends
							// "page=2&pageSize=10&sex=&seniority=0&teacherType=0&gradaid=0&subjectid=0&name=&orderType=3&phaseid=0".
							String strRetrun = HttpConnection.executeHttpGet("user/findScreeningTeacher", "page=" + page + "&pageSize=10&sex=" + sexV + "&seniority=0&teacherType=" + teacherType + "&gradaid=" + grade + "&subjectid=" + subject + "&name="+ sernV + "&orderType=" + orderType + "&phaseid=" + phaseId , null);
							
							// A null response leaves jsonTeachers null. Malformed JSON throws into
							// the catch and also leaves it null.
							if (strRetrun != null) {
								jsonTeachers = new JSONArray(strRetrun);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// handleMessage does not read what. It checks the page carried in obj.
						Message msg = Message.obtain();
						msg.obj = jsonTeachers;
						if (jsonTeachers != null) {
							msg.what = 1;
						} else {
							msg.what = 2;
						}
						handler.sendMessage(msg);
						// Cleared after the message is queued, so a new request can start before
						// the handler has processed this one.
						isLoad = false;
					}
				}).start();
			}
		}else {
			Toast.makeText(this, this.getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Fire-and-forget. A failure only prints a stack trace and leaves subjectAll as it was.
	 */
	public void findSubjectAll() {
		if(Utils.isNetworkAvailable(this)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String strRetrun = HttpConnection.executeHttpGet("gradeSubject/findSubjectAll", "", null);
					
					if (strRetrun != null) {
						try {
							subjectAll = new JSONArray(strRetrun);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}else {
			Toast.makeText(this, this.getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.screening_child_select_left_btn:
				teacherListDl.closeDrawer(screening_child_drawer);
				break;
			case R.id.screening_teacher_sercher_img:
				Utils.closeSoftInput(GradeTeacherListInfo.this);
				findTeacherByName(serchEdit.getText().toString(),true);
				break;
			// Each order tab reloads from page 1 with the current filters, then updates the tab
			// colours.
			case R.id.composite_order_by:
				orderType = 1 ;
				findScreeningTeacher(true);
				resetOrderByText();
				all_text.setTextColor(Color.parseColor("#D17F4E"));
				break;
			case R.id.heat_order_by:
				orderType = 2;
				findScreeningTeacher(true);
				resetOrderByText();
				heat_text.setTextColor(Color.parseColor("#D17F4E"));
				break;
			case R.id.position_order_by:
				orderType = 3;
				findScreeningTeacher(true);
				resetOrderByText();
				point_text.setTextColor(Color.parseColor("#D17F4E"));
				break;
			case R.id.screening_teacher_rl:
				// Opening the drawer snapshots the filters. Tapping the bar again closes it and
				// keeps any edits without searching.
				if(teacherListDl.isDrawerOpen(screening_drawer)){
					teacherListDl.closeDrawer(screening_drawer);
				}else {
					teacherListDl.openDrawer(screening_drawer);
					temsex = sex;
					temteacherType = teacherType;
					temgrade = grade;
					temsubjectid = subject;
					temgradeName = gradeName;
					temsubjectName = subjectName;
				}
				break;
			// Cancel restores the snapshot and rebuilds every label from the restored values.
			case R.id.screening_btnLeft:
				teacherListDl.closeDrawer(screening_drawer);
				sex = temsex;
				teacherType = temteacherType;
				grade = temgrade;
				subject = temsubjectid;
				gradeName = temgradeName;
				subjectName = temsubjectName;
				
				if(sex.length() == 0){
					sexVal.setText("全部");
					sexVal.setTextColor(Color.parseColor("#262626"));
				}else{
					sexVal.setText(sex);
					sexVal.setTextColor(Color.parseColor("#CF9C7D"));
				}
				
				if ("0".equals(teacherType)) {
					typeVal.setText("全部");
					typeVal.setTextColor(Color.parseColor("#262626"));
				}else {
					// Type ids "1" and "2" map back to the two names in teacherTypes.
					if ("1".equals(teacherType)) {
						typeVal.setText("金牌教师");
					}else if ("2".equals(teacherType)) {
						typeVal.setText("明星教师");
					}
					typeVal.setTextColor(Color.parseColor("#CF9C7D"));
				}
				if ("0".equals(grade)) {
					phaseVal.setText("全部");
					phaseVal.setTextColor(Color.parseColor("#262626"));
				}else {
					phaseVal.setText(gradeName);
					phaseVal.setTextColor(Color.parseColor("#CF9C7D"));
				}
				if ("0".equals(subject)) {
					subjectVal.setText("全部");
					subjectVal.setTextColor(Color.parseColor("#262626"));
				}else {
					subjectVal.setText(subjectName);
					subjectVal.setTextColor(Color.parseColor("#CF9C7D"));
				}
				break;
			// Confirm keeps the edited filters and searches again from page 1.
			case R.id.screening_btnRight:
				teacherListDl.closeDrawer(screening_drawer);
				findScreeningTeacher(true);
				break;
			// Phase options come from the shared Dateclass.gradeJsonArray, and choosing one sets
			// grade.
			case R.id.screening_phase_text:
				
				childSelectTitle.setText("学习阶段");
				teacherListDl.openDrawer(screening_child_drawer);
				selectType = 0;
				// Restores the stored row highlight for this filter, or the "all" check when the
				// stored value is -1.
				if(selectTatus.get(selectType) != -1){
					selectAllImg.setImageResource(0);
					conditionsAdapter.setIndex(selectTatus.get(selectType));
				}else {
					selectAllImg.setImageResource(R.drawable.select_check);
					conditionsAdapter.setIndex(-1);
				}
				
				// Entries missing "id" or "name" are skipped one at a time.
				conditions.clear();
				if(Dateclass.gradeJsonArray != null){
					for (int i = 0; i < Dateclass.gradeJsonArray.length(); i++) {
						try {
							JSONObject json = Dateclass.gradeJsonArray.getJSONObject(i);
							conditions.add(new ScreeningTeacherConditions(json.getString("id"), json.getString("name")));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				conditionsAdapter.notifyDataSetChanged();
				break;
			case R.id.screening_subject_text:
				selectAllImg.setImageResource(0);
				childSelectTitle.setText("科目");
				teacherListDl.openDrawer(screening_child_drawer);
				selectType = 1;
				
				if(selectTatus.get(selectType) != -1){
					selectAllImg.setImageResource(0);
					conditionsAdapter.setIndex(selectTatus.get(selectType));
				}else {
					selectAllImg.setImageResource(R.drawable.select_check);
					conditionsAdapter.setIndex(-1);
				}
				
				conditions.clear();
				// Stays empty until findSubjectAll has parsed its response.
				if(subjectAll != null){
					for (int i = 0; i < subjectAll.length(); i++) {
						try {
							JSONObject json = subjectAll.getJSONObject(i);
							conditions.add(new ScreeningTeacherConditions(json.getString("id"), json.getString("name")));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				conditionsAdapter.notifyDataSetChanged();
				break;
			case R.id.screening_type_text:
				selectAllImg.setImageResource(0);
				selectType = 2;
				if(selectTatus.get(selectType) != -1){
					selectAllImg.setImageResource(0);
					conditionsAdapter.setIndex(selectTatus.get(selectType));
				}else {
					selectAllImg.setImageResource(R.drawable.select_check);
					conditionsAdapter.setIndex(-1);
				}
				childSelectTitle.setText("教师类型");
				teacherListDl.openDrawer(screening_child_drawer);
				
				conditions.clear();
				// Fixed ids match the teacherType values the server receives.
				conditions.add(new ScreeningTeacherConditions("1", teacherTypes[0]));
				conditions.add(new ScreeningTeacherConditions("2", teacherTypes[1]));
				conditionsAdapter.notifyDataSetChanged();
				break;
			case R.id.screening_sex_text:
				selectAllImg.setImageResource(0);
				selectType = 3;
				if(selectTatus.get(selectType) != -1){
					selectAllImg.setImageResource(0);
					conditionsAdapter.setIndex(selectTatus.get(selectType));
				}else {
					selectAllImg.setImageResource(R.drawable.select_check);
					conditionsAdapter.setIndex(-1);
				}
				childSelectTitle.setText("性别");
				teacherListDl.openDrawer(screening_child_drawer);
				
				conditions.clear();
				// These ids are not used later: the item click stores the name as sex.
				conditions.add(new ScreeningTeacherConditions("0", teacherSex[0]));
				conditions.add(new ScreeningTeacherConditions("1", teacherSex[1]));
				conditionsAdapter.notifyDataSetChanged();
				break;
			case R.id.screening_time_text:
				selectAllImg.setImageResource(0);
				selectType = 4;
				if(selectTatus.get(selectType) != -1){
					selectAllImg.setImageResource(0);
					conditionsAdapter.setIndex(selectTatus.get(selectType));
				}else {
					selectAllImg.setImageResource(R.drawable.select_check);
					conditionsAdapter.setIndex(-1);
				}
				
				childSelectTitle.setText("时间");
				teacherListDl.openDrawer(screening_child_drawer);
				
				conditions.clear();
				// Builds seven rows, with ids "0" to "6".
				for (int i = 0; i < week.length; i++) {
					conditions.add(new ScreeningTeacherConditions(i + "", week[i]));
				}
				conditionsAdapter.notifyDataSetChanged();
				break;
			case R.id.screening_reset_btn:
				resetSelect();
				break;
			case R.id.screening_child_select_right_btn:
				teacherListDl.closeDrawer(screening_child_drawer);
				break;
			// Choosing "all" resets this one filter and marks its stored index -1. It does not
			// search.
			case R.id.screening_child_select_all_text:
				teacherListDl.closeDrawer(screening_child_drawer);
				selectAllImg.setImageResource(R.drawable.select_check);
				clickAll();
				selectTatus.put(selectType, -1);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Resets the filter named by selectType and its label. The change takes effect on the next
	 * search.
	 */
	public void clickAll() {
		switch (selectType) {
			case 0:
				grade = "0";
				phaseVal.setText("全部");
				phaseVal.setTextColor(Color.parseColor("#262626"));
				break;
			case 1:
				subject = "0";
				subjectVal.setText("全部");
				subjectVal.setTextColor(Color.parseColor("#262626"));
				break;
			case 2:
				teacherType = "0";
				typeVal.setText("全部");
				typeVal.setTextColor(Color.parseColor("#262626"));
				break;
			case 3:
				sex = "";
				sexVal.setText("全部");
				sexVal.setTextColor(Color.parseColor("#262626"));
				break;
			case 4:
				weekStr = "";
				timeVal.setText("全部");
				timeVal.setTextColor(Color.parseColor("#262626"));
				break;
			default:
				break;
		}
	}
	
	/**
	 * arg2 is the position in conditions. It is remembered per filter so the highlight returns
	 * when the list reopens. For example, the second type row gives selectTatus {2 → 1} and
	 * teacherType "2".
	 */
	private AdapterView.OnItemClickListener childSelectItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			selectIndex = arg2;
			selectTatus.put(selectType,selectIndex);
			conditionsAdapter.setIndex(selectIndex);
			ScreeningTeacherConditions condition = conditions.get(arg2);
			teacherListDl.closeDrawer(screening_child_drawer);
			// Any pick clears phaseId, so a phase passed in the launch extras stops applying.
			phaseId = "0";
			switch (selectType) {
				case 0:
					phaseVal.setText(condition.getName());
					phaseVal.setTextColor(Color.parseColor("#CF9C7D"));
					grade = condition.getId();
					gradeName = condition.getName();
					break;
				case 1:
					subjectVal.setText(condition.getName());
					subjectVal.setTextColor(Color.parseColor("#CF9C7D"));
					subject = condition.getId();
					break;
				case 2:
					teacherType = condition.getId();
					typeVal.setText(condition.getName());
					typeVal.setTextColor(Color.parseColor("#CF9C7D"));
					break;
				case 3:
					sex = condition.getName();
					sexVal.setText(sex);
					sexVal.setTextColor(Color.parseColor("#CF9C7D"));
					break;
				case 4:
					weekStr = condition.getName();
					timeVal.setText(weekStr);
					timeVal.setTextColor(Color.parseColor("#CF9C7D"));
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Clears every filter and label but does not close the drawer or search; confirm does that.
	 */
	public void resetSelect() {
		selectTatus.put(0, -1);
		selectTatus.put(1, -1);
		selectTatus.put(2, -1);
		selectTatus.put(3, -1);
		selectTatus.put(4, -1);
		grade = "0";
		subject = "0";
		teacherType = "0";
		sex = "";
		weekStr = "";
		phaseVal.setTextColor(Color.parseColor("#262626"));
		phaseVal.setText("全部");
		subjectVal.setTextColor(Color.parseColor("#262626"));
		subjectVal.setText("全部");
		typeVal.setTextColor(Color.parseColor("#262626"));
		typeVal.setText("全部");
		sexVal.setTextColor(Color.parseColor("#262626"));
		sexVal.setText("全部");
		timeVal.setTextColor(Color.parseColor("#262626"));
		timeVal.setText("全部");
		
		subjectVal.setText("全部");
		subjectVal.setTextColor(Color.parseColor("#262626"));
	}
	
	/**
	 * Binds rows straight from teacherInfoList and reuses recycled views through a holder kept in
	 * the view tag.
	 */
	class TeacherAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return teacherInfoList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position, not a TeacherInfo. The click listener reads teacherInfoList
			// itself.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			TeacherHotel teacherHotell;
			// Inflates and looks up child views only when no recycled view is given.
			if (arg1 == null) {
				arg1 = getLayoutInflater().inflate(R.layout.screening_teacher_item,null);
				teacherHotell = new TeacherHotel();
				teacherHotell.name = (TextView) arg1.findViewById(R.id.screenint_teacher_item_uname);
				teacherHotell.price = (TextView) arg1.findViewById(R.id.screenint_teacher_item_price);
				teacherHotell.seniority = (TextView) arg1.findViewById(R.id.screenint_teacher_item_seniority);
				teacherHotell.subject = (TextView) arg1.findViewById(R.id.screenint_teacher_item_subject_text);
				teacherHotell.describe = (TextView) arg1.findViewById(R.id.screenint_teacher_item_describe_text);
				teacherHotell.position = (TextView) arg1.findViewById(R.id.screenint_teacher_item_position_text);
				teacherHotell.head = (ImageView) arg1.findViewById(R.id.screenint_teacher_item_head);
				arg1.setTag(teacherHotell);
			} else {
				teacherHotell = (TeacherHotel) arg1.getTag();
			}
			String grade;
			String subject;
			String price;
			String uname;
			String seniority;
			String describe;
			String avatar;
			
			if(state == 0){
				TeacherInfo tinfo = teacherInfoList.get(position);
				
				grade = tinfo.gradeS;
				subject = tinfo.subject;
				price = tinfo.price;
				
				teacherHotell.subject.setText(StringUtils.formatStr(grade)+StringUtils.formatStr(subject));
				// A price that formatStr turns into an empty string shows as "¥0". A price of
				// "120" shows as "¥120".
				teacherHotell.price.setText("¥"+(StringUtils.formatStr(price).equals("")?"0":price));
				
				uname = tinfo.uname;
				seniority = tinfo.seniority;
				describe = tinfo.describe;
				avatar = tinfo.avatar;
				
				teacherHotell.name.setText(StringUtils.formatStr(uname));
				teacherHotell.seniority.setText("教龄"+seniority +"年");
				teacherHotell.describe.setText(StringUtils.formatStr(describe));
				// Two decimals, so a distance of 3.456 shows as "3.46公里".
				teacherHotell.position.setText(String.format("%.2f公里", tinfo.getMinDistance()));
				
				// The avatar field is joined after the R.string.http prefix to build the image
				// address.
				bitmapUtils.display(teacherHotell.head, getString(R.string.http)+avatar);
			} else {
				if(teacherInfoList != null && teacherInfoList.size() > 0){
					for (int i = 0; i < teacherInfoList.size(); i++) {
						TeacherInfo teacherInfo = teacherInfoList.get(i);
						grade = teacherInfo.grade;
						subject = teacherInfo.subject;
						price =  teacherInfo.price;
						
						uname = teacherInfo.uname;
						seniority = teacherInfo.seniority;
						describe = teacherInfo.experience;
						avatar = teacherInfo.avatar;
						
						teacherHotell.name.setText(StringUtils.formatStr(uname));
						teacherHotell.seniority.setText("教龄"+seniority +"年");
						teacherHotell.describe.setText(describe);
						teacherHotell.position.setText(String.format("%.2f公里", teacherInfo.getMinDistance()));
						
						bitmapUtils.display(teacherHotell.head, getString(R.string.http)+avatar);
						
						teacherHotell.subject.setText(StringUtils.formatStr(grade)+StringUtils.formatStr(subject));
						teacherHotell.price.setText("¥"+ (StringUtils.formatStr(price).equals("")?"0":price));
					}
				} else {
					Toast.makeText(GradeTeacherListInfo.this, "附近沒有老师", Toast.LENGTH_SHORT).show();
				}
			}
			
			
			return arg1;
		}

		/**
		 * Holds the row's child views so getView need not look them up again.
		 */
		class TeacherHotel {
			TextView name;// 名字
			TextView seniority;//教龄
			TextView describe;// 描述
			TextView subject;//科目
			TextView price;//价格
			TextView position;//具体位置
			ImageView head;//头像
		}

	}
	
	/**
	 * Expects at least four elements, in the order grade, subject, type, sex. It then searches
	 * from page 1.
	 */
	private CallbackInterface<String[]> callback = new CallbackInterface<String[]>() {
		@Override
		public void callback(String[] t) {
			grade = t[0];
			subject = t[1];
			teacherType = t[2];
			sex = t[3];
			findScreeningTeacher(true);
		}
	};
	
	public AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Requires the last request to have returned an array.
			if(jsonTeachers != null){
				// 列表有一个头部视图，位置需减一
				String userid = teacherInfoList.get(arg2-1).tuserid;
				Intent it = new Intent(GradeTeacherListInfo.this, Myteachers_detailsActivity.class);
				it.putExtra("teacherId", userid);
				
				GradeTeacherListInfo.this.startActivity(it);
			}
		}

	};
	/**
	 * Stops both list indicators. The handler calls it on every response.
	 */
	private void onLoad() {
		xlistTeacher.stopRefresh();
		xlistTeacher.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		onLoad();
	}
	@Override
	public void onLoadMore() {
		page++;
		findScreeningTeacher(false);
	}
	/**
	 * Clamps at 1. An empty first page goes from 1 to 0 and back to 1.
	 */
	public void howPage() {
		page--;
		if (page == 0) {
			page = 1;
		}
	}
	public void sort(ArrayList<TeacherInfo> teacherInfo) {
		teacherInfoListSort.clear();
		// 距离为0的老师移到列表末尾
		for (int i = teacherInfo.size()-1; i >-1 ; i--) {
			TeacherInfo info = teacherInfo.get(i);
			if (info.minDistance == 0) {
				teacherInfoListSort.add(info);
				teacherInfo.remove(i);
			} 
		}
		Comparator<TeacherInfo> comparator = new Comparator<TeacherInfo>() {
			@Override
			public int compare(TeacherInfo s1, TeacherInfo s2) {
				if(s1.getMinDistance() > s2.getMinDistance())
					return 1;
				if(s1.getMinDistance() < s2.getMinDistance())
					return -1;
				return 0;
			}
		};
		// For example, [A 0, B 2.1, C 0, D 1.0] sorts to [D, B] and then appends C and A, giving
		// [D, B, C, A].
		Collections.sort(teacherInfo, comparator);
		
		for (TeacherInfo info : teacherInfoListSort) {
			teacherInfo.add(info);
		}
		teacherInfoListSort.clear();
	}
	@Override
	protected void onDestroy() {
		// Dismisses the dialog if one was created, so it does not outlive the activity, and stops
		// the location updates.
		super.onDestroy();
		if (std != null) {
			std.dismiss();
		}
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}
	/**
	 * Must run after setContentView. It also attaches the teacher click listener.
	 */
	public void getViewId() {
		back = (ImageButton) findViewById(R.id.back);
		childSelectLeftBtn = (ImageButton)findViewById(R.id.screening_child_select_left_btn);
		childSelectRightBtn = (Button)findViewById(R.id.screening_child_select_right_btn);
		childSelectTitle = (TextView)findViewById(R.id.screening_child_select_right_title);
		screeningTeacherRl = (RelativeLayout)findViewById(R.id.screening_teacher_rl);
		composite_order_by = (RelativeLayout) findViewById(R.id.composite_order_by);
		position_order_by = (RelativeLayout) findViewById(R.id.position_order_by);
		heat_order_by = (RelativeLayout) findViewById(R.id.heat_order_by);
		xlistTeacher = (XListView)findViewById(R.id.xlistteacher);
		serchEdit = (EditText)findViewById(R.id.serch_editText);
		
		teacherListDl = (DrawerLayout)findViewById(R.id.teacher_list_dl);
		sercherImg = (ImageView)findViewById(R.id.screening_teacher_sercher_img);
		screening_drawer = (RelativeLayout)findViewById(R.id.screening_drawer);
		screening_child_drawer = (RelativeLayout)findViewById(R.id.screening_child_drawer);
		childSelectList = (ListView)findViewById(R.id.screening_child_select_list);
		
		xlistTeacher.setOnItemClickListener(itemClick);
		
		selectAllImg = (ImageView)findViewById(R.id.screening_child_select_all_img);
		btnLeft = (Button)findViewById(R.id.screening_btnLeft);
		btnRight = (Button)findViewById(R.id.screening_btnRight);
		resetBtn = (Button)findViewById(R.id.screening_reset_btn);
		
		phaseText = (TextView)findViewById(R.id.screening_phase_text);
		phaseVal = (TextView)findViewById(R.id.screening_phase_val);
		subjectText = (TextView)findViewById(R.id.screening_subject_text);
		subjectVal = (TextView)findViewById(R.id.screening_subject_val);
		timeText = (TextView)findViewById(R.id.screening_time_text);
		timeVal = (TextView)findViewById(R.id.screening_time_val);
		typeText = (TextView)findViewById(R.id.screening_type_text);
		typeVal = (TextView)findViewById(R.id.screening_type_val);
		sexText = (TextView)findViewById(R.id.screening_sex_text);
		sexVal = (TextView)findViewById(R.id.screening_sex_val);
		selectAllText = (TextView)findViewById(R.id.screening_child_select_all_text);
		all_text = (TextView) findViewById(R.id.order_by_all_text);
		point_text = (TextView) findViewById(R.id.order_by_point_text);
		heat_text = (TextView) findViewById(R.id.order_by_heat_text);
		
	}
	public void setOnclick() {
		screeningTeacherRl.setOnClickListener(this);
		// Enables pull-up paging, which calls onLoadMore, and creates the image loader that
		// getView uses.
		xlistTeacher.setPullLoadEnable(true);
		xlistTeacher.setXListViewListener(this);
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		
		selectAllText.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		
		subjectText.setOnClickListener(this);
		resetBtn.setOnClickListener(this);
		timeText.setOnClickListener(this);
		typeText.setOnClickListener(this);
		sexText.setOnClickListener(this);
		phaseText.setOnClickListener(this);
		composite_order_by.setOnClickListener(this);
		heat_order_by.setOnClickListener(this);
		position_order_by.setOnClickListener(this);
		back.setOnClickListener(this);
		sercherImg.setOnClickListener(this);
		
		childSelectLeftBtn.setOnClickListener(this);
		childSelectRightBtn.setOnClickListener(this);
		// Taps on the drawers' own backgrounds reach onClick and fall into its default branch,
		// which does nothing.
		screening_drawer.setOnClickListener(this);
		screening_child_drawer.setOnClickListener(this);
	}
}

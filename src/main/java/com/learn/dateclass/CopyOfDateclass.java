/*
 * Drives a screen where the user picks a phase from a row of tabs, a subject from a list and a
 * grade from a grid, then opens either AssessmentActivity or GradeTeacherListInfo with that
 * choice. onCreate wires the adapters and starts findPhaseAll, which fetches two JSON responses on
 * a worker thread and fills phases plus the phase-to-subjects and phase-to-subject-to-grades maps.
 * When the phase response arrives, a message to handler builds the tabs on the main thread and
 * selects the first phase. From then on the fields phaseid, subjectid and their names hold the
 * current selection, and setPhaseSelected, setSubjectInfo and setGradeInfo refill the list and
 * grid from the maps.
 */
package com.learn.dateclass;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotec.xuema.R;
import com.learn.adapter.DateClassGradeAdpter;
import com.learn.adapter.DateClassSubjectAdpter;
import com.learn.application_cun.StringValue;
import com.learn.assessment.AssessmentActivity;
import com.learn.base.BaseAgentActivity;
import com.learn.bean.Grade;
import com.learn.bean.Phase;
import com.learn.bean.Subject;
import com.learn.common.HttpConnection;
import com.learn.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CopyOfDateclass extends BaseAgentActivity implements  View.OnClickListener {
	
	/**
	 * One TextView per phase, in the same order as phases, so a tab's position is also its index
	 * into phases.
	 */
	private List<TextView> phaseText = new ArrayList<TextView>();
	/**
	 * Backing lists handed to the adapters in onCreate; they are cleared and refilled in place,
	 * and then the adapters are notified.
	 */
	private List<Subject> subjects = new ArrayList<Subject>();
	private List<Phase> phases = new ArrayList<Phase>();
	private List<Grade> grades = new ArrayList<Grade>();
	
	
	@ViewInject(R.id.grade_grid)
	private GridView grade_grid;
	@ViewInject(R.id.date_class_tab_ll)
	private LinearLayout phaseTabBtn;
	@ViewInject(R.id.subject_list)
	private ListView subject_list;
	@ViewInject(R.id.subject_all)
	private TextView subject_all;
	/**
	 * Filled by findPhaseAll with phase id mapped to its subjects. Subjects are ordered and
	 * de-duplicated by Subject's own ordering, since the TreeSet has no comparator. A phase gets
	 * an entry only after at least one subject survives the filtering.
	 */
	private Map<Integer,Set<Subject>> phasesToSubjects = new HashMap<Integer,Set<Subject>>();
	/**
	 * Phase id, then subject id, maps to the set of grades in that phase that offer the subject;
	 * phase 1 also gets key 0 holding a single grade with id 0.
	 */
	private Map<Integer,Map<Integer,Set<Grade>>> phasesToSubjectsToGrades = new HashMap<Integer, Map<Integer,Set<Grade>>>();
	/**
	 * Stays -1 until a grade is clicked; the subject_all button passes grade 0 instead of this
	 * field.
	 */
	private int gradeid = -1;
	private int phaseid;
	private int subjectid;
	private String subjectName;
	private String gradeName;
	private String phaseName;
	private DateClassSubjectAdpter subjectAdpter;
	private DateClassGradeAdpter gradeAdpter;
	
	public static String grade;
	public static JSONArray gradeJsonArray;
	/**
	 * Set in onCreate from the "action" extra before findPhaseAll runs, because parsing reads it
	 * to decide whether phase 1 drops the partner subject.
	 */
	private boolean isAssessment = false;
	private String action;
	
	/**
	 * Shared by every phase tab; each tab gets the same weight of 1, so the tabs split the space
	 * of date_class_tab_ll equally.
	 */
	private LinearLayout.LayoutParams params;
	
	private  TextView title;
	
	private ImageButton imgViewBack;
	
	private ViewGroup rl_subject_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.date_class_grade);
		// Must run before the injected fields subject_list, grade_grid, phaseTabBtn and
		// subject_all are used below.
		ViewUtils.inject(this);
		
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null){
			action = bundle.getString("action", "");
		}
		
		subjectAdpter = new DateClassSubjectAdpter(this, subjects);
		subject_list.setAdapter(subjectAdpter );
		subject_list.setOnItemClickListener(subjectListItemClick);
		
		gradeAdpter = new DateClassGradeAdpter(this, grades);
		grade_grid.setAdapter(gradeAdpter);
		grade_grid.setOnItemClickListener(gradeItemClick);
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.height = LinearLayout.LayoutParams.FILL_PARENT;
		
		imgViewBack = (ImageButton)findViewById(R.id. back );
		rl_subject_all = (ViewGroup)findViewById( R.id.rl_subject_all );

		title = (TextView)findViewById(R.id.date_class_title);
		
		// Assessment mode changes the title and the label of subject_all, and through toActivity
		// it also changes which screen is opened.
		if("assessment".equals(action)){
			isAssessment = true;
			title.setText("测评");
			subject_all.setText( "查看综合测评" );
		}else{
			title.setText(R.string.dateclasses);
		}
		
		imgViewBack.setOnClickListener( this );
		
		// Started last, so isAssessment and both adapters are ready before parsed data and the
		// handler message arrive.
		findPhaseAll();
	}
	
	public CopyOfDateclass(){}
	
	

	@Override
	@OnClick(R.id.subject_all)
	public void onClick(View v) {
		// The back button is wired by hand and subject_all through the @OnClick injection; both
		// clicks land here.
		switch( v.getId() ){
		case R.id.back:
			finish();
			break;
		case R.id.subject_all:
			// Opens the current subject and phase with grade 0 rather than a clicked grade.
			toActivity( 0, subjectid, gradeName,subjectName,phaseid );
			break;
		}
	}
	
	/**
	 * 学科选项事件处理器
	 */
	private AdapterView.OnItemClickListener subjectListItemClick = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int arg2,
				long arg3) {
			// The tag is the adapter's per-row holder, whose id and name become the chosen
			// subject. The fields are set before setGradeInfo because that method reads subjectid
			// and phaseid from the fields.
			if(v != null){
				DateClassSubjectAdpter.HotelSubject cache = (DateClassSubjectAdpter.HotelSubject)v.getTag();
				subjectAdpter.setIndex(arg2);
				subjectAdpter.notifyDataSetChanged();
				
				subjectid = cache.id;
				subjectName = cache.name;
				setGradeInfo(phaseid,subjectid,subjectName,phaseName);
			}
		}
		
	};
	/**
	 * 年级选项事件处理器
	 */
	private AdapterView.OnItemClickListener gradeItemClick = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int arg2,
				long arg3) {
			if(v != null){ 
				DateClassGradeAdpter.HotelGrade cache = (DateClassGradeAdpter.HotelGrade)v.getTag();
				gradeid = cache.id;
				gradeName = cache.name;
				gradeAdpter.notifyDataSetChanged();
				// The grid is redrawn before the screen is left, and the chosen grade goes to
				// toActivity along with the current subject and phase.
				toActivity(gradeid, subjectid,gradeName, subjectName,phaseid);
			}
		}
	};
	
	/**
	 * grade and subject are sent as strings and phaseid as an int, so the receiving screen must
	 * read each one with the matching getter; for example, gid -1 becomes the string "-1".
	 */
	public void toActivity(int gid,int sid,String gname,String sname,int phaseid){
		Intent intent = new Intent(); 
		intent.putExtra("grade", gid+"");
		intent.putExtra("subject", sid+"");
		intent.putExtra("gradeName", gname);
		intent.putExtra("subjectName", sname);
		intent.putExtra("phaseid", phaseid);
		if("assessment".equals(action))
			intent.setClass(this, AssessmentActivity.class);
		else
			intent.setClass(this, GradeTeacherListInfo.class);
		startActivity(intent);
	}
	
	/**
	 * 学段列表信息
	 * 
	 */
	public void findPhaseAll() 
	{
		// With no network nothing is fetched, and the tabs are never built.
		if(!Utils.isNetworkAvailable(this)){
			Toast.makeText(this, getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
			return;
		}
		// Network access and JSON parsing run off the main thread; the results reach the UI only
		// through the handler message at the end.
		new Thread( new Runnable()
		{

			@Override
			public void run()
			{
				String gradestr = HttpConnection.executeHttpGet("gradeSubject/findGradeSubjectByRootId", "rootid=0", null);
				if ( gradestr != null )
				{
					try
					{
						 gradeJsonArray = new JSONArray( gradestr );

					}
					catch ( JSONException e )
					{
						e.printStackTrace();
					}
				}
				
				String strRetrun = HttpConnection.executeHttpGet(
						"gradeSubject/findPhaseAll", "", null);
				// If this request returns null, no message is sent, so the tabs, list and grid
				// stay empty.
				if (strRetrun != null) {
					// Any parse failure, including a non-numeric id passed to Integer.parseInt,
					// stops the remaining phases; phases already added keep their data.
					try {
						JSONArray phaseJsonAry = new JSONArray(strRetrun);
						// 遍历学段信息
						for( int i = 0; i < phaseJsonAry.length(); i++ )
						{
							JSONObject phaseJson = phaseJsonAry.getJSONObject(i);
							Phase phase = new Phase();
							phase.id = Integer.parseInt(phaseJson.getString("phaseid"));
							phase.name = phaseJson.getString("name");
							// The phase joins phases before its grades are parsed, so a phase that
							// fails part-way still gets a tab.
							phases.add(phase);

							Map<Integer,Set<Grade>> subjectToGrades = new HashMap<Integer, Set<Grade>>();
						
							Set<Grade> grades;
							JSONArray phaseGrades = new JSONArray(phaseJson
									.getString("phaseGrades"));

							//该学段的学科集合
							Set<Subject> subjectSet = new TreeSet<Subject>();
							for (int j = 0; j < phaseGrades.length(); j++) {
								JSONObject phaseGrade= phaseGrades.getJSONObject(j);
								JSONObject grade = phaseGrade.getJSONObject("grade");
								//设置该学段的某一年级信息
								Grade g = new Grade();
								g.id = Integer.parseInt(grade.getString("id"));
								g.name = grade.getString("name");
								JSONArray subjects = grade.getJSONArray("subject");

								//循环遍历该年级的学科
								for (int k = 0; k < subjects.length(); k++) {
									JSONObject subject = subjects.getJSONObject(k);
									JSONObject course = subject.getJSONObject("course");
									//设置学科信息
									Subject s = new Subject();
									s.id = Integer.parseInt(course.getString("id"));
									s.name= course.getString("name");
									s.icon = getGradeIcon(s.name);
									// Subjects named StringValue.PARTNER are always dropped in
									// phases 2 and 3, and in phase 1 only in assessment mode;
									// other phases keep them.
									if(phase.id == 3 || phase.id == 2)
									{
										if(StringValue.PARTNER.equals( s.name ))
											continue;
									}
									else if(isAssessment && phase.id ==1)
									{
										if(StringValue.PARTNER.equals( s.name ))
											continue;
									}
									
									//设置学科集合
									subjectSet.add(s);
									//设置学段id对应的学科集合
									phasesToSubjects.put(phase.id, subjectSet);
									
									//如果某一学段的某一学科没有包含任何年级的话，
									if(subjectToGrades.get(s.id) ==null)
									{
										//先为此学科新建年级列表，再把当前年级加到其中
										grades = new TreeSet<Grade>();
										// The same Grade object g is shared by every subject set
										// it joins within this phase, and each TreeSet orders and
										// de-duplicates grades by Grade's own ordering.
										grades.add(g);
										//然后把此年级列表关联到 某一学段的某一学科id	
										subjectToGrades.put(s.id, grades);
									}
									else//当前学科已经关联了 某一年级
									{
										//直接往该学科对应的的年级列表加上此年级
										subjectToGrades.get(s.id).add(g);
									}
									
								}
								
							}
							
							//设置学段id对应的学科-年级集合
							phasesToSubjectsToGrades.put(phase.id, subjectToGrades);
						}
						
						//为学段1添加学科id 0 对应的年级 - 小学 信息
						Map<Integer, Set<Grade>> subjectToGrades = phasesToSubjectsToGrades.get(1);
						
						// Phase 1 gets subject key 0 mapped to one grade with id 0; setGradeInfo
						// hides the subject_all row for exactly that phase and subject pair.
						if(subjectToGrades != null)
						{
							//创建小学集合
							Set<Grade> grades = new HashSet<>();
							
							Subject s = new Subject();
							s.id = 1;
							s.name = "全部";
							s.icon = 0 ;
							
							Grade g = new Grade();
							g.id = 0;
							g.name = "小学";
							grades.add( g );
							subjectToGrades.put( 0, grades );
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Sent even after a parse error, so any phases that were parsed are still
					// shown.
					Message msg = Message.obtain();
					msg.what = 1;
					msg.setData(new Bundle());
					handler.sendMessage(msg);
				}
			};
		}).start();
	}
	
	

	//1. 依据学科名，确定学科图标
	public int getGradeIcon(String gradeName) {
		// Keywords are checked in a fixed order and the first match wins, so a name containing
		// both 物理 and 化学 gets icon_physics. A name with no match returns 0.
		if (gradeName.contains("语文")) {
			return R.drawable.icon_chinese;
		} else if (gradeName.contains("数学")) {
			return R.drawable.icon_math;
		} else if (gradeName.contains("英语")) {
			return R.drawable.icon_english;
		} else if (gradeName.contains("物理")) {
			return R.drawable.icon_physics;
		} else if (gradeName.contains("化学")) {
			return R.drawable.icon_chem;
		}else if (gradeName.contains("生物")) {
			return R.drawable.icon_biology;
		} else if (gradeName.contains("历史")) {
			return R.drawable.icon_history;
		} else if (gradeName.contains("地理")) {
			return R.drawable.icon_geography;
		} else if (gradeName.contains("政治")) {
			return R.drawable.icon_politics;
		}else {
			return 0;
		}
		
	}
	
	public void setGradeInfo(int pid,int sid,String subjectName,
			String phaseName){
		
		// Uses the fields, not pid and sid, to decide visibility; the subject_all row is hidden
		// only for subject 0 in phase 1.
		if( subjectid == 0 && phaseid == 1 )
		{
			rl_subject_all.setVisibility( View.GONE );
		}
		else
		{
			rl_subject_all.setVisibility( View.VISIBLE );
		}

		// Reads the phaseid and subjectid fields rather than the parameters, so callers assign
		// those fields before calling. The grade list is cleared first, so a subject with no
		// grades shows an empty grid.
		// A phase whose parsing failed part-way has no map, and shows no grades.
		Map<Integer, Set<Grade>> subjectToGrades = phasesToSubjectsToGrades.get(phaseid);
		Set<Grade> gradeSet = subjectToGrades == null ? null : subjectToGrades.get(subjectid);
		grades.clear();
		if ( gradeSet != null )
		{
			grades.addAll(gradeSet);
			gradeAdpter.setSubjectName(subjectName);
			gradeAdpter.setPhaseName(phaseName);
		}
		
		
		gradeAdpter.notifyDataSetChanged();

	}

	/**
	 * 3.根据所选学段，填充学科、设置年级页面
	 * @param phaseIndex 学段下标
	 */
	private void setPhaseSelected(int phaseIndex){
		// An index past the end of phases does nothing. phaseid and phaseName are set before
		// setSubjectInfo because that method reads phaseName from the field.
		if(phases.size() > phaseIndex){
			//设置学段UI
			setSelectPhaseTextColor(phaseIndex);
			//设置当前学段id
			phaseid = phases.get(phaseIndex).id;
			phaseName = phases.get(phaseIndex).name;
			//设置学段信息
			setSubjectInfo(phaseid);
			//默认选中第一个学科
			if(subjects.size() > 0){
				// The first subject becomes the selection, matching setIndex(0) in setSubjectInfo;
				// with no subjects, the grade grid keeps its previous content.
				subjectid = subjects.get(0).id;
				subjectName = subjects.get(0).name;
				//设置该学科对应的年级信息
				setGradeInfo(phaseid,subjectid,subjectName,phaseName);
			}
			
			
		}
	}
	
	
	/**
	 * 2。设置当前学段 学科信息
	 * @param pid 学段id
	 */
	public void setSubjectInfo(int pid){
		Set<Subject> subject = phasesToSubjects.get(pid);
		// If the phase has no entry, the list and its highlighted row are left unchanged.
		if (subject != null){
			Iterator<Subject> subjectIt = subject.iterator();
			subjects.clear();
			
			// Resets the highlight to the first row, matching the default subject that
			// setPhaseSelected picks.
			subjectAdpter.setIndex(0);
			
			while (subjectIt.hasNext()) {
				subjects.add(subjectIt.next());
			}
			subjectAdpter.setPhaseName(phaseName);
			subjectAdpter.notifyDataSetChanged();
			
		}
	}
	
	public void setPhaseTabBtn(){
		TextView phase;
		// Each tab's tag is its index into phases, which the click listener casts back to Integer.
		for(int i = 0 ;i < phases.size();i++){
			phase = new TextView(this);
	     	phase.setGravity(Gravity.CENTER);
	     	phase.setTextSize(18);
	     	phase.setText(phases.get(i).name);
	     	phaseTabBtn.addView(phase, params);
	     	phase.setTag(i);
	     	phaseText.add(phase);
	     	
		}
	}
	
	public void setPhaseTextOnclick(){
		for(int i = 0;i < phaseText.size(); i++){
			phaseText.get(i).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Uses the tag set in setPhaseTabBtn to select the phase by index.
					setPhaseSelected((Integer)v.getTag());
				}
				
			});
		}
	}
	
	/**
	 * The tab at index gets the highlight color and every other tab gets black; an index out of
	 * range leaves all tabs black.
	 */
	public void setSelectPhaseTextColor(int index){
		for(int i = 0; i < phaseText.size(); i++){
			if(i == index){
				phaseText.get(i).setTextColor(Color.parseColor("#FFA247"));
			}else{
				phaseText.get(i).setTextColor(Color.parseColor("#000000"));
			}
		}
	}
	
	private Handler handler = new Handler() {   
		public void handleMessage(Message msg) {   
			super.handleMessage(msg);   
			switch (msg.what) {   
			case 1:   
				// Runs on the main thread, where view changes are allowed. The tabs must exist
				// before their listeners and highlight are applied, and setPhaseSelected(0) then
				// fills the list and grid.
				if (phases.size() > 0) {
					//1.先设置顶部 学段 点击条件
					setPhaseTabBtn();
					//2.设置顶部 学段 点击效果
					setPhaseTextOnclick();
					//3.设置默认(第一)的学段
					setPhaseSelected(0);
				}
				break;   
			default:   
				break;   
			}   
		}   
	};

	/**
	 * 学科比较器
	 */
	Comparator<Subject> subjectComparator = new Comparator<Subject>() {
		@Override
		public int compare(Subject o1, Subject o2) {
			return 0;
		}
	};

	/**
	 * 年级比较器
	 */
	Comparator<Grade> gradeComparator = new Comparator<Grade>() {
		@Override
		public int compare(Grade o1, Grade o2) {
			return 0;
		}
	};
}

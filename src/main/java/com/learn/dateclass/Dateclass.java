/*
 * Lets the user pick a school phase, then a subject, then a grade, and opens either a teacher list
 * or an assessment screen with that choice. On create, a background thread fetches a grade list,
 * which is kept in a static field and here used only as a gate. It then fetches all phases and
 * parses them into a phase-to-subjects map and a phase-to-subject-to-grades map. A Handler message
 * then builds one tab per phase on the UI thread. Selecting a tab fills the subject list and picks
 * its first subject, selecting a subject fills the grade grid, and clicking a grade or the all row
 * starts the next activity, all through shared selection fields.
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
public class Dateclass extends BaseAgentActivity implements View.OnClickListener {
	private ImageButton imgViewBack;
	@ViewInject(R.id.date_class_tab_ll)
	private LinearLayout phaseTabBtn;
	/**
	 * Tabs in the same order as phases, so a tab's index, stored as its tag, also indexes phases.
	 */
	private List<TextView> phaseText = new ArrayList<TextView>();
	/**
	 * Raw grade response; reset to null before each load so a value left by an earlier load cannot
	 * count as success.
	 */
	public static JSONArray gradeJsonArray;
	@ViewInject(R.id.subject_list)
	private ListView subject_list;
	private DateClassSubjectAdpter subjectAdpter;
	@ViewInject(R.id.grade_grid)
	private GridView grade_grid;
	@ViewInject(R.id.subject_all)
	private TextView subject_all;
	private ViewGroup rl_subject_all;
	private DateClassGradeAdpter gradeAdpter;
	private List<Subject> subjects = new ArrayList<Subject>();
	private List<Phase> phases = new ArrayList<Phase>();
	private List<Grade> grades = new ArrayList<Grade>();

	/**
	 * Phase id to that phase's subjects; every subject kept for one phase goes into the same set.
	 */
	private Map<Integer, Set<Subject>> phasesToSubjects = new HashMap<Integer, Set<Subject>>();
	/**
	 * Phase id to subject id to the grades offering that subject; phase 1 also gets key 0 mapped
	 * to a single grade with id 0.
	 */
	private Map<Integer, Map<Integer, Set<Grade>>> phasesToSubjectsToGrades = new HashMap<Integer, Map<Integer, Set<Grade>>>();

	/**
	 * Current selection; gradeid stays -1 until a grade is clicked.
	 */
	private int subjectid, gradeid = -1, phaseid;
	private String subjectName, gradeName, phaseName;
	private LinearLayout.LayoutParams params;
	private String action;
	/**
	 * True when the action extra is "assessment"; it also hides the partner subject in phase 1 and
	 * changes the title and the all-row label.
	 */
	private boolean isAssessment = false;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.date_class_grade);
		ViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing extra gives ""; with no extras at all, action stays null and both equals
			// checks take the non-assessment path.
			action = bundle.getString("action", "");
		}
		subjectAdpter = new DateClassSubjectAdpter(this, subjects);
		subject_list.setAdapter(subjectAdpter);
		subject_list.setOnItemClickListener(subjectListItemClick);
		gradeAdpter = new DateClassGradeAdpter(this, grades);
		grade_grid.setAdapter(gradeAdpter);
		grade_grid.setOnItemClickListener(gradeItemClick);
		// Shared by every phase tab: weight 1 with full height lets the tabs split the row width
		// equally.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.height = LinearLayout.LayoutParams.FILL_PARENT;
		imgViewBack = (ImageButton) findViewById(R.id.back);
		rl_subject_all = (ViewGroup) findViewById(R.id.rl_subject_all);
		title = (TextView) findViewById(R.id.date_class_title);
		if ("assessment".equals(action)) {
			isAssessment = true;
			title.setText("测评");
			subject_all.setText("查看综合测评");
		} else
			title.setText(R.string.dateclasses);
		imgViewBack.setOnClickListener(this);
		// The UI is filled only once the handler receives message 1.
		findPhaseAll();

	}

	/**
	 * xUtils binds the all row to this method through the annotation, while the back button is
	 * wired by hand in onCreate; both share this switch.
	 */
	@OnClick(R.id.subject_all)
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.subject_all:
			// Grade id 0 is sent for the current subject; gradeName is whatever grade was last
			// clicked, or null if none was.
			toActivity(0, subjectid, gradeName, subjectName, phaseid);
			break;
		default:
			break;
		}
	}

	/**
	 * Packs the choice into extras and starts AssessmentActivity in assessment mode, otherwise
	 * GradeTeacherListInfo.
	 */
	public void toActivity(int gid, int sid, String gname, String sname,
			int phaseid) {
		Intent intent = new Intent();
		// Grade, subject and phaseid go out as strings; receivers read them with getString.
		intent.putExtra("grade", gid + "");
		intent.putExtra("subject", sid + "");
		intent.putExtra("gradeName", gname);
		intent.putExtra("subjectName", sname);
		intent.putExtra("phaseid", phaseid + "");
		if ("assessment".equals(action))
			intent.setClass(this, AssessmentActivity.class);
		else {
			// Outside assessment mode the partner subject is sent with subject id 12, replacing
			// the id put above.
			if (StringValue.PARTNER.equals(sname))
				intent.putExtra("subject", "12");
			intent.setClass(this, GradeTeacherListInfo.class);
		}

		startActivity(intent);
	}

	public void findPhaseAll() {
		gradeJsonArray = null;
		if (Utils.isNetworkAvailable(this)) {
			// The handler dismisses this dialog for both the success and the failure message.
			mLoadingDialog.show(getActivity(), "加载中");
			new Thread(new Runnable() {

				@Override
				public void run() {
					// When this request fails or is not a JSON array, message 10 is sent and
					// phases are never fetched.
					String gradestr = HttpConnection.executeHttpGet(
							"gradeSubject/findGradeSubjectByRootId",
							"rootid=0", null);
					if (gradestr != null) {
						try {
							gradeJsonArray = new JSONArray(gradestr);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (gradeJsonArray == null) {
						Message msg = Message.obtain();
						msg.what = 10;
						handler.sendMessage(msg);
					} else {
						boolean succeed = false;
						String strRetrun = HttpConnection
								.executeHttpGet(
										"gradeSubject/findPhaseAll",
										"",
										null);
						// Any exception while parsing, such as a non-numeric phaseid, leaves
						// succeed false so the handler shows the network toast; phases parsed
						// before it stay in the lists.
						if (strRetrun != null) {
							try {
								JSONArray phaseJsonAry = new JSONArray(
										strRetrun);
								JSONObject phaseJson;
								for (int i = 0; i < phaseJsonAry.length(); i++) {
									phaseJson = phaseJsonAry.getJSONObject(i);
									Phase phase = new Phase();
									phase.id = Integer.parseInt(phaseJson
											.getString("phaseid"));
									phase.name = phaseJson.getString("name");
									phases.add(phase);

									Map<Integer, Set<Grade>> subjectToGrades = new HashMap<Integer, Set<Grade>>();
									// Each subject id below gets its own set, so a subject lists
									// only the grades that offer it.
									Set<Grade> grades;
									JSONArray phaseGrades = new JSONArray(
											phaseJson.getString("phaseGrades"));
									JSONObject phaseGrade;
									JSONObject grade;
									JSONObject subject;
									JSONObject course;
									// A TreeSet, so subjects follow Subject's natural order and
									// entries that compare equal are kept once.
									Set<Subject> subjectSet = new TreeSet<Subject>();
									for (int j = 0; j < phaseGrades.length(); j++) {
										phaseGrade = phaseGrades
												.getJSONObject(j);
										grade = phaseGrade
												.getJSONObject("grade");
										Grade g = new Grade();
										g.id = Integer.parseInt(grade
												.getString("id"));
										g.name = grade.getString("name");

										JSONArray subjects = grade
												.getJSONArray("subject");
										for (int k = 0; k < subjects.length(); k++) {
											subject = subjects
													.getJSONObject(k);
											course = subject
													.getJSONObject("course");
											Subject s = new Subject();
											s.id = Integer.parseInt(course
													.getString("id"));
											s.name = course.getString("name");
											s.icon = getGradeIcon(s.name);

											if (phase.id == 3
													|| phase.id == 2
													|| (isAssessment && phase.id == 1)) {
												// 这些学段下不显示合作学习科目
												if (StringValue.PARTNER
														.equals(s.name))
													continue;
											} else if (phase.id == 1) {
											}

											subjectSet.add(s);
											// The same set is put again on each subject; a phase
											// with no kept subject gets no entry at all.
											phasesToSubjects.put(phase.id,
													subjectSet);

											// The subject's first grade starts its set; later
											// grades are added to it.
											if (subjectToGrades.get(s.id) == null) {
												grades = new TreeSet<Grade>();
												grades.add(g);
												subjectToGrades
														.put(s.id, grades);
											} else
												subjectToGrades.get(s.id).add(g);
										}
									}
									phasesToSubjectsToGrades.put(phase.id,
											subjectToGrades);
								}

								// 为学段1的科目0加入统一的“小学”年级
								Map<Integer, Set<Grade>> subjectToGrades = phasesToSubjectsToGrades
										.get(1);
								// Runs only when phase 1 was returned; key 0 replaces any grades a
								// course with id 0 collected in phase 1.
								if (subjectToGrades != null) {
									Set<Grade> grades = new HashSet<Grade>();
									Subject s = new Subject();
									s.id = 1;
									s.name = StringValue.PARTNER;
									s.icon = 0;

									Grade g = new Grade();
									g.id = 0;
									g.name = "小学";
									grades.add(g);
									subjectToGrades.put(0, grades);
								}

								succeed = true;

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						// 1 means both responses parsed; 10 means a request or the parsing failed.
						Message msg = Message.obtain();
						if (succeed) {
							msg.what = 1;
						} else {
							msg.what = 10;
						}
						handler.sendMessage(msg);
					}
				}
			}).start();
		} else {
			Toast.makeText(this, getString(R.string.net_reminder),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 判断科目属于哪个icon
	 */
	public int getGradeIcon(String gradeName) {
		// Keywords are tested in order and the first match wins, so a name containing both 语文 and
		// 数学 gets the Chinese icon; no match gives 0.
		return gradeName.contains("语文") ? R.drawable.icon_chinese
				: gradeName.contains("数学") ? R.drawable.icon_math
						: gradeName.contains("英语") ? R.drawable.icon_english
								: gradeName.contains("物理") ? R.drawable.icon_physics
										: gradeName.contains("化学") ? R.drawable.icon_chem
												: gradeName.contains("生物") ? R.drawable.icon_biology
														: gradeName
																.contains("历史") ? R.drawable.icon_history
																: gradeName
																		.contains("地理") ? R.drawable.icon_geography
																		: gradeName
																				.contains("政治") ? R.drawable.icon_politics
																				: 0;
	}

	/**
	 * Reads the clicked row's tag, moves the highlight, stores the subject as current and reloads
	 * grades for it within the current phase.
	 */
	private AdapterView.OnItemClickListener subjectListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (view != null) {
				DateClassSubjectAdpter.HotelSubject subject = (DateClassSubjectAdpter.HotelSubject) view
						.getTag();
				subjectAdpter.setIndex(position);
				subjectAdpter.notifyDataSetChanged();
				subjectid = subject.id;
				subjectName = subject.name;
				setGradeInfo(phaseid, subjectid, subjectName, phaseName);
			}
		}
	};

	private AdapterView.OnItemClickListener gradeItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (view != null) {
				// The notify only redraws the grid; the next screen opens at once.
				DateClassGradeAdpter.HotelGrade grade = (DateClassGradeAdpter.HotelGrade) view.getTag();
				gradeid = grade.id;
				gradeName = grade.name;
				gradeAdpter.notifyDataSetChanged();
				toActivity(gradeid, subjectid, gradeName, subjectName, phaseid);

			}
		}
	};

	/**
	 * Reads the fields phaseid and subjectid, not pid and sid; every caller passes those same
	 * fields. The all row is hidden for subject 0 of phase 1, whose only grade is the single 小学
	 * entry added while loading.
	 */
	public void setGradeInfo(int pid, int sid, String subjectName,
			String phaseName) {

		if (subjectid == 0 && phaseid == 1) {
			rl_subject_all.setVisibility(View.GONE);
		} else {
			rl_subject_all.setVisibility(View.VISIBLE);
		}

		// A subject with no grade set leaves the grid empty, and the adapter keeps its earlier
		// subject and phase names.
		Set<Grade> gradeSet = phasesToSubjectsToGrades.get(phaseid).get(
				subjectid);
		grades.clear();
		if (gradeSet != null) {
			grades.addAll(gradeSet);
			gradeAdpter.setSubjectName(subjectName);
			gradeAdpter.setPhaseName(phaseName);
		}
		gradeAdpter.notifyDataSetChanged();
	}

	/**
	 * Out-of-range indexes are ignored. phaseName is set before setSubjectInfo because that method
	 * hands it to the subject adapter; the first subject is then chosen to match highlight index
	 * 0.
	 */
	private void setPhaseSelected(int phaseIndex) {
		if (phases.size() > phaseIndex) {
			setSelectPhaseTextColor(phaseIndex);
			phaseid = phases.get(phaseIndex).id;
			phaseName = phases.get(phaseIndex).name;
			setSubjectInfo(phaseid);
			if (subjects.size() > 0) {
				subjectid = subjects.get(0).id;
				subjectName = subjects.get(0).name;
				setGradeInfo(phaseid, subjectid, subjectName, phaseName);
			}
		}
	}

	public void setSubjectInfo(int pid) {
		// If the phase has no subjects, the list and highlight are left as they were.
		Set<Subject> subject = phasesToSubjects.get(pid);
		if (subject != null) {
			Iterator<Subject> subjectIt = subject.iterator();
			subjects.clear();
			subjectAdpter.setIndex(0);
			while (subjectIt.hasNext()) {
				subjects.add(subjectIt.next());
			}
			subjectAdpter.setPhaseName(phaseName);
			subjectAdpter.notifyDataSetChanged();
		}
	}

	Comparator<Subject> subjectComparator = new Comparator<Subject>() {

		@Override
		public int compare(Subject lhs, Subject rhs) {
			return 0;
		}
	};

	Comparator<Grade> gradeComparator = new Comparator<Grade>() {

		@Override
		public int compare(Grade g1, Grade g2) {
			return 0;
		}
	};

	/**
	 * Each tab's tag is its index in phases, read back by the click listeners.
	 */
	public void setPhaseTabBtn() {
		for (int i = 0; i < phases.size(); i++) {
			TextView phase = new TextView(this);
			phase.setGravity(Gravity.CENTER);
			phase.setTextSize(18);
			phase.setText(phases.get(i).name);
			phaseTabBtn.addView(phase, params);
			phase.setTag(i);
			phaseText.add(phase);
		}
	}

	public void setPhaseTextOnclick() {
		for (int i = 0; i < phaseText.size(); i++) {
			phaseText.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is an index into phases, not the phase id.
					setPhaseSelected((Integer) v.getTag());
				}
			});
		}
	}

	/**
	 * #FFA247 marks the chosen tab; all others are black.
	 */
	public void setSelectPhaseTextColor(int index) {
		for (int i = 0; i < phaseText.size(); i++) {
			if (i == index) {
				phaseText.get(i).setTextColor(Color.parseColor("#FFA247"));
			} else {
				phaseText.get(i).setTextColor(Color.parseColor("#000000"));
			}
		}
	}

	/**
	 * Created along with the activity, so messages posted by the loader thread are handled on the
	 * UI thread, after the maps are filled.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case 1:
				// With no phases nothing is built and no toast is shown.
				if (phases.size() > 0) {
					setPhaseTabBtn();
					setPhaseTextOnclick();
					setPhaseSelected(0);
				}
				break;
			// Message 10, sent for any failed request or parse.
			default:
				Toast.makeText(Dateclass.this,
						getString(R.string.net_reminder), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
	public static String grade;
}

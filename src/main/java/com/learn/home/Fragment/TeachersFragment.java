/*
 * Shows a user's teachers as two strips of four thumbnails, one for collect type 1 and one for
 * collect type 0, with a main panel for the selected teacher and a button that opens its detail
 * screen. On creation it probes both lists at 20 rows each to choose between the empty notice and
 * the list layout, and separately loads the first four-row page of each list. Each request runs on
 * its own thread and passes the raw JSON to a Handler, which caches it and calls
 * setSelectMyteacher or setSelectCollect to fill slots 0-3 or 4-7 of the shared slot arrays.
 * Tapping a thumbnail copies its slot into the main panel and the application object, swiping a
 * strip fetches the next or previous page, and swiping the panel steps through both lists with
 * nextTeacher and previousTeacher. The myteacherId these paths set is what the detail button
 * sends.
 */
package com.learn.home.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotec.xuema.R;
import com.learn.Myteacher.Myteachers_detailsActivity;
import com.learn.application_cun.Mycuncu;
import com.learn.base.BaseFragment;
import com.learn.common.HttpConnection;
import com.learn.utils.Utils;
import com.learn.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 首页上"我的老师"界面下的fragment
 */
public class TeachersFragment extends BaseFragment{
	
	/**
	 * Root returned by BaseFragment.onCreateView; the layouts added with addContentView are looked
	 * up through it.
	 */
	private View view; 
	/**
	 * Application object that supplies the user id and receives the experience and avatar of a
	 * tapped teacher.
	 */
	private Mycuncu app;
	
	/**
	 * Two alternative layouts; handlerMyteacher makes one of them visible once the probe reply
	 * arrives.
	 */
	private RelativeLayout myteachers_fragment,myteachers_nohave;
	private BitmapUtils bitmapUtils;
	
	/**
	 * Slots 0-3 hold the current page of my teachers and slots 4-7 the current page of collected
	 * teachers. All six arrays share these indexes. pitch is the highlight over each thumbnail in
	 * icon.
	 */
	private ImageView[] pitch = new ImageView[8];
	private ImageView[] icon = new ImageView[8];
	private String[] collectid = new String[8];
	private String[] tuavatar = new String[8];
	private String[] txperience = new String[8];
	private String[] tuname = new String[8];
	/**
	 * num is the page of collect type 1 fetched by seeMyteacher, and nums is the page of collect
	 * type 0 fetched by seeMyteachers. Both start at 1 and change by one per swipe.
	 */
	private int num = 1,nums = 1;
	
	private TextView Myteachershool, myteachername;
	private ImageView meteacher_pic;
	private LinearLayout seeMyteacher_page,seeMyteachers_page,Linear_myteachersdetails;
	
	Button see_details;//点击查看详情
	/**
	 * Raw JSON of each list's current page, kept so that every selection can parse it again.
	 * myteacherId is the id the detail button sends.
	 */
	private String myTeacherJson,myCollectJson,myteacherId;
	/**
	 * Row counts of the current pages, set on every parse and used by nextTeacher and
	 * previousTeacher to wrap. They stay 0 until the first reply is parsed.
	 */
	private int myTeacherSize, myCollectSize;
	/**
	 * Touch start point shared by all three touch listeners; only the X offset decides a swipe.
	 */
	float x1,x2,y1,y2;
	
	/**
	 * selectIndex is the row within the current page of the list that isTehacher names: true for
	 * collect type 1, false for collect type 0.
	 */
	private int selectIndex = 0;
	private boolean isTehacher = true;
	/**
	 * Replies of the 20-row probe, used only to pick the empty or the list layout.
	 */
	private String collectedTeachers,myTeachers;
	/**
	 * User id from the application, placed in the uid parameter of every request.
	 */
	private String useId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = super.onCreateView(inflater, container, savedInstanceState);
		setTitleText("我的老师");
		
		// Both layouts are added here, and handlerMyteacher later decides which of them is shown.
		addContentView(R.layout.myteachers_nohave);
		addContentView(R.layout.learn_fragment_search);
		
		myteachers_fragment = (RelativeLayout) view.findViewById(R.id.myteachers_fragment);
		myteachers_nohave = (RelativeLayout) view.findViewById(R.id.myteachers_nohave);
		
		app = (Mycuncu) getActivity().getApplication();
		useId = app.getValue();
		// Starts the probe in the background. Its Handler touches only the two layouts, so it does
		// not need bitmapUtils, which is assigned below.
		Myteacher();
		
		// Avatars are loaded from the R.string.http prefix followed by the reply's tuavatar path.
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		
		// pitch[k] is the highlight over thumbnail icon[k]. The tap and select paths hide all
		// eight highlights and then show one.
		pitch[0] = (ImageView) view.findViewById(R.id.myteachers_img1);
		pitch[1] = (ImageView) view.findViewById(R.id.myteachers_img2);
		pitch[2] = (ImageView) view.findViewById(R.id.myteachers_img3);
		pitch[3] = (ImageView) view.findViewById(R.id.myteachers_img4);
		pitch[4] = (ImageView) view.findViewById(R.id.myteachers_img5);
		pitch[5] = (ImageView) view.findViewById(R.id.myteachers_img6);
		pitch[6] = (ImageView) view.findViewById(R.id.myteachers_img7);
		pitch[7] = (ImageView) view.findViewById(R.id.myteachers_img8);
		
		// Thumbnails: 0-3 hold the collect-type-1 page and 4-7 the collect-type-0 page.
		icon[0] = (ImageView) view.findViewById(R.id.myteachers_img11);
		icon[1] = (ImageView) view.findViewById(R.id.myteachers_img22);
		icon[2] = (ImageView) view.findViewById(R.id.myteachers_img33);
		icon[3] = (ImageView) view.findViewById(R.id.myteachers_img44);
		icon[4] = (ImageView) view.findViewById(R.id.myteachers_img55);
		icon[5] = (ImageView) view.findViewById(R.id.myteachers_img66);
		icon[6] = (ImageView) view.findViewById(R.id.myteachers_img77);
		icon[7] = (ImageView) view.findViewById(R.id.myteachers_img88);
		
		Myteachershool = (TextView) view.findViewById(R.id.Myteachershool);
		meteacher_pic = (ImageView) view.findViewById(R.id.meteacher_pic);
		myteachername = (TextView) view.findViewById(R.id.myteachername);
		// Both page loads start after every slot view has been found. Their replies are handled on
		// the UI thread only after this method returns, so the views exist by then.
		seeMyteacher();
		seeMyteachers();
		//点击切换头像更新老师所在单位和头像名字
		icon[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pitch[0].setVisibility(View.VISIBLE);
				pitch[1].setVisibility(View.INVISIBLE);
				pitch[2].setVisibility(View.INVISIBLE);
				pitch[3].setVisibility(View.INVISIBLE);
				pitch[4].setVisibility(View.INVISIBLE);
				pitch[5].setVisibility(View.INVISIBLE);
				pitch[6].setVisibility(View.INVISIBLE);
				pitch[7].setVisibility(View.INVISIBLE);
				if (txperience[0]!=null) {
					Myteachershool.setText(txperience[0]);
					app.settxperience(txperience[0]);
				}
				if (collectid[0]!=null) {
					// Goes through setteachersId, so the detail button then opens this slot's
					// teacher.
					setteachersId(collectid[0]);
				}
				if (tuname[0] != null) {
					myteachername.setText(tuname[0]);
					setteachername(tuname[0]);
				}
				if (tuavatar[0]!=null) {
					bitmapUtils.display(meteacher_pic, getString(R.string.http)+tuavatar[0]);
					app.setteacherimg(tuavatar[0]);
				}else {
					pitch[0].setVisibility(View.INVISIBLE);
				}
				
			}
		});
		icon[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pitch[1].setVisibility(View.VISIBLE);
				pitch[0].setVisibility(View.INVISIBLE);
				pitch[2].setVisibility(View.INVISIBLE);
				pitch[3].setVisibility(View.INVISIBLE);
				pitch[4].setVisibility(View.INVISIBLE);
				pitch[5].setVisibility(View.INVISIBLE);
				pitch[6].setVisibility(View.INVISIBLE);
				pitch[7].setVisibility(View.INVISIBLE);
				if (txperience[1]!=null) {
					Myteachershool.setText(txperience[1]);
					app.settxperience(txperience[1]);
				}
				if (collectid[1]!=null){	
					setteachersId(collectid[1]);
				}
				if (tuname[1] != null) {
					myteachername.setText(tuname[1]);
					setteachername(tuname[1]);
				}
				if (tuavatar[1]!=null) {
					bitmapUtils.display(meteacher_pic, getString(R.string.http)+tuavatar[1]);
					app.setteacherimg(tuavatar[1]);
				}else {
					pitch[1].setVisibility(View.INVISIBLE);
				}
			}
		});
		icon[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pitch[2].setVisibility(View.VISIBLE);
				pitch[1].setVisibility(View.INVISIBLE);
				pitch[0].setVisibility(View.INVISIBLE);
				pitch[3].setVisibility(View.INVISIBLE);
				pitch[4].setVisibility(View.INVISIBLE);
				pitch[5].setVisibility(View.INVISIBLE);
				pitch[6].setVisibility(View.INVISIBLE);
				pitch[7].setVisibility(View.INVISIBLE);
				if (txperience[2]!=null){
					Myteachershool.setText(txperience[2]);
					app.settxperience(txperience[2]);
				}
				if (collectid[2]!=null) {
					setteachersId(collectid[2]);
				}	if (tuname[2] != null) {
					myteachername.setText(tuname[2]);
					setteachername(tuname[2]);
				}
				if (tuavatar[2]!=null) {
					bitmapUtils.display(meteacher_pic, getString(R.string.http)+tuavatar[2]);
					app.setteacherimg(tuavatar[2]);
				}else {
					pitch[2].setVisibility(View.INVISIBLE);
				}
			}
		});
		icon[3].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pitch[3].setVisibility(View.VISIBLE);
				pitch[1].setVisibility(View.INVISIBLE);
				pitch[2].setVisibility(View.INVISIBLE);
				pitch[0].setVisibility(View.INVISIBLE);
				pitch[4].setVisibility(View.INVISIBLE);
				pitch[5].setVisibility(View.INVISIBLE);
				pitch[6].setVisibility(View.INVISIBLE);
				pitch[7].setVisibility(View.INVISIBLE);
				if (txperience[3]!=null) {
					Myteachershool.setText(txperience[3]);
					app.settxperience(txperience[3]);
				}
				if (collectid[3]!=null) {
					setteachersId(collectid[3]);
				}	if (tuname[3] != null) {
					myteachername.setText(tuname[3]);
					setteachername(tuname[3]);
				}
				if (tuavatar[3]!=null) {
					bitmapUtils.display(meteacher_pic, getString(R.string.http)+tuavatar[3]);
					app.setteacherimg(tuavatar[3]);
				}else {
					pitch[3].setVisibility(View.INVISIBLE);
				}				
			}
		});
		icon[4].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pitch[4].setVisibility(View.VISIBLE);
				pitch[1].setVisibility(View.INVISIBLE);
				pitch[2].setVisibility(View.INVISIBLE);
				pitch[3].setVisibility(View.INVISIBLE);
				pitch[0].setVisibility(View.INVISIBLE);
				pitch[5].setVisibility(View.INVISIBLE);
				pitch[6].setVisibility(View.INVISIBLE);
				pitch[7].setVisibility(View.INVISIBLE);
				if (txperience[4]!=null) {
					Myteachershool.setText(txperience[4]);		
					app.settxperience(txperience[4]);
				}
				if (collectid[4]!=null) {
					setteachersId(collectid[4]);
				}	if (tuname[4] != null) {
					myteachername.setText(tuname[4]);
					setteachername(tuname[4]);
				}
				if (tuavatar[4]!=null) {
					bitmapUtils.display(meteacher_pic, getString(R.string.http)+tuavatar[4]);
					app.setteacherimg(tuavatar[4]);
				}else {
					pitch[4].setVisibility(View.INVISIBLE);
				}
			}
		});
		icon[5].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pitch[5].setVisibility(View.VISIBLE);
				pitch[1].setVisibility(View.INVISIBLE);
				pitch[2].setVisibility(View.INVISIBLE);
				pitch[3].setVisibility(View.INVISIBLE);
				pitch[4].setVisibility(View.INVISIBLE);
				pitch[0].setVisibility(View.INVISIBLE);
				pitch[6].setVisibility(View.INVISIBLE);
				pitch[7].setVisibility(View.INVISIBLE);
				if (txperience[5]!=null) {
					Myteachershool.setText(txperience[5]);
					app.settxperience(txperience[5]);
				}
				if (collectid[5]!=null) {
					setteachersId(collectid[5]);
				}	if (tuname[5] != null) {
					myteachername.setText(tuname[5]);
					setteachername(tuname[5]);
				}
				if (tuavatar[5]!=null) {
					bitmapUtils.display(meteacher_pic, getString(R.string.http)+tuavatar[5]);
					app.setteacherimg(tuavatar[5]);
				}else {
					pitch[5].setVisibility(View.INVISIBLE);
				}
			}
		});
		icon[6].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pitch[6].setVisibility(View.VISIBLE);
				pitch[1].setVisibility(View.INVISIBLE);
				pitch[2].setVisibility(View.INVISIBLE);
				pitch[3].setVisibility(View.INVISIBLE);
				pitch[4].setVisibility(View.INVISIBLE);
				pitch[5].setVisibility(View.INVISIBLE);
				pitch[0].setVisibility(View.INVISIBLE);
				pitch[7].setVisibility(View.INVISIBLE);
				if (txperience[6]!=null) {
					Myteachershool.setText(txperience[6]);
					app.settxperience(txperience[6]);
				}
				if (collectid[6]!=null) {
					setteachersId(collectid[6]);
				}	if (tuname[6] != null) {
					myteachername.setText(tuname[6]);
					setteachername(tuname[6]);
				}
				if (tuavatar[6]!=null) {
					bitmapUtils.display(meteacher_pic, getString(R.string.http)+tuavatar[6]);
					app.setteacherimg(tuavatar[6]);
				}else {
					pitch[6].setVisibility(View.INVISIBLE);
				}
			}
		});
		icon[7].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pitch[7].setVisibility(View.VISIBLE);
				pitch[1].setVisibility(View.INVISIBLE);
				pitch[2].setVisibility(View.INVISIBLE);
				pitch[3].setVisibility(View.INVISIBLE);
				pitch[4].setVisibility(View.INVISIBLE);
				pitch[5].setVisibility(View.INVISIBLE);
				pitch[6].setVisibility(View.INVISIBLE);
				pitch[0].setVisibility(View.INVISIBLE);
				if (txperience[7]!=null) {
					Myteachershool.setText(txperience[7]);
					app.settxperience(txperience[7]);
				}
				if (collectid[7]!=null) {
					setteachersId(collectid[7]);
					System.out.println(collectid[7]);
				}	if (tuname[7] != null) {
					myteachername.setText(tuname[7]);
					setteachername(tuname[7]); 
				}
				if (tuavatar[7]!=null) {
					bitmapUtils.display(meteacher_pic, getString(R.string.http)+tuavatar[7]);
					app.setteacherimg(tuavatar[7]);
				}else {
					pitch[7].setVisibility(View.INVISIBLE);
				}
			}
		});
		
		// The strip named seeMyteacher_page pages the collect-type-0 list (nums, seeMyteachers).
		// seeMyteachers_page pages the collect-type-1 list (num, seeMyteacher).
		seeMyteacher_page = (LinearLayout) view.findViewById(R.id.seeMyteacher_page);
		seeMyteachers_page = (LinearLayout) view.findViewById(R.id.seeMyteachers_page);
		Linear_myteachersdetails = (LinearLayout) view.findViewById(R.id.Linear_myteachersdetails);
		//监听手指控制切换头像
		seeMyteacher_page.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// The down point is recorded so that the up event can measure the drag.
				if (event.getAction() ==  MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				//纵向，横向符合大于0说明是正方向变换，直接把它的值+1，反方向-1 ，具体判断多少值自己决定    
				if (event.getAction() ==  MotionEvent.ACTION_UP) {
					x2 = event.getX();
					float offsetX = x2 - x1;
					y2 = event.getY();
					float offsetY = y2 - y1;
					// A drag of more than 22 px to the right loads the next page and one of more
					// than 22 px to the left loads the previous page; shorter drags do nothing.
					// Example: down at x=100 and up at x=130 give offsetX 30, so nums goes from 1
					// to 2 and page 2 is fetched.
					if (offsetX > 22) {
						nums = nums + 1; 
						seeMyteachers();
					}else if (offsetX < -22){
						nums = nums -1;
						seeMyteachers();
					}
				}
				// Returning true consumes ACTION_DOWN. Without it the view would not get the
				// matching ACTION_UP and no swipe would be seen.
				return true;
			}
		});
		seeMyteachers_page.setOnTouchListener(new View.OnTouchListener() {		
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() ==  MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				//纵向，横向符合大于0说明是正方向变换，直接把它的值+1，反方向-1 ，具体判断多少值自己决定    
				if (event.getAction() ==  MotionEvent.ACTION_UP) {
					x2 = event.getX();
					float offsetX = x2 - x1;
					y2 = event.getY();
					float offsetY = y2 - y1;
					// This strip needs more than 32 px, not 22.
					if (offsetX > 32) {
						num = num + 1; 
						seeMyteacher();
					}else if (offsetX < -32){
						num = num -1;
						seeMyteacher();
					}
				}
				return true;
			}
		});
		//老师跳转，监听手指控制
		Linear_myteachersdetails.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() ==  MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}

				//纵向，横向符合大于0说明是正方向变换，直接把它的值+1，反方向-1 ，具体判断多少值自己决定    
				if (event.getAction() ==  MotionEvent.ACTION_UP) {
					x2 = event.getX();
					float offsetX = x2 - x1;

					y2 = event.getY();
					float offsetY = y2 - y1;

					// A drag to the right moves to the next teacher and a drag to the left to the
					// previous one, across both lists.
					if (offsetX > 32) {
						nextTeacher();
					}else if (offsetX < -32){
						previousTeacher();
					}
				}

				return true;
			}
		});
		
		see_details = (Button) view.findViewById(R.id.see_details);
		see_details.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Does nothing while myteacherId is null, which lasts until a reply or a tap sets
				// it.
				if (myteacherId != null) {
					Intent it = new Intent(getActivity(),Myteachers_detailsActivity.class);
					Bundle data = new Bundle();
					data.putString("teacherId", myteacherId);
					it.putExtras(data);
					getActivity().startActivity(it);
				}
			}
		});
		
		return view;
	}
	/**
	 * Has an empty body, so calls to it change nothing; each caller sets myteachername directly
	 * next to the call.
	 */
	protected void setteachername(String string) {
	}
	//控制选择老师，收藏跳转，我的，收藏
	public void nextTeacher() {
		// Moves selectIndex forward through the current collect-type-1 page, then the current
		// collect-type-0 page, then back. Example with myTeacherSize 2 and myCollectSize 3:
		// (mine,0) -> (mine,1) -> the index reaches 2, so collect row 0 is shown. An empty list
		// only flips isTehacher and resets the index, so that swipe redraws nothing.
		if (isTehacher) {
			if (myTeacherSize > 0) {
				selectIndex++;
				if (selectIndex >= myTeacherSize) {
					selectIndex = 0;
					// isTehacher is cleared before setSelectCollect runs, because that method
					// fills the main panel only when isTehacher is false.
					isTehacher = false;
					this.setSelectCollect(selectIndex);
				} else {
					this.setSelectMyteacher(selectIndex);
				}
			} else {
				selectIndex = 0;
				isTehacher = false;
			}
		} else {
			if (myCollectSize > 0) {
				selectIndex++;
				if (selectIndex >= myCollectSize) {
					selectIndex = 0;
					isTehacher = true;
					this.setSelectMyteacher(selectIndex);
				} else {
					this.setSelectCollect(selectIndex);
				}
			} else {
				selectIndex = 0;
				isTehacher = true;
			}
		}
	}

	/**
	 * Mirror of nextTeacher: stepping below 0 jumps to the last row of the other list. Example: at
	 * (mine,0) with myCollectSize 3, selectIndex becomes 2 and collect row 2 (slot 6) is shown. If
	 * the other list's size is 0, the index becomes -1, which matches no row in the parse loop.
	 */
	public void previousTeacher() {
		if (isTehacher) {
			if (myTeacherSize > 0) {
				selectIndex--;

				if (selectIndex < 0) {
					selectIndex = myCollectSize - 1;
					isTehacher = false;
					this.setSelectCollect(selectIndex);

				} else {
					this.setSelectMyteacher(selectIndex);
				}
			} else {
				selectIndex = 0;
				isTehacher = false;
			}
		} else {
			if (myCollectSize > 0) {
				selectIndex--;

				if (selectIndex < 0) {
					selectIndex = myTeacherSize - 1;
					isTehacher = true;
					this.setSelectMyteacher(selectIndex);

				} else {
					this.setSelectCollect(selectIndex);
				}
			} else {
				selectIndex = 0;
				isTehacher = true;
			}
		}
	}
	//	进入我的老师界面有老师的时候
	private void Myteacher() {
		// Without a network it only shows a toast, and this path makes neither layout visible.
		if (Utils.isNetworkAvailable(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Both requests run one after the other on the worker thread. A null reply is
					// left out of the bundle, and handlerMyteacher then reads it as "".
					String teacher = HttpConnection.executeHttpGet("user/findUserCollectByCollectType/", "uid=" + useId
							+ "&collectType=1&page=1&pageSize=20", null);

					String collectedTeacher = HttpConnection.executeHttpGet("user/findUserCollectByCollectType/", "uid=" + useId
							+ "&collectType=0&page=1&pageSize=20", null);
					Message msg = Message.obtain();
					Bundle data = new Bundle();
					if (teacher != null) {
						data.putString("teacher", teacher);
					}
					if (collectedTeacher != null) {
						data.putString("Mytea", collectedTeacher);
					}
					msg.setData(data);
					// The message is sent even when both replies are null.
					handlerMyteacher.sendMessage(msg);
				}
			}).start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Built with the no-arg constructor, so it is bound to the looper of the thread that creates
	 * the fragment, and its view changes run on that thread.
	 */
	private Handler handlerMyteacher = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			collectedTeachers = msg.getData().getString("Mytea", "");
			myTeachers = msg.getData().getString("teacher", "");
			System.out.println(collectedTeachers+myTeachers);
			// The empty notice appears only when both replies are exactly "[]". A missing reply
			// reads as "" and leads to the list layout.
			if (collectedTeachers.equals("[]") && myTeachers.equals("[]")) {
				myteachers_nohave.setVisibility(View.VISIBLE);
			}else {
				myteachers_fragment.setVisibility(View.VISIBLE);
			}
			System.out.println(myTeachers);
		}
	};
	//获取我的老师
	private void seeMyteacher() {
		// Asks for page num of collect type 1 with four rows, one for each of slots 0-3.
		if (Utils.isNetworkAvailable(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String myteacher = HttpConnection.executeHttpGet("user/findUserCollectByCollectType/", "uid=" + useId
							+ "&collectType=1&page="+num+"&pageSize=4", null);
					// A null reply sends no message, so the page already on screen stays.
					if (myteacher != null) {
						Message msg = Message.obtain();
						Bundle data = new Bundle();
						data.putString("myteacher", myteacher);
						msg.setData(data);
						seeMyteacher.sendMessage(msg);
					}
				}
			}).start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
		}
	}

	private Handler seeMyteacher = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);   
			// The new page replaces the cached one before row 0 is selected. selectIndex and
			// isTehacher are not reset here.
			myTeacherJson = msg.getData().getString("myteacher", "");
			System.out.println(myTeacherJson);
			setSelectMyteacher(0);
		}
	};
	/**
	 * Parses the cached page again on every call. Only the row at index fills the main panel,
	 * highlight and myteacherId; the other rows only refresh their thumbnail and slot data. An
	 * empty ("") or malformed reply throws JSONException, which is caught, so nothing changes on screen.
	 */
	public void setSelectMyteacher(int index) {
		try {
			JSONArray jsonArray = new JSONArray(myTeacherJson);
			// The size comes from this page alone, so swipe navigation wraps within the rows of
			// the page on screen.
			myTeacherSize = jsonArray.length();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				// Example: index 2 on a 3-row page puts slot 2 into the panel and shows pitch[2],
				// while rows 0 and 1 only refresh icon[0] and icon[1].
				if (i == index) {
					txperience[i] = jObject.getString("txperience");
					if (txperience[i]!=null) {
						Myteachershool.setText(txperience[i]);
					}
					tuavatar[i] = jObject.getString("tuavatar");
					if (tuavatar[i]!=null) {
						bitmapUtils.display(icon[index], getString(R.string.http)+tuavatar[i]);
						bitmapUtils.display(meteacher_pic, getString(R.string.http)+tuavatar[i]);
						pitch[0].setVisibility(View.INVISIBLE);
						pitch[1].setVisibility(View.INVISIBLE);
						pitch[2].setVisibility(View.INVISIBLE);
						pitch[3].setVisibility(View.INVISIBLE);
						pitch[4].setVisibility(View.INVISIBLE);
						pitch[5].setVisibility(View.INVISIBLE);
						pitch[6].setVisibility(View.INVISIBLE);
						pitch[7].setVisibility(View.INVISIBLE);
						pitch[index].setVisibility(View.VISIBLE);
					}
					tuname[i] = jObject.getString("tuname");
					if (tuname!=null) {
						myteachername.setText(tuname[i]);
					}
					collectid[i] = jObject.getString("tuid");
					if (collectid[i]!=null) {
					// Assigned directly rather than through setteachersId, with the same effect.
					myteacherId = collectid[i];
					}
				} else {
					tuavatar[i] = jObject.getString("tuavatar");
					if (tuavatar[i]!=null) {
						bitmapUtils.display(icon[i], getString(R.string.http)+tuavatar[i]);
					}
					txperience[i] = jObject.getString("txperience");
					tuname[i] = jObject.getString("tuname");
					collectid[i] = jObject.getString("tuid");
				}
			}
			// Slots past this page's rows are emptied, so they no longer hold the last page's teachers.
			for (int i = jsonArray.length(); i < 4; i++) {
				txperience[i] = tuavatar[i] = tuname[i] = collectid[i] = null;
				icon[i].setImageDrawable(null);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//获取收藏老师列表
	private void seeMyteachers() {
		// Asks for page nums of collect type 0 with four rows, one for each of slots 4-7.
		if (Utils.isNetworkAvailable(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String Myteachers = HttpConnection.executeHttpGet("user/findUserCollectByCollectType/", "uid=" + useId
							+ "&collectType=0&page="+nums+"&pageSize=4", null);
					if (Myteachers != null) {
						Message msg = Message.obtain();
						Bundle data = new Bundle();
						data.putString("Myteachers", Myteachers);
						msg.setData(data);
						seeMyteachers.sendMessage(msg);
					}
				}
			}).start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
		}
	}

	private Handler seeMyteachers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);   
			// Cached like myTeacherJson, then row 0 of the new page is selected. That changes the
			// main panel only under the conditions in setSelectCollect.
			myCollectJson = msg.getData().getString("Myteachers", "");
			setSelectCollect(0);
		}
	};
	/**
	 * Parses the cached collect-type-0 page into slots 4-7, so row i goes to slot i+4 (row 1 ->
	 * slot 5). Every row refreshes its thumbnail, but the selected row fills the main panel only
	 * when isTehacher is false or slot 0 is empty. An empty or malformed reply throws
	 * JSONException, which is caught.
	 */
	public void setSelectCollect(int index) {
		try {
			JSONArray jsonArray = new JSONArray(myCollectJson);
			myCollectSize = jsonArray.length();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				if (i == index) {
					tuname[i+4] = jObject.getString("tuname");
					tuavatar[i+4] = jObject.getString("tuavatar");
					if (tuavatar[i+4]!=null) {
						bitmapUtils.display(icon[i+4], getString(R.string.http)+tuavatar[i+4]);
					}
					collectid[i+4] = jObject.getString("tuid");
					txperience[i+4] = jObject.getString("txperience");
					if (!isTehacher) {			
						if (tuname[i+4] != null) {
							myteachername.setText(tuname[i+4]);
						}
						if (collectid[i+4]!=null) {
							setteachersId(collectid[i+4]);
						}
						if (txperience[i+4]!=null) {
							Myteachershool.setText(txperience[i+4]);
						}
						if (tuavatar[i+4]!=null) {
							bitmapUtils.display(meteacher_pic, getString(R.string.http)+tuavatar[i+4]);
						}
						pitch[0].setVisibility(View.INVISIBLE);
						pitch[1].setVisibility(View.INVISIBLE);
						pitch[2].setVisibility(View.INVISIBLE);
						pitch[3].setVisibility(View.INVISIBLE);
						pitch[4].setVisibility(View.INVISIBLE);
						pitch[5].setVisibility(View.INVISIBLE);
						pitch[6].setVisibility(View.INVISIBLE);
						pitch[7].setVisibility(View.INVISIBLE);
						pitch[i+4].setVisibility(View.VISIBLE);
					}
					//如果没有设置老师，则默认显示收藏的第一个老师信息
					if (collectid[0]==null) {
						isTehacher = false;
						bitmapUtils.display(meteacher_pic, getString(R.string.http)+tuavatar[i+4]);
						pitch[0].setVisibility(View.INVISIBLE);
						myteachername.setText(tuname[i+4]);
						setteachersId(collectid[i+4]);
						Myteachershool.setText(txperience[i+4]);
					}
				} else {
					tuname[i+4] = jObject.getString("tuname");
					tuavatar[i+4] = jObject.getString("tuavatar");
					if (tuavatar[i+4]!=null) {
						bitmapUtils.display(icon[i+4], getString(R.string.http)+tuavatar[i+4]);
					}
					collectid[i+4] = jObject.getString("tuid");
					txperience[i+4] = jObject.getString("txperience");
				}
			}
			// Empties slots past this page's rows, like the matching loop in setSelectMyteacher
			// but offset by four.
			for (int i = jsonArray.length(); i < 4; i++) {
				txperience[i+4] = tuavatar[i+4] = tuname[i+4] = collectid[i+4] = null;
				icon[i+4].setImageDrawable(null);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Used by the taps and by setSelectCollect; the detail button reads the value it sets.
	 */
	private void setteachersId(String string) {
		myteacherId = string;
	}
	/**
	 * Overrides onClick from a supertype with an empty body; this screen's clicks go through the
	 * listeners attached in onCreateView instead.
	 */
	@Override
	public void onClick(View arg0) {
	}
}

/*
 * Shows the signed-in user's own questions as a list, fetched from the server twelve at a time.
 * onCreate reads the user id from the application object and requests page 1. myquestion runs the
 * HTTP GET on a worker thread and passes the raw reply to handleroen, which parses it on the main
 * thread, appends one map per question to list and refreshes the adapter. Loading more raises
 * refreshCnt and repeats the request. Tapping a row opens the detail screen for a result, and a
 * RESULT_OK return marks that row as solved in place.
 */
package com.learn.home.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotec.xuema.R;
import com.learn.XListView.XListView;
import com.learn.application_cun.Mycuncu;
import com.learn.base.BaseAgentActivity;
import com.learn.common.HttpConnection;
import com.learn.utils.Utils;
import com.learn.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_question extends BaseAgentActivity implements XListView.IXListViewListener  {
    /**
     * Scratch fields that each parsed JSON object overwrites; after a parse they hold the last
     * object's values, and getView tests them for null.
     */
    String questionImgUrl;
	String questionid;
	String status;
	String uavatar;
	String uname;
	String uphone;
	String subjectName;
	String reward;
	String questionDate;
	String question;
	String total;
	private Handler mHandler;
    ImageView myquestion_back_me;
    private String Temp;
    /**
     * Views of the row being bound, reassigned on every getView call, so they only refer to that
     * row during the call.
     */
    private TextView[] infomation = new TextView[7];
	private String useId;
    private XListView mmListView;
    private myquestionAdapter listItemAdapter;
    /**
     * Page number sent with each request; starts at 1 and only increases.
     */
    private int refreshCnt = 1;

    private static final int REQUEST_CODE_DETAIL = 200;
    private Mycuncu app;
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    /**
     * Holds the very map stored in list for the row last opened, so writing to it changes that
     * row.
     */
    private HashMap<String, String> selectDetail = new HashMap<String, String>();
    private BitmapUtils bitUtils;
    private ImageView mycredit_back_me;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_me_mytiwen);
        bitUtils = BitmapHelp.getBitmapUtils(this);
        app = (Mycuncu) getApplication();
        useId = app.getValue();
        listItemAdapter	= new myquestionAdapter();
        // The reply is delivered through handleroen on the main thread, which cannot run until
        // onCreate returns, so the adapter below is attached before any row arrives.
        myquestion();
        mmListView = (XListView) findViewById(R.id.myquestion_xListView);
        mmListView.setPullLoadEnable(true);
        mmListView.setAdapter(listItemAdapter);
        mmListView.setXListViewListener(this);
        mHandler = new Handler();
        mmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent it = new Intent(My_question.this,My_question_detail.class);
				// The clicked position is one more than the list index, so position 1 opens the
				// first map in list.
				selectDetail = list.get(arg2 - 1);
				// handleroen puts every key read here into each map; some are sent under other
				// names, uavatar as avatar and reward as credit.
				it.putExtra("questionImgUrl", selectDetail.get("questionImgUrl").toString());
				it.putExtra("questionid", selectDetail.get("questionid").toString());
				it.putExtra("status",selectDetail.get("status").toString());
				it.putExtra("avatar", selectDetail.get("uavatar").toString());
				it.putExtra("uname", selectDetail.get("uname").toString());
				it.putExtra("uphone", selectDetail.get("uphone").toString());
				it.putExtra("credit", selectDetail.get("reward").toString());
				it.putExtra("questionDate", selectDetail.get("questionDate").toString());
				it.putExtra("total", selectDetail.get("total").toString());
				it.putExtra("question", selectDetail.get("question").toString());
				startActivityForResult(it, REQUEST_CODE_DETAIL);
			}
		});
       // 后退
       myquestion_back_me=(ImageView)findViewById(R.id.me_question_back_me);
        myquestion_back_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                My_question.this.finish();
            }
        });
    }
    /**
     * With no network it only shows a toast and starts no thread; a null reply posts nothing, so
     * the list is left as it was.
     */
    private void myquestion() {
        if (Utils.isNetworkAvailable(this)) {
            new Thread(new Runnable() {
                public void run() {
                    // With page 1 the query reads uid=<id>&page=1&pageSize=12.
                    String result = HttpConnection.executeHttpGet("question/findQuestionByUser",
                            "uid="+useId+"&page="+refreshCnt+"&pageSize=12", null);
                    if (result != null) {
                        Message msg = Message.obtain();
                        System.out.println(result);
                        Bundle data = new Bundle();
                        data.putString("str", result);
                        msg.setData(data);
                        handleroen.sendMessage(msg);
                    }
                }
            }).start();
        } else {
            Toast.makeText(this, getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
        }
    }
    // 回退后数据处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the detail screen changes anything: the opened row's status
        // becomes "1", which shows its solved marker on the next bind.
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == RESULT_OK) {
            if (selectDetail != null) {
                selectDetail.put("status", "1"); // 已解决
                listItemAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Created on the main thread, so handleMessage runs there and list is changed only on that
     * thread.
     */
    private Handler handleroen = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);  
            Temp = msg.getData().getString("str","");
            try {
                // The reply must be a JSON array of question objects; each one becomes a new map
                // appended after the rows already loaded.
                JSONArray jsonArray = new JSONArray(Temp);
                for (int i = 0; i < jsonArray.length(); i++) {                     
					JSONObject jObject = jsonArray.getJSONObject(i);
					// The server key questions is stored as question, and replyTotal as total.
					question = 	jObject.getString("questions");
					questionDate =	jObject.getString("questionDate");
					questionImgUrl = 	jObject.getString("questionImgUrl");
					questionid = 	jObject.getString("questionid");
					reward = 	jObject.getString("reward");
					status = 	jObject.getString("status");
					subjectName = 	jObject.getString("subjectName");
					uname = 	jObject.getString("uname");
					uphone = 	jObject.getString("uphone");
					uavatar = 	jObject.getString("uavatar");
					total = jObject.getString("replyTotal");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("questionid", questionid);
					map.put("questionImgUrl", questionImgUrl);
					map.put("status",status);
					map.put("uavatar",uavatar);
					map.put("uname",uname);
					map.put("uphone",uphone);
					map.put("subjectName",subjectName);
					map.put("reward",reward);
					map.put("question", question);
					map.put("questionDate",questionDate);
					map.put("total",total);
					list.add(map);                   
                }
                // If a key is missing, getString throws, the loop stops, and this refresh is
                // skipped, although the maps added before the failure stay in list.
                listItemAdapter.notifyDataSetChanged();
             } catch (JSONException e) {
                e.printStackTrace();
                }
    }};
    // xList自动刷新 或者加载更多刷新
    private void onLoad() {
        mmListView.stopRefresh();
        mmListView.stopLoadMore();
        mmListView.setRefreshTime(" ");
    }
    @Override
    public void onRefresh() {
    }
    @Override
    public void onLoadMore() {
        // Waits two seconds before asking for the next page.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Incremented before myquestion builds the query, so the first load-more asks for
                // page 2, the next for page 3.
                refreshCnt = refreshCnt + 1;
                myquestion();
                // Stops the footer and header indicators right away, without waiting for the
                // reply, which arrives later through handleroen.
                onLoad();
            }
        }, 2000);
    }
    
	/**
	 * Binds each map in list to one row, reusing the row view it is given when there is one.
	 */
	class myquestionAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself, not the map; row data is read straight from list.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View rooView=arg1;
			if(rooView==null){
				rooView=getLayoutInflater().inflate(R.layout.mytiwen_xlist_item, null);
			}
			infomation[0] = (TextView) rooView.findViewById(R.id.mi_urename); // 用户名
			infomation[1] = (TextView) rooView.findViewById(R.id.mi_urephone); // 电话
			infomation[2] = (TextView) rooView.findViewById(R.id.me_subjectName); // 课程
			infomation[3] = (TextView) rooView.findViewById(R.id.reward); // 悬赏
			infomation[4] = (TextView) rooView.findViewById(R.id.time); // 时间
			infomation[5] = (TextView) rooView.findViewById(R.id.mi_question); // 问题
			infomation[6] = (TextView) rooView.findViewById(R.id.my_question_replytotal); // 人回答
			HashMap<String, String> item = list.get(arg0);
			// Each guard tests the activity field from the latest parse, while the text shown
			// comes from this row's own map.
			if (uname != null) {
				infomation[0].setText(item.get("uname").toString());
			}
			if (uphone != null) {
				infomation[1].setText(item.get("uphone").toString());
			}
			if (subjectName != null) {
				infomation[2].setText(item.get("subjectName").toString());
			}
			if (reward != null) {
				infomation[3].setText("悬赏" + item.get("reward").toString()
						+ "学分");
			}
			if (questionDate != null) {
				infomation[4].setText(item.get("questionDate").toString());
			}
			if (question != null) {
				infomation[5].setText(item.get("question")
						.toString());
			}
			if (total != null) {
				infomation[6].setText(item.get("total").toString()+ "人回答");
			}	
			ImageView statu=	(ImageView)rooView.findViewById(R.id.teach_answer_status);   // 0: 未解决      1：已解决 
	        String statuString=item.get("status").toString();
			// Status "1" shows the solved marker; any other value hides it, so reused rows never
			// keep a stale marker.
			if("1".equals(statuString)){
				statu.setVisibility(View.VISIBLE);
			}else{
				statu.setVisibility(View.GONE);
			}
	        String vatar = item.get("uavatar").toString();
	        ImageView mi_me_touxiang = (ImageView) rooView.findViewById(R.id.mi_me_touxiang);
	        // The avatar address is the http string resource with the row's uavatar value
	        // appended.
	        bitUtils.display(mi_me_touxiang, getString(R.string.http)+vatar);
			return rooView;
		}
	}
}

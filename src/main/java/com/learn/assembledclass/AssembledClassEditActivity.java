/*
 * Runs the screen where a user writes a class invitation (title, content, start time, sign-up
 * deadline, address), attaches up to five images, previews it and shares it. checkInputData gates
 * both the preview button and the share panel. The first share tap posts the invitation through
 * addTogetherClass; handler stores the returned id and then calls wechatShare, and later taps
 * share straight away. Chosen images live in the static aList, arrive through onActivityResult
 * from ImgMainActivity and are drawn by showImage. View tags tie it together: 0–4 mark image slots
 * and 5–9 their delete icons.
 */
package com.learn.assembledclass;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralnotec.xuema.R;
import com.ralnotec.xuema.wxapi.WXShare;
import com.learn.application_cun.Mycuncu;
import com.learn.base.BaseActivity;
import com.learn.common.BitmapUtil;
import com.learn.common.DateUtils;
import com.learn.utils.DateTimePickDialogUtil;
import com.learn.utils.HttpInterfaceUtils;
import com.learn.utils.Utils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import imgmanage.ImgMainActivity;

import java.util.Date;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registering this as a click listener needs View.OnClickListener, which must come from
 * BaseActivity because this class only adds OnLongClickListener.
 */
public class AssembledClassEditActivity extends BaseActivity implements View.OnLongClickListener {
	private Button preview;
	/**
	 * Identifies a return from the preview screen. The image picker is started with request code
	 * 1, so onActivityResult can tell the two apart.
	 */
	private static final int REQUEST_CODE = 111;
	@ViewInject(R.id.assembled_class_title_et)
	private EditText classDateTitle;
	@ViewInject(R.id.assembled_class_content_et)
	private EditText classDateContent;
	@ViewInject(R.id.assembled_class_time_et)
	private EditText classDateTime;
	/**
	 * Bound to the same view as classDateTime and reassigned to it again in onCreate, so reading
	 * either field gives the same start-time text.
	 */
	@ViewInject(R.id.assembled_class_time_et)
	private EditText classDateStartTime;
	@ViewInject(R.id.assembled_class_endtime_et)
	private EditText classDateEndTime;
	@ViewInject(R.id.assembled_class_address_et)
	private EditText classDateAddress;
	@ViewInject(R.id.assembled_class_edit_btn)
	private Button confirmBtn;
	@ViewInject(R.id.edit_cover_img)
	private ImageView edit_cover_img;
	@ViewInject(R.id.we_chat_share_btn)
	private ImageView weChatShareBtn;
	@ViewInject(R.id.we_chat_friends_share_btn)
	private ImageView weChatFriendsShareBtn;
	@ViewInject(R.id.share_rl)
	private RelativeLayout share_rl;

	/**
	 * The five image slots, indexed the same way as aList. delete holds the matching remove icons.
	 */
	private ImageView[] iv = new ImageView[5];
	private ImageView[] delete = new ImageView[5];
	private Bitmap bitmap;
	private Mycuncu cuncu;
	/**
	 * Cover choice taken from the starting intent. It picks the drawable, background colour and
	 * share thumbnail, and is sent to the server as selectIndex+1.
	 */
	private int selectIndex = 0;
	
	/**
	 * Both dialogs are built on first use, reused after that, and dismissed in onDestroy.
	 */
	private AlertDialog dateTimeDialog;
	private AlertDialog dateTimeEndDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.assembled_class_edit);
		setBaseTitle("编辑");
		mWXShare.init(this);
		RelativeLayout assembled_class_back_ll = (RelativeLayout) findViewById(R.id.assembled_class_back_ll);
		ImageButton btn_back = (ImageButton) findViewById(R.id.base_activity_btnLeft);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// aList is static and would keep images from an earlier screen, so each edit session
		// starts empty.
		aList.clear();
		getBtnRightpreview().setVisibility(View.VISIBLE);
		preview = getBtnRightpreview();
		cuncu = (Mycuncu) getApplicationContext();
		iv[0] = (ImageView) findViewById(R.id.headimage0);
		iv[1] = (ImageView) findViewById(R.id.headimage1);
		iv[2] = (ImageView) findViewById(R.id.headimage2);
		iv[3] = (ImageView) findViewById(R.id.headimage3);
		iv[4] = (ImageView) findViewById(R.id.headimage4);
		classDateStartTime = (EditText) findViewById(R.id.assembled_class_time_et);
		classDateEndTime = (EditText) findViewById(R.id.assembled_class_endtime_et);
		// TYPE_NULL keeps the soft keyboard away, so both times can only be set through the picker
		// dialogs.
		classDateStartTime.setInputType(InputType.TYPE_NULL);
		classDateEndTime.setInputType(InputType.TYPE_NULL);
		// With no extras, selectIndex stays 0 and the layout's own cover and background remain.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			selectIndex = data.getInt("selectIndex");
			edit_cover_img.setImageDrawable(CoverResId.getCoverDrawable(selectIndex));
			assembled_class_back_ll.setBackgroundColor(CoverResId.getBackColor(selectIndex));
		}
		edit_cover_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		delete[0] = (ImageView) findViewById(R.id.myphoto_delete0);
		delete[1] = (ImageView) findViewById(R.id.myphoto_delete1);
		delete[2] = (ImageView) findViewById(R.id.myphoto_delete2);
		delete[3] = (ImageView) findViewById(R.id.myphoto_delete3);
		delete[4] = (ImageView) findViewById(R.id.myphoto_delete4);
		// Delete icon i gets tag 5+i, so onClick can tell it from slot i, which gets tag i.
		delete[0].setOnClickListener(this);
		delete[0].setTag(5);
		delete[1].setOnClickListener(this);
		delete[1].setTag(6);
		delete[2].setOnClickListener(this);
		delete[2].setTag(7);
		delete[3].setOnClickListener(this);
		delete[3].setTag(8);
		delete[4].setOnClickListener(this);
		delete[4].setTag(9);

		// Slot 0 gets no long-click listener here. onActivityResult adds it once the first image
		// arrives.
		iv[0].setOnClickListener(this);
		iv[0].setTag(0);
		iv[1].setOnClickListener(this);
		iv[1].setOnLongClickListener(this);
		iv[1].setTag(1);
		iv[2].setOnClickListener(this);
		iv[2].setOnLongClickListener(this);
		iv[2].setTag(2);
		iv[3].setOnClickListener(this);
		iv[3].setOnLongClickListener(this);
		iv[3].setTag(3);
		iv[4].setOnClickListener(this);
		iv[4].setOnLongClickListener(this);
		iv[4].setTag(4);

		preview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no images attached, a dialog asks first. Its negative button has an empty
				// handler, so that choice only closes the dialog.
				if (checkInputData()) {
					if (aList==null||aList.size()<=0) {
						new AlertDialog.Builder(AssembledClassEditActivity.this)
						.setTitle("上传老师相关图片可以增加拼课成功率")
						.setPositiveButton("继续预览", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								openAssembledClassCover();
							}
						})
						.setNegativeButton("返回上传", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						})
						.show();
					} else {
						openAssembledClassCover();
					}
				}
			}
		});
	}
	
	/**
	 * Every field goes out as an extra under the keys shown ("adress" as spelled). Starting for
	 * result lets a RESULT_OK from the cover screen close this screen too.
	 */
	private void openAssembledClassCover() {
		Intent it = new Intent(AssembledClassEditActivity.this, AssembledClassCover.class);
		if (classDateTitle.getText().toString() != null) {
			it.putExtra("title", classDateTitle.getText().toString());
		}
		if (classDateContent.getText().toString() != null) {
			it.putExtra("content", classDateContent.getText().toString());
		}
		if (classDateStartTime.getText().toString() != null) {
			it.putExtra("time", classDateStartTime.getText().toString());
		}
		if (classDateAddress.getText().toString() != null) {
			it.putExtra("adress", classDateAddress.getText().toString());
		}
		if (classDateEndTime.getText().toString() != null) {
			it.putExtra("endtime", classDateEndTime.getText().toString());
		}
		it.putExtra("selectIndex", selectIndex);
		startActivityForResult(it,REQUEST_CODE);
	}
	
	/**
	 * Trims before measuring, so "   " counts as length 0 and fails a minimum of 1. Focusing the
	 * failed field shows the user which one to fix.
	 */
	private boolean isInputText(EditText editText,int minLenght) {
		String text = editText.getText().toString().trim();
		if (text.length() < minLenght) {
			editText.requestFocus();
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Stops at the first failed check with one toast. Order: title, content, start time, deadline,
	 * date rules, address. Returns true only when every check passes.
	 */
	private boolean checkInputData(){
		if (!isInputText(classDateTitle, 1)) {
			Toast.makeText(AssembledClassEditActivity.this, "标题不能为空！", Toast.LENGTH_SHORT).show();
		} else if(!isInputText(classDateContent, 1)){
			Toast.makeText(AssembledClassEditActivity.this, "邀请内容不能为空！", Toast.LENGTH_SHORT).show();
		} else if(!isInputText(classDateTime, 1)){
			Toast.makeText(AssembledClassEditActivity.this, "选择上课时间不能为空！", Toast.LENGTH_SHORT).show();
		} else if(!isInputText(classDateEndTime, 1)){
			Toast.makeText(AssembledClassEditActivity.this, "报名截止时间不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			String startTime = classDateTime.getText().toString();
			String endTime = classDateEndTime.getText().toString();
			Date startDate = DateUtils.getStringToDateyyyyMMdd(startTime);
			Date endDate = DateUtils.getStringToDateyyyyMMdd(endTime);
			Date aDate = new Date();
			// The class may start any time today. getTime() is in milliseconds, so the end's margin
			// is 3600*12 = 43200 ms.
			if (startDate.getTime() < DateUtils.getStringToDateyyyyMMdd(DateUtils.getYearAndMonthAndDay(aDate)).getTime()) {
				Toast.makeText(AssembledClassEditActivity.this, "报名开始时间不得早于今天！", Toast.LENGTH_SHORT).show();
			} else {
				// Example: start and end parse to the same instant t; t > t+43200 is false, so the
				// input passes. An end one day later gives t+86400000 > t+43200, which is
				// rejected.
				if ((endDate.getTime()) > (startDate.getTime() + (3600*12))) {
					Toast.makeText(AssembledClassEditActivity.this, "报名截止时间不得晚于上课时间！", Toast.LENGTH_SHORT).show();
				} else {
					if(!isInputText(classDateAddress, 1)){
						Toast.makeText(AssembledClassEditActivity.this, "授课地点不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	@OnClick({R.id.assembled_class_endtime_btn,R.id.assembled_class_time_btn,R.id.assembled_class_edit_btn,
		R.id.we_chat_share_btn,R.id.we_chat_friends_share_btn,R.id.close_share_btn})
	public void widgetClick(View v) {
		// Receives the clicks wired by the @OnClick annotation for date pickers, confirm, share
		// and close.
		switch (v.getId()) {
		case R.id.assembled_class_endtime_btn:
			// Each picker writes its result into the EditText it was built with.
			if (dateTimeEndDialog == null) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(AssembledClassEditActivity.this, null);  
				dateTimeEndDialog = dateTimePicKDialog.dateTimePicKDialog(classDateEndTime);
			}
			dateTimeEndDialog.show();
			break;
		case R.id.assembled_class_time_btn:
			if (dateTimeDialog == null) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(AssembledClassEditActivity.this, null);  
				dateTimeDialog = dateTimePicKDialog.dateTimePicKDialog(classDateTime);
			}
			dateTimeDialog.show();
			break;
		case R.id.assembled_class_edit_btn:
			if (checkInputData()) {
				if (aList==null||aList.size()<=0) {
					new AlertDialog.Builder(AssembledClassEditActivity.this)
					.setTitle("上传老师相关图片可以增加拼课成功率")
					.setPositiveButton("继续分享", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							share_rl.setVisibility(View.VISIBLE);
						}
					})
					.setNegativeButton("返回上传", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.show();
				} else {
					// The confirm button only reveals the share panel; nothing is sent until a
					// share button is tapped.
					share_rl.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.we_chat_share_btn:
			// The chosen target is stored because the first share waits for the server reply in
			// handler. Once togetherClassid is set, taps share at once and do not post again.
			wechatShareType = 0;
			if (togetherClassid==null) {
				addTogetherClass();
			} else {
				wechatShare(0);
			}
			break;
		case R.id.we_chat_friends_share_btn:
			wechatShareType = 1;
			if (togetherClassid==null) {
				addTogetherClass();
			} else {
				wechatShare(1);
			}
			break;
		case R.id.close_share_btn:
			share_rl.setVisibility(View.GONE);
			break;
		case R.id.base_activity_btnLeft:
			finish();
			break;
		}
	}

	private int wechatShareType;
	private String togetherClassid;
	/**
	 * Builds a form-encoded body: cover number, encoded title, content and address, raw time
	 * strings, and the user id from the application object. The reply comes back to handler with
	 * what 1.
	 */
	public void addTogetherClass(){
		param = "togetherClassCover="+(selectIndex+1)+"&togetherClassTitle="+Utils.encode(classDateTitle.getText().toString())+
				"&togetherClassContent="+Utils.encode(classDateContent.getText().toString())+"&classTime="+classDateStartTime.getText().toString()+
				"&endDate="+classDateEndTime.getText().toString()+"&address="+Utils.encode(classDateAddress.getText().toString())+
				"&user.userid="+cuncu.getValue();
		if (aList != null && aList.size() > 0) {
			for (int i = 0; i < aList.size(); i++) {
				Bitmap bitmap = aList.get(i);
				// Each image becomes its own imgBase64s parameter. '+' is escaped as %2B because
				// form decoding would otherwise read it as a space and corrupt the Base64.
				String base = Base64.encodeToString(BitmapUtil.bitmap2Bytes(bitmap), Base64.DEFAULT);
				param += "&imgBase64s=" + base.replaceAll("\\+", "%2B");
			}
		}
		HttpInterfaceUtils.executeHttpPost(this, "togetherClass/addTogetherClass", param, handler, 1);
	}
	
	/**
	 * Holds the last request body built by addTogetherClass.
	 */
	String param;
	WXShare mWXShare = new WXShare();
	
	/**
	 * flag (0 or 1) is passed straight to sendWebpage to choose the share target. The link is
	 * R.string.http plus the invite path and the server-issued id, with the cover as thumbnail.
	 */
	private void wechatShare(int flag) {
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), CoverResId.getCover(selectIndex));
		mWXShare.sendWebpage(AssembledClassEditActivity.this, "学吗-拼课邀请函", "我在学吗发起了拼课邀请，请伙伴们跟我一起上学吗，找好老师一起上课吧，学费惊喜多多哦~", 
				flag, getString(R.string.http) + "togetherClass/inviteView?tcid="+
		togetherClassid, thumb);
	}

	@Override
	public void onClick(View v) {
		// Example with two images: slot 2 (tag 2 equals the size) shows the add icon and opens the
		// picker with request code 1. Slot 3 matches nothing and does nothing. Tags 5–9 remove
		// image n−5, redraw, and hide that icon.
		if (v.getTag() != null) {

			int n = (Integer) v.getTag();
			if ((aList.size() == n) && aList.size() < 5) {
				Intent intent = new Intent(this, ImgMainActivity.class);
				startActivityForResult(intent, 1);
			} else {
				switch (n) {
				case 5:
					aList.remove(0);
					showImage();
					delete[0].setVisibility(View.INVISIBLE);
					break;
				case 6:
					aList.remove(1);
					showImage();
					delete[1].setVisibility(View.INVISIBLE);
					break;
				case 7:
					aList.remove(2);
					showImage();
					delete[2].setVisibility(View.INVISIBLE);
					break;
				case 8:
					aList.remove(3);
					showImage();
					delete[3].setVisibility(View.INVISIBLE);
					break;
				case 9:
					aList.remove(4);
					showImage();
					delete[4].setVisibility(View.INVISIBLE);
					break;
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		
		// Shows the delete icon of the pressed slot. Cases 12–14 also redraw the images.
		ImageView iv = (ImageView)view;
		int n = (Integer) iv.getTag();
		switch (n + 10) {
		case 10:
			delete[0].setVisibility(View.VISIBLE);
			break;
		case 11:
			delete[1].setVisibility(View.VISIBLE);
			break;
		case 12:
			delete[2].setVisibility(View.VISIBLE);
			showImage();
			break;
		case 13:
			delete[3].setVisibility(View.VISIBLE);
			showImage();
			break;
		case 14:
			delete[4].setVisibility(View.VISIBLE);
			showImage();
			break;
		}
		return true;
	}



	/**
	 * Static, so it is shared by every instance of this screen. showImage briefly appends the add
	 * icon to it and removes it before returning.
	 */
	static LinkedList<Bitmap> aList = new LinkedList<Bitmap>();
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A missing result becomes "", which JSONObject rejects. The exception is caught, no
			// share happens, and togetherClassid stays null, so the next tap posts again.
			String result = msg.getData().getString("result", "");
			switch (msg.what) {
			case 1:
				if (result != null) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// Storing the id makes later share taps skip the server call.
						togetherClassid = jsonObj.getString("togetherClassid");
						if (wechatShareType==1) {
							wechatShare(1);
						} else if (wechatShareType==0) {
							wechatShare(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dateTimeDialog!=null) {
			dateTimeDialog.dismiss();
		}
		if (dateTimeEndDialog!=null) {
			dateTimeEndDialog.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A confirmed preview propagates RESULT_OK and closes this screen as well.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else {
			// Any other result carrying imgPath is treated as a picked image, whatever its request
			// code.
			String imgPath = null;
			if (data != null) {
				imgPath = data.getStringExtra("imgPath");
			}
			if (imgPath != null) {
				// The image is loaded through BitmapUtil.convertToBitmap with 50 and 60 before it
				// is added to aList.
				bitmap = BitmapUtil.convertToBitmap(imgPath, 50, 60);
				aList.add(bitmap);
				// Slot 0 gets its long-click listener only now, because until the first image
				// arrives it shows the add icon.
				iv[0].setOnLongClickListener(this);
				showImage();
			}
		}
	}

	// 展示图片
	public void showImage() {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.add);
		int n = aList.size();
		for (int i = 0; i < n; i++) {
			iv[i].setImageBitmap(aList.get(i));
		}
		for (int i = n; i < 5; i++) {
			iv[i].setImageBitmap(null);
		}
		// 第一个空位显示“添加”图标
		if (n < 5) {
			aList.add(bmp);
			iv[n].setImageBitmap(aList.get(n));
			aList.remove(n);
		}
	}

}

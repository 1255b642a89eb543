/*
 * Runs account registration: the send button builds a four-digit code locally, remembers it and
 * the target phone, and sends it by SMS through a GET request on a worker thread. The save button
 * checks the phone, the password rules and the confirmation, then checks the typed code against
 * the remembered one. Only if every check passes does it post the registration on another worker
 * thread. The reply reaches handler on the UI thread, which stores the new user id in Mycuncu and
 * SharedPreferences and offers the profile-completion dialog.
 */
package com.learn.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotec.xuema.R;
import com.learn.application_cun.Mycuncu;
import com.learn.base.BaseAgentActivity;
import com.learn.common.CommanHttpPostOrGet;
import com.learn.common.HttpConnection;
import com.learn.common.PhoneInfo;
import com.learn.common.SharedPreferencesUtil;
import com.learn.home.activity.AgreementActivity;
import com.learn.home.me.My_set;
import com.learn.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  用户注册
 *
 */
public class register extends BaseAgentActivity {
	private ImageView back;
	private Button Send_verification_code;//发送验证码按钮
	private EditText pwd;
	private EditText zc_ok;
	private Button save;
	private CheckBox checkBoxAgree;
	private EditText name;
	private Dialog dialog;
	private Button wanshan;
	private EditText code;
	private LinearLayout codeno;
	/**
	 * Holds the URL-encoded SMS text built in verification_code and read by the sending thread.
	 */
	private String urlencode = "";//这里是手机要发送的信息
	private String message="";//短信内容
	/**
	 * Stays "" until a code is sent; the save check requires a non-empty value, so saving before
	 * any send always shows the wrong-code hint.
	 */
	private String strcode = "";//这里是验证码
	/**
	 * The phone number the code went to, so a code cannot be used after the phone field is
	 * changed.
	 */
	private String codePhone = "";//收到验证码的手机号
	private String errcode;//反馈过来的错误码
	private LinearLayout loin_phone_tishi ;
	private Mycuncu app;
	private LinearLayout me_panduanmima ;
	private LinearLayout login_two_mima_tishi;
	private String UserID;
	private LinearLayout sendcodeno;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.land_zu_ce);
		app = (Mycuncu)getApplication();
		code = (EditText) findViewById(R.id.code);
		checkBoxAgree = (CheckBox) findViewById(R.id.checkBoxAgree);
		//同意协议
		checkBoxAgree.setChecked(true);
		codeno = (LinearLayout) findViewById(R.id.codeno);
		sendcodeno = (LinearLayout) findViewById(R.id.sendcodeno);
		me_panduanmima = (LinearLayout) findViewById(R.id.me_panduanmima);
		loin_phone_tishi = (LinearLayout) findViewById(R.id.loin_phone_tishi);
		login_two_mima_tishi = (LinearLayout) findViewById(R.id.loginmima_tishi);
		
		Send_verification_code = (Button) findViewById(R.id.Send_verification);
		Send_verification_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Without agreement to the terms, no code is generated and no timer starts.
				if (!checkBoxAgree.isChecked()) {
					
					Toast.makeText(register.this, getString(R.string.no_select_agreemnet),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The code is generated and queued before the button countdown starts, so the
				// timer begins even if there is no network.
				verification_code();//发送验证码
				final MyCountTimer timeCount = new MyCountTimer(Send_verification_code, 0xfff30008, 0xff969696);// 传值分别为：Button对象及未点击之前的颜色和点击之后的颜色
			    timeCount.start();
			    
			}
		});
		 
		back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {//返回键
			
			@Override
			public void onClick(View arg0) {
			register.this.finish();
			}
			
		});
		pwd = (EditText)findViewById(R.id.pwds);
		zc_ok = (EditText)findViewById(R.id.zc_ok);
		name = (EditText)findViewById(R.id.names);
		TextView open_agreement = (TextView)findViewById(R.id.open_agreement);
		open_agreement.setOnClickListener(new View.OnClickListener() {//协议
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), AgreementActivity.class);
				startActivity(intent);
			}
		});
		save = (Button) findViewById(R.id.BaoCun);
		save.setOnClickListener(new View.OnClickListener() {//保存按钮
			
			@Override
			public void onClick(View arg0) {
				if (!checkBoxAgree.isChecked()) {
					Toast.makeText(register.this, getString(R.string.no_select_agreemnet),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Each flag is set by one check below, and registration needs all four to be true.
				boolean isDigit = false;// 定义一个boolean值，用来表示是否包含数字
				boolean isWei = false;
				boolean isphone = false;
				boolean issame = false;
				String mima1 = pwd.getText().toString();
				String mima2 = zc_ok.getText().toString();
				//验证手机号
				if(PhoneInfo.isValid(name.getText().toString())){
					isphone = true;
					loin_phone_tishi.setVisibility(View.INVISIBLE);
				}else{
					loin_phone_tishi.setVisibility(View.VISIBLE);//手机格式不对
				}

				// Any single digit sets isDigit. The length test sits inside the loop, so an empty
				// password leaves isWei false: "abc12345" passes, while "abcdefgh" has no digit
				// and shows the password hint.
				for (int i = 0; i < mima1.length(); i++) {//验证密码
					// charAt()方法返回特定位置(括号里那个=0)中的字符，遍历整个密码一位一位输入
					if (Character.isDigit(mima1.charAt(i))) {
						isDigit = true;
					}
					if (Character.isLetter(mima1.charAt(i))) {
					}
					if(mima1.length()>=8&&mima1.length()<=16){
						isWei = true;
					}
				}
				if (isDigit &&  isWei) {
					me_panduanmima.setVisibility(View.INVISIBLE);
				}else{
					me_panduanmima.setVisibility(View.VISIBLE);
				}
				// Two empty fields show the password hint, hide the mismatch hint and leave issame
				// false.
				if(mima1.equals("")&&mima2.equals("")){
					me_panduanmima.setVisibility(View.VISIBLE);
					login_two_mima_tishi.setVisibility(View.INVISIBLE);
				}else if(mima1.equals(mima2)){
					issame = true;
					
					login_two_mima_tishi.setVisibility(View.INVISIBLE);
				}else{
					login_two_mima_tishi.setVisibility(View.VISIBLE);//两次密码不一致
				}
	
				// The code must match the last generated value and have been sent to the phone now
				// typed; otherwise only the wrong-code hint is shown.
				if(!strcode.equals("") && strcode.equals(code.getText().toString()) && codePhone.equals(name.getText().toString())){
				sendcodeno.setVisibility(View.INVISIBLE);
				
				// Even with a correct code, a failed phone or password check sends nothing, and
				// only the hints set above remain.
				if (isDigit &&  isWei&&isphone&&issame) {//密码、手机号都合格才注册
					login_two_mima_tishi.setVisibility(View.INVISIBLE);
					if (Utils.isNetworkAvailable(register.this)) {//发送网络请求
						// Posts the username, the Utils.encode form of the password and userType
						// 2, then forwards the raw reply to handler.
						new Thread(new Runnable() {// 开启网络请求线程
									public void run() {
										// 网络请求
										String str = HttpConnection.executeHttpPost("user/registerUser",
								    							              "username="+name.getText().toString()+"&password="+Utils.encode(pwd.getText().toString())+"&userType="+2, null);
										Message msg = Message.obtain();
										Bundle data = new Bundle();
										data.putString("str", str);
										msg.setData(data);
										handler.sendMessage(msg);
									}
								}).start();
					} else {//网络没有连接
						// Without a network the request is skipped, and a hint row is shown
						// alongside the toast.
						codeno.setVisibility(View.VISIBLE);
						Toast.makeText(register.this, getString(R.string.net_reminder),
								Toast.LENGTH_SHORT).show();
					}
				}
				}else{
	    			sendcodeno.setVisibility(View.VISIBLE);//验证码不正确!
	    		}		
				System.out.println(isDigit);
			}
				
		});
		
		
	}
	private Handler handler = new Handler() { // 请求网络数据后线程处理
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A missing "str" gives "", which throws in the JSONObject constructor and is only
			// logged.
			String strTemp = msg.getData().getString("str", "");
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strTemp);
				// Absence of "errmsg" throws, so such replies register nothing locally.
				String result = jsonObject.getString("errmsg");
				// Only this exact server message counts as a duplicate account; any other errmsg
				// is treated as success and "userid" is read.
				if(result.equals("账号已存在")){
					Toast.makeText(register.this, "用户已存在",Toast.LENGTH_LONG).show();
				}else{
					// The new id is saved and the login flag is set before the dialog appears, so
					// the user counts as logged in even if they leave without completing the
					// profile.
					UserID = jsonObject.getString("userid");
					app.setValue(UserID);
					Mycuncu.isLogin = true;
				    SharedPreferencesUtil.setValue(register.this, "userid", UserID);
				    SharedPreferencesUtil.setValue(register.this, "phone", name.getText().toString());
				    if(UserID != null){
					    Zuce_AlertDialog();//完善资料
				    }
				    app.setphone(name.getText().toString());
			}
			
					

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	                                              
	};
	private Handler handlercode = new Handler() { // 验证码反馈处理
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reads the SMS gateway reply under the key "code" and only logs its "result" field; a
			// failed send does not clear strcode.
			String Temp = msg.getData().getString("code", "");
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(Temp);
				String sendcode = jsonObject.getString("result");
				System.out.println(sendcode);
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	};
	/**
	 * Shows a success dialog whose button dismisses it, opens My_set with the new user id and
	 * closes registration.
	 */
	public void Zuce_AlertDialog(){
		   //自定义的alertdialog

		   AlertDialog.Builder builder=new AlertDialog.Builder(this);

		   View rooView=getLayoutInflater().inflate(R.layout.land_diaong_zc, null);

		   builder.setView(rooView);

		   dialog=builder.create();

		   dialog.show();

		    Button wanshan = (Button) rooView.findViewById(R.id.land_zc_wansangziliao);
		    wanshan.setOnClickListener(new View.OnClickListener() {//注册成功后完善资料
				
				@Override
				public void onClick(View arg0) {
					 dialog.dismiss();
			            Intent it = new Intent(register.this,My_set.class);
			            it.putExtra("UserID",UserID);
						startActivity(it);
						
						finish();
				}
		});

}
	
	/**
	 * 发送验证码参数是手机和验证码
	 * 
	 */
private void verification_code(){
	// A list rather than a set, so digits may repeat: draws of 3, 0, 7, 7 give "3077".
	List<Integer> set = new ArrayList<Integer>();//随机产生验证码
	Random random = new SecureRandom();
	int i = 0;
	// Loops exactly four times, once for each digit from 0 to 9.
	while (set.size()<4) {
		int k = random.nextInt(10);
		set.add(k);
		i++;
	}
	// Taken when the code is made, so a later save can check that the phone field still matches.
	codePhone = name.getText().toString();
	Object[] digits = set.toArray();
	strcode = "";//验证码
	for(i = 0;i<digits.length;i++){
		strcode+=digits[i];
	}
	message = " <示例学堂>您本次操作的验证码为【"+strcode+"】（10分钟内完成验证有效），请尽快完成验证。";//发送的验证信息
	try {
	    // If the charset is rejected, urlencode keeps its previous value and that text is sent.
	    urlencode = URLEncoder.encode(message,"GB2312");//对发送的信息进行转码
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	 // The code is already stored in strcode at this point, even when no network exists and no SMS
	 // goes out.
	 if (Utils.isNetworkAvailable(register.this)) {//如果网络有链接
		 new Thread(new Runnable() {
				public void run() {
					// The gateway address comes from the httpname string resource, and the mobile
					// number is read from the field again on the worker thread.
					String result = CommanHttpPostOrGet.sendGet(register.this.getString(R.string.httpname),
							"un=YOUR_SMS_USER&pwd=YOUR_SMS_PASSWORD&mobile="+name.getText().toString()+"&msg="+urlencode);//发送get请求
					Message msgs = Message.obtain();
					Bundle data = new Bundle();
					data.putString("code", result);
					msgs.setData(data);
					handlercode.sendMessage(msgs);
				}
			}).start();

		} else {
			Toast.makeText(register.this, getString(R.string.net_reminder),
					Toast.LENGTH_SHORT).show();
		}
}
	
	
	

}

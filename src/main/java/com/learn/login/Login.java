/*
 * Runs the sign-in screen: the login button checks the phone number and password on the UI thread,
 * then login() shows a progress dialog and posts the credentials on a worker thread. The reply
 * returns through handler, which reads a "flag" field to show the matching hint or, on success,
 * saves the profile in the Mycuncu application object and in SharedPreferences. It then posts the
 * device position through a second worker thread to positionHandler. The dialog field is shared
 * state: dengli_AlertDialog must run before dengli_finsh can dismiss it.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotec.xuema.MyLocation;
import com.ralnotec.xuema.R;
import com.learn.application_cun.Mycuncu;
import com.learn.base.BaseAgentActivity;
import com.learn.common.HttpConnection;
import com.learn.common.PhoneInfo;
import com.learn.common.SharedPreferencesUtil;
import com.learn.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseAgentActivity {

	private ImageView shut_down;
	   /**
	    * Hint rows by index: 0 is shown when the server reports an unknown phone, 1 when the typed
	    * phone fails PhoneInfo.isValid, and 2 when the password is rejected.
	    */
	   private RelativeLayout yout[]=new RelativeLayout[3];
	   private Mycuncu app;
	   /**
	    * The progress dialog last created by dengli_AlertDialog; each login() replaces it with a
	    * new one.
	    */
	   Dialog dialog;
	   private String UserID;
	   private EditText pass;
	   private String password;
	   /**
	    * Filled from MyLocation only after a successful login, and sent together with mCity as
	    * "city[]position".
	    */
	   private String myPosition;
		private String mCity;
		/**
		 * Lets onActivityResult recognise a result coming back from the Forgetpassword screen.
		 */
		private static final int REQUEST_CODE = 100;
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.land_deng_lu);	
		   
		     name = (EditText)findViewById(R.id.name);
		     pwd = (EditText)findViewById(R.id.pwd);
		     reg = (TextView) findViewById(R.id.reg);
		     shut_down=(ImageView)findViewById(R.id.shut_down);
		     yout[0]=(RelativeLayout) findViewById(R.id.login_phone_nosave);
		     yout[1]=(RelativeLayout) findViewById(R.id.login_phone_tishi);
		     yout[2]=(RelativeLayout) findViewById(R.id.login_key_tishi);
		     pass=(EditText) findViewById(R.id.pwd);
		     // This reads the field while the screen is still being built, so it holds the initial
		     // text; the success branch of handler reads it again.
		     password=pass.getText().toString();
		     
		     shut_down.setOnClickListener(new View.OnClickListener() {//退出登录
				
				@Override
				public void onClick(View arg0) {
					Login.this.finish();
				}
			   });
		     
		     reg.setOnClickListener(new View.OnClickListener() {//to注册页面
		    	 
		    	    @Override
		    	    public void onClick(View arg0) {
		    	   
		    			Intent it = new Intent(Login.this,register.class);
		    			startActivity(it);
		    			// The login screen closes, so returning from registration does not land
		    			// back here.
		    			finish();
		    	    }
		    	    });
		     
		     findkey = (TextView) findViewById(R.id.findkey);
		     findkey.setOnClickListener(new View.OnClickListener() {//to找回密码页面
		    	    @Override
		    	    public void onClick(View arg0) {
		    	    	Intent it = new Intent(Login.this,Forgetpassword.class);
		    	    	// Started for a result so that a successful password reset can trigger a
		    	    	// login straight away.
		    	    	startActivityForResult(it,REQUEST_CODE) ;
		    	    }
		    	    });
		     login = (Button) findViewById(R.id.login);
		     login.setOnClickListener(new View.OnClickListener() {
		    	    @Override
		    	    public void onClick(View arg0) {
		    	    	
		    	    	// A failing phone check stops here and shows hint 1; the password check
		    	    	// and request run only when the number is accepted.
		    	    	if(!PhoneInfo.isValid(name.getText().toString())){
		    	    		yout[1].setVisibility(View.VISIBLE);
		    	    	}else{
		    	    		yout[1].setVisibility(View.INVISIBLE);
		    	    		if(pwd.getText().toString()==""||pwd.getText().toString().equals("")){
		    	    			Toast.makeText(Login.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		    	    		}else{
		    	    			
		    	    			// Both fields passed the local checks, so the server is asked.
		    	    			login();
		    	    		}
		    	    	}
		    	    	 
		    	    	   
		    	    	}
		    	    });
	}
	/**
	 * 登陆请求
	 * 
	 */
	public void login() {
		// With no network, no dialog is shown and no thread starts; only a toast appears.
		if (Utils.isNetworkAvailable(this)) {
			dengli_AlertDialog();
			new Thread(new Runnable() {
				public void run() {
                    // The body is form-encoded, with the password passed through Utils.encode and
                    // userType fixed at 2; the raw reply string is handed to handler.
                    String str = HttpConnection.executeHttpPost("user/login",
							"username="+name.getText().toString()+"&password="+Utils.encode(pwd.getText().toString())+"&userType="+2, null);
					Message msg = Message.obtain();
					Bundle data = new Bundle();
					data.putString("str", str);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			Toast.makeText(Login.this, getString(R.string.net_reminder),
					Toast.LENGTH_SHORT).show();
		}
	}
	private EditText name;
	private EditText pwd;
	TextView reg;
	TextView findkey;
	Button login;
	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the UI thread and
	 * may touch views.
	 */
	private Handler handler = new Handler() { // 请求网络数据后线程处理
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A missing "str" becomes "", which makes new JSONObject throw and lands in the catch
			// below.
			String strTemp = msg.getData().getString("str", "");
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strTemp);
				String flog = jsonObject.getString("flag");
				// Flags 2 and 3 each dismiss the dialog and show their own hint, and any other
				// flag hides that hint, so at most one of the two is visible.
				if(flog.equals("2")){//手机号不存在
					  dengli_finsh();
					yout[0].setVisibility(View.VISIBLE);
				}else{
					yout[0].setVisibility(View.INVISIBLE);
				}
				if(flog.equals("3")){//密码不正确。。。请重新输入
					  dengli_finsh();
					yout[2].setVisibility(View.VISIBLE);
				}else{
					yout[2].setVisibility(View.INVISIBLE);
				}
				// Every getString below throws JSONException if its key is absent, so a partial
				// success reply goes to the catch and stores nothing.
				if(flog.equals("1")){
				    UserID = jsonObject.getString("userid");
				    System.out.println(UserID);
				    
				    String name=jsonObject.getString("uname");
				    String phone=jsonObject.getString("username");
				    String sex=jsonObject.getString("sex");
				    String teachingplace=jsonObject.getString("teachingplace");
				    String avatar=jsonObject.getString("avatar");
				    String paymentpwd=jsonObject.getString("paymentpwd");
				    
				    // Captures the password the user actually typed, so later screens can read it
				    // from the application object and preferences.
				    password=pwd.getText().toString();//保存登录密码
				    app = (Mycuncu)getApplicationContext();
				    app.setValue(UserID);
				    app.setName(name);
				    app.setPaymentPwd(paymentpwd);
				    app.setphone(phone);
				    app.setpassword(password);
				    app.setsex(sex);
				    app.setaddress(teachingplace);
				    app.setavatar(avatar);	    
				    // Written to SharedPreferences as well as the application object, so the
				    // values outlive the process.
				    SharedPreferencesUtil.setValue(Login.this, "userid", UserID);
				    SharedPreferencesUtil.setValue(Login.this, "name", name);
				    SharedPreferencesUtil.setValue(Login.this, "phone", phone);
				    SharedPreferencesUtil.setValue(Login.this, "paymentpwd", paymentpwd);
				    SharedPreferencesUtil.setValue(Login.this, "password", password);
				    SharedPreferencesUtil.setValue(Login.this, "sex", sex);
				    SharedPreferencesUtil.setValue(Login.this, "teachingplace", teachingplace);
				    SharedPreferencesUtil.setValue(Login.this, "avatar", avatar);	
					// Only a non-empty user id finishes the screen; otherwise the dialog stays up.
					if(UserID != null && !UserID.equals("")){
				            
				            MyLocation mLoc = new MyLocation();
							mLoc.startLoc(Login.this);
							// City and position are read right after startLoc, and the two are
							// joined with "[]", so a city "A" and position "B" are sent as "A[]B".
							mCity = mLoc.getCity();
							myPosition = mLoc.getPosition();
							/**
							 * 绑定当前登录用户的位置
							 * 
							 */
							new Thread(new Runnable() {
								public void run() {
										String str = HttpConnection.executeHttpPost("user/updateUserPosition",
					  							    "uid="+UserID+"&position="+mCity+"[]"+myPosition, null);
										Message msg = Message.obtain();
										Bundle data = new Bundle();
										data.putString("str", str);
										msg.setData(data);
										positionHandler.sendMessage(msg);

								}
							}).start();

				            
				            // The global login flag is set before the screen closes, and the
				            // position thread keeps running after finish.
				            Mycuncu.isLogin = true;
				            dengli_finsh();
				            finish();
		         }
					}
			
				} catch (JSONException e) {
					// Bad JSON or a missing key both close the dialog and show the network
					// reminder.
					e.printStackTrace();
					dengli_finsh();
					Toast.makeText(Login.this, getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
				}


			
		}
	};
	/**
	 * 处理上传用户位置的返回结果
	 * 
	 */
	private Handler positionHandler = new Handler() { // 请求网络数据后线程处理
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strTemp = msg.getData().getString("str", "");
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strTemp);
				// Only logs the returned user id; this reply changes no state.
				String UserID = jsonObject.getString("userid");

				System.out.println(UserID);

			} catch (JSONException e) {
				e.printStackTrace();
			}


		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to REQUEST_CODE logs in again, using whatever is in the phone and
		// password fields.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			
			login();
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	private void mytest(){
	}
	

	
	
	
	/**
	 * Shows a blocking progress view from a custom layout and keeps it in dialog for dengli_finsh.
	 */
	public void dengli_AlertDialog(){
		   //自定义的alertdialog

		   AlertDialog.Builder builder=new AlertDialog.Builder(this);

		   View rooView=getLayoutInflater().inflate(R.layout.land_diaong_item, null);

		   builder.setView(rooView);

		   dialog=builder.create();

		   dialog.show();
		   

	}
    public void dengli_finsh(){
    	
    	// Requires a prior dengli_AlertDialog call; login() always makes that call before its
    	// thread starts, so every handler path has a dialog to dismiss.
    	dialog.dismiss();
    }
	
}

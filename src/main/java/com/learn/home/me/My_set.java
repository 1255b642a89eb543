/*
 * Shows the logged-in user's profile (name, sex, phone, address, avatar) and lets the user edit
 * it, log out, or open the two password screens. On create, a background thread fetches the
 * profile over HTTP, and a main-thread Handler copies it into the shared mUserData and then into
 * the views. Each edit writes one field into mUserData and calls postUserData. That call's Handler
 * either persists the data to SharedPreferences and the application object, or rolls mUserData
 * back from the views. Avatar picks come back through onActivityResult, are Base64-encoded and
 * uploaded. A phone change needs the login password, a valid number and a four-digit code sent by
 * SMS to that same number.
 */
package com.learn.home.me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import camera.activity.CameraActivity;

import com.ralnotec.xuema.R;
import com.learn.application_cun.Mycuncu;
import com.learn.base.BaseAgentActivity;
import com.learn.common.BitmapUtil;
import com.learn.common.CommanHttpPostOrGet;
import com.learn.common.FileUtil;
import com.learn.common.HttpConnection;
import com.learn.common.PhoneInfo;
import com.learn.common.SharedPreferencesUtil;
import com.learn.dialog.DialogInput;
import com.learn.login.MyCountTimer;
import com.learn.utils.Utils;
import com.learn.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import imgmanage.ImgMainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers the anonymous Handler subclasses below, which lint would otherwise flag
 * for holding the activity while bound to the main looper.
 */
@SuppressLint("HandlerLeak")
public class My_set extends BaseAgentActivity{
	
	/**
	 * Application object that holds the login state; logout clears it and saveToLocalData updates
	 * it.
	 */
	private Mycuncu app;
	private ImageView me_myshezhi_back_me;
	/**
	 * Login password read from the application in onCreate; the phone dialog's OK button compares
	 * the typed password against it.
	 */
	private String pasw;
	private ImageView mi_me_kuang;
	private ImageView mi_me_carme;
	private ImageView touxinag;
	private EditText name;
	private TextView phone;
	private EditText sex;
	private ImageView rightnan;
	private ImageView rightnv;
	private String userId;
	private Button goout_username_btn;
	/**
	 * Base64 text of the most recently picked image; the upload thread in Land_carme reads this
	 * field rather than taking a parameter.
	 */
	private String imgzong;
	private TextView textViewBufferSize;
	private EditText address;
	private Button setting_sex_btn;
	private Button setting_name_btn;
	private Button setting_phone_btn;
	private Button setting_clear_btn;
	private Button setting_address_btn;
	private Dialog dialogphone ,dialogsex, dialogPicture;
	private String  message;
	/**
	 * Four-digit code generated in verification_code and compared with what the user types in the
	 * phone dialog.
	 */
	private String  strcode;
	/**
	 * Number captured when the code was sent; OK also requires the current phone field to equal
	 * it, so editing the number after sending makes the code fail.
	 */
	private String codePhone;//收到验证码的手机号
	private Button Send_verification_code;
	private LinearLayout stu_sendcodeno,pass_alert,phone_alert;
	// 图片的Base64编码
    private String img,img2;
	private EditText code;
	//编码后的短信
	private String urlencode;
	/**
	 * Loader used only to display the remote avatar URL in touxinag.
	 */
	private BitmapUtils bitmapUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		setContentView(R.layout.activity_me_my_she_zhi);
		app = (Mycuncu) this.getApplication();
		pasw = app.getpassword();// 拿到全局变量登陆时的密码
		
		// Must be ready before the fetch Handler runs, because that Handler calls display on it.
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		
		mi_me_kuang = (ImageView) findViewById(R.id.mi_me_kuang);
		me_myshezhi_back_me =  (ImageView) findViewById(R.id.me_myshezhi_back_me);
		goout_username_btn = (Button) findViewById(R.id.goout_username_btn);
		setting_phone_btn = (Button) findViewById(R.id.setting_phone_btn);
		// Opens the phone-change dialog; the phone field itself is a TextView and is not edited
		// directly.
		setting_phone_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yesphonediaog();
			}
		});
		me_myshezhi_back_me.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textViewBufferSize = (TextView) findViewById(R.id.TextViewBufferSize);
		setting_clear_btn = (Button) findViewById(R.id.setting_clear_btn);
		setting_clear_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the label text changes here; nothing else is cleared.
				textViewBufferSize.setText("0.00MB");
			}
		});
		setting_address_btn = (Button) findViewById(R.id.setting_address_btn);
		setting_address_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the "保存" command updates the address and posts; any other command leaves
				// mUserData untouched. The field is changed before the server answers, and the
				// response Handler rolls it back on failure.
				DialogInput dialogInput = new DialogInput(getActivity(), new DialogInput.DialogInputListener() {
					@Override
					public void onClick(String cmd, String text) {
						if ("保存".equals(cmd)){
							mUserData.address = text;
							postUserData();
						}
					}
				});
				dialogInput.hint = "请输入地址";
				dialogInput.buttonOkText = "保存";
				// Prefills the dialog with the value last loaded or confirmed.
				dialogInput.text = mUserData.address;
				dialogInput.show();
			}
		});
		setting_sex_btn = (Button) findViewById(R.id.setting_sex_btn);
		setting_sex_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sexdiaog();
			}
		});
		setting_name_btn = (Button) findViewById(R.id.setting_name_btn);
		setting_name_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogInput dialogInput = new DialogInput(getActivity(), new DialogInput.DialogInputListener() {
					@Override
					public void onClick(String cmd, String text) {
						if ("保存".equals(cmd)){
							mUserData.name = text;
							postUserData();
						}
					}
				});
				dialogInput.hint = "请输入用户名";
				dialogInput.buttonOkText = "保存";
				dialogInput.text = mUserData.name;
				dialogInput.show();
			}
		});
		goout_username_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logout writes blank strings to every stored profile key, nulls the matching
				// application fields, then closes this screen.
				Mycuncu.isLogin = false;
				SharedPreferencesUtil.setValue(My_set.this, "userid", "");
				SharedPreferencesUtil.setValue(My_set.this, "name", "");
				SharedPreferencesUtil.setValue(My_set.this, "phone", "");									
				SharedPreferencesUtil.setValue(My_set.this, "sex", "");
				SharedPreferencesUtil.setValue(My_set.this, "teachingplace", "");									
				SharedPreferencesUtil.setValue(My_set.this, "avatar", "");
				
				app.setValue(null);
				app.setName(null);
				app.setphone(null);
				app.setsex(null);
				app.setaddress(null);
				app.setavatar(null);
			
				finish();
				// The static main-activity reference may be null when that screen is not alive, so
				// switching to the home tab is skipped in that case.
				if(Mycuncu.mainActivity != null){
					Mycuncu.mainActivity.changeTabFragmentHome();
				}
			}
		});
		mi_me_carme = (ImageView) findViewById(R.id.me_carme);
		mi_me_carme.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				carmeDailog();
			}
		});
		name=(EditText) findViewById(R.id.me_name);
	    phone=(TextView) findViewById(R.id.me_phone);
	    sex=(EditText) findViewById(R.id.me_sex);
	    
	    address=(EditText) findViewById(R.id.me_address);
		touxinag=(ImageView) findViewById(R.id.mi_me_touxiang_shezhi);
		
		Intent intent=getIntent();
	    // The caller can pass the user id as the "UserID" extra; otherwise the stored id is used.
	    // It must be set before UseXixi, because the fetch thread reads this field.
	    userId=intent.getStringExtra("UserID");
	    if(userId==null){
	    	userId = Mycuncu.getUserId_2();
	    }
		UseXixi();
		sex.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				sexdiaog();
			}
		});
		LinearLayout Denlumima=(LinearLayout) findViewById(R.id.mi_me_XiuGaiDengLuMima);
		Denlumima.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent it=new Intent(My_set.this,Modify_the_login_password.class);
			startActivity(it);
			
		}
	});
		LinearLayout zhifukey=(LinearLayout) findViewById(R.id.me_XiuGaiZhifuMima);
		zhifukey.setOnClickListener(new OnClickListener() {
		 
		 @Override
		 public void onClick(View v) {
			 Intent it=new Intent(My_set.this,Modify_the_payment_password.class);
			 startActivity(it);
		 }
		});
		// A touch outside the view drops focus from the name field; returning false lets the
		// default touch handling still run.
		name.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					int action= event.getAction();
					if(action == MotionEvent.ACTION_OUTSIDE){
						name.setFocusable(false);
					}

				return false;
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String imgPath = null;
        if (data != null) {
            imgPath = data.getStringExtra("imgPath");
        }
		switch (requestCode) {
		case 0:
			
			if (imgPath != null) {
                byte[] bytes = FileUtil.getByte(imgPath);
                // The preview is decoded at 65x65, while the upload below encodes the full file
                // bytes.
                Bitmap bm = BitmapUtil.convertToBitmap(imgPath, 65, 65);
                if (bm != null) {
                    touxinag.setImageBitmap(bm);
                    app.setbitmap(bm);
                }
                // Base64.DEFAULT breaks the output into lines of 76 characters; the text is sent
                // as is in the "base64" parameter.
                img = Base64.encodeToString(bytes, Base64.DEFAULT);
                imgzong=img;
                // The new image is already shown and stored in the application before the upload
                // result is known.
                Land_carme();
		        }
			break;
		case 1:
			if (imgPath != null) {
                byte[] bytess = FileUtil.getByte(imgPath);
                Bitmap bmm = BitmapUtil.convertToBitmap(imgPath, 65, 65);
                if (bmm != null) {
                	touxinag.setImageBitmap(bmm);
                    app.setbitmap(bmm);
                }
                img2 = Base64.encodeToString(bytess, Base64.DEFAULT);
                imgzong=img2;
                Land_carme();
        }
			break;

		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Runs only after the server returns errcode "1". The address is stored under the
	 * "teachingplace" key, which is the same key logout clears.
	 */
	private void saveToLocalData() {
		SharedPreferencesUtil.setValue(this, "name", mUserData.name);
		SharedPreferencesUtil.setValue(this, "phone", mUserData.phone);									
		SharedPreferencesUtil.setValue(this, "sex", mUserData.sex);
		SharedPreferencesUtil.setValue(this, "teachingplace", mUserData.address);									
		app.setName(mUserData.name);
		app.setphone(mUserData.phone);
		app.setaddress(mUserData.address);
		app.setsex(mUserData.sex);
		
		dataToView();
	}
	/**
	 * Pushes mUserData into the views. Views are refreshed only after a successful load or save,
	 * so they always hold the last confirmed values.
	 */
	private void dataToView() {
		name.setText(mUserData.name);
		sex.setText(mUserData.sex);
		phone.setText(mUserData.phone);
		address.setText(mUserData.address);
	}
	/**
	 * Checks the network first; without it, only a toast is shown and the views stay empty.
	 */
	private void UseXixi() {
		if (Utils.isNetworkAvailable(this)) {			
				new Thread(new Runnable() {
						public void run() {
							// The HTTP result may be null; the Handler's getString default turns a
							// null into "", and parsing "" throws a JSONException that is caught.
							String	user = 	HttpConnection.executeHttpGet("user/findUserById/", "uid=" + userId,null);
						    Message msg =  Message.obtain();
				     		Bundle data = new Bundle();
				     		data.putString("user", user);
				     		msg.setData(data);
		            	    infomation.sendMessage(msg);
						}
		             }).start();
		  }else{
			    Toast.makeText(this,getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
			 }
	}
  /**
   * Created with the activity on the main thread, so handleMessage runs there and may touch views.
   */
  private Handler infomation=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String Temp = msg.getData().getString("user","");
			try {
				JSONObject jsonObject = new JSONObject(Temp);					 
				// The server's "username" key carries the phone and "teachingplace" the address. A
				// missing key throws partway through, leaving earlier fields set in mUserData and
				// the views unchanged.
				mUserData.name = jsonObject.getString("uname");					
				mUserData.sex = jsonObject.getString("sex");
				mUserData.phone = jsonObject.getString("username");
				mUserData.address = jsonObject.getString("teachingplace");									
				String photo = jsonObject.getString("avatar");
				if(photo != null){
					// The avatar value is a relative path appended to the base URL string
					// resource.
					bitmapUtils.display(touxinag,getString(R.string.http)+photo);
				}	
            	dataToView();
            	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Builds a fresh chooser dialog each time; each button starts its picker with the request code
	 * onActivityResult expects and then dismisses the chooser.
	 */
	private void carmeDailog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
        // 获取布局
		View root = this.getLayoutInflater().inflate(R.layout.me_my_touxiangitem, null);
        // 绑定到对话框
        builder.setView(root);
		dialogPicture = builder.create();
		dialogPicture.show();

		Button me_carme_BenDi=(Button) root.findViewById(R.id.me_carme_BenDi);
		Button me_carme_Xiangji=(Button) root.findViewById(R.id.me_carme_Xiangji);
		
        // 监听事件
		me_carme_BenDi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(My_set.this,ImgMainActivity.class);
	        	startActivityForResult(intent2, 0);
	            dialogPicture.dismiss();
			}
			
		});
		me_carme_Xiangji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(My_set.this, CameraActivity.class);
				 startActivityForResult(intent, 1);
		         dialogPicture.dismiss();
			}
		});
		
	}
	//上传头像
		private void Land_carme() {
			if (Utils.isNetworkAvailable(this)) {
				new Thread(new Runnable() {
						public void run() {									
							List<NameValuePair> params = new ArrayList<NameValuePair>();
				            	params.add(new BasicNameValuePair("uid", userId));
				            	params.add(new BasicNameValuePair("base64", imgzong));
	            	             String str = HttpConnection.doPost("user/upLoadAvatar/", params,null);
		            	    	 Message msg = Message.obtain();
		            	         Bundle data = new Bundle();
		            	         data.putString("str", str);
		            	         msg.setData(data);
		            	         avatarHandler.sendMessage(msg);
		    					}

			      }).start();
			} else {
				     Toast.makeText(this, getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
			       }
			
		}
		//解析
		Handler avatarHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String str = msg.getData().getString("str", "");				
				try {
					JSONObject jsonObject = new JSONObject(str);
					String errmsg = jsonObject.getString("errmsg");
					String errcode = jsonObject.getString("errcode");
					System.out.println(errmsg + errcode);	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		};
		/**
		 * A new dialog is inflated on each call, and rightnan/rightnv are reassigned to its views.
		 * The checkmarks are toggled just before the dialog is dismissed, then the chosen value is
		 * posted.
		 */
		private void sexdiaog() {
			AlertDialog.Builder sexc = new AlertDialog.Builder(this); 
            // 获取布局
			View root = this.getLayoutInflater().inflate(R.layout.sexdioalg, null);
            
            // 绑定到对话框
            sexc.setView(root);
			dialogsex = sexc.create();
			dialogsex.show();
			
			//布局里的空间
			LinearLayout linearnan=(LinearLayout) root.findViewById(R.id.Linernan);
			LinearLayout linearnv=(LinearLayout) root.findViewById(R.id.Linernv);
            rightnan =(ImageView) root.findViewById(R.id.right_nan);
            rightnv = (ImageView) root.findViewById(R.id.right_nv);
            
            // 监听事件
			linearnan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rightnan.setVisibility(View.VISIBLE);
					rightnv.setVisibility(View.INVISIBLE);
					dialogsex.dismiss();
					mUserData.sex = "男";
					postUserData();
				}
			});
			linearnv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rightnan.setVisibility(View.INVISIBLE);
					rightnv.setVisibility(View.VISIBLE);
					dialogsex.dismiss();

					mUserData.sex = "女";
					postUserData();
				}
			});
			
		}
		//请求服务器用来保存到本地和更新内存
		class UserData {
			String name;
			String sex;
			String phone;
			String address;
		}
		UserData mUserData = new UserData();
		/**
		 * Rollback: because the views still show the last confirmed values, reading them back
		 * undoes the unconfirmed edit.
		 */
		private void getViewData() {
			mUserData.name = name.getText().toString();
			mUserData.sex = sex.getText().toString();
			mUserData.phone = phone.getText().toString();
			mUserData.address = address.getText().toString();
		}
		/**
		 * Expects the raw response string in msg.obj.
		 */
		private Handler handler = new Handler() {
			
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String strTemp = (String) msg.obj;
				if(strTemp != null){
					try {
						JSONObject jsonObject = new JSONObject(strTemp);
						String errcode = jsonObject.getString("errcode");
						String errmsg = jsonObject.getString("errmsg");					
						System.out.println(errcode + errmsg);
						
						// Only errcode "1" persists the change. Any other code shows the server's
						// errmsg and reverts. The return skips the shared failure path below.
						if (errcode.equals("1")) {
							saveToLocalData();							
							Toast.makeText(My_set.this, "信息修改成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(My_set.this, errmsg, Toast.LENGTH_SHORT).show();
							getViewData();
							}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached when the response is null or is not parsable JSON; the change is
				// reverted and the network toast is shown.
				getViewData();
				Toast.makeText(My_set.this, getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
			}
		};
		/**
		 * Always sends all four fields from mUserData, so a single edit also resends the others.
		 * Unlike the other requests, this one makes no network check first.
		 */
		private void postUserData() {
			new Thread(new Runnable() {
				public void run() {
					String str = HttpConnection.executeHttpPost("user/improveStudentUser/", "userid=" + userId 
														 + "&uname=" + mUserData.name + "&sex=" + mUserData.sex 
														 + "&phone=" + mUserData.phone + "&teachingplace=" + mUserData.address, null);
	            	    Message msg =  Message.obtain();
	            	    msg.obj = str;
	            	    handler.sendMessage(msg);
					}
				}).start();
		}
		//修改手机号的时候弹出的对话框
		private EditText pas,stu_new_phone;
		private void yesphonediaog() {
			AlertDialog.Builder yesphone = new AlertDialog.Builder(this); 
            // 获取布局
			View roView = this.getLayoutInflater().inflate(R.layout.yesphonediaog, null);
            
            // 绑定到对话框
            yesphone.setView(roView);
			dialogphone = yesphone.create();
			dialogphone.show();
					pas=(EditText) roView.findViewById(R.id.stu_pas);
					stu_new_phone=(EditText) roView.findViewById(R.id.stu_new_phone);
					code = (EditText) roView.findViewById(R.id.stu_code);
					//两个提示
					pass_alert = (LinearLayout) roView.findViewById(R.id.stu_new_password_alert);
					phone_alert = (LinearLayout) roView.findViewById(R.id.stu_new_phone_alert);
					stu_sendcodeno = (LinearLayout) roView.findViewById(R.id.stu_sendcodeno);
					Send_verification_code=(Button) roView.findViewById(R.id.Send_verification_code);
					Send_verification_code.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// A code is sent only for a number that PhoneInfo accepts;
								// otherwise the phone alert is shown and no countdown starts.
								if(PhoneInfo.isValid(stu_new_phone.getText().toString())){
									 phone_alert.setVisibility(View.INVISIBLE);
									verification_code();//编码产生随机数，并启用线程
								    // The countdown runs on the send button itself.
								    MyCountTimer timeCount = new MyCountTimer(Send_verification_code,0xfff30008,0xff969696);
							        timeCount.start();
								}else {
									phone_alert.setVisibility(View.VISIBLE);
								}
							}
						});
					Button ok=(Button) roView.findViewById(R.id.ok);
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Runs three checks, and each one shows or hides its own alert.
								// The phone is posted only when the code and number match what was
								// sent and the password and number checks also passed.
								String pwd = pas.getText().toString();
								//密码
								boolean isDigit = false;
								boolean isphone = false; //电话号码的判断
								boolean issame = false;
								//密码是否一致
								if(pasw.equals(pwd)){
									issame = true;
									pass_alert.setVisibility(View.INVISIBLE);
								}else {
									pass_alert.setVisibility(View.VISIBLE);
								}
								//电话号码是不是有效的
								if(PhoneInfo.isValid(stu_new_phone.getText().toString())){
									isphone = true;
									phone_alert.setVisibility(View.INVISIBLE);
								}else {
									phone_alert.setVisibility(View.VISIBLE);
								}
								//验证码
								if(code.getText().toString().equals(strcode) && stu_new_phone.getText().toString().equals(codePhone)){
									stu_sendcodeno.setVisibility(View.INVISIBLE);
									if(isphone && issame){
										// The dialog closes before the post. If the server rejects
										// the change, the Handler reverts mUserData.phone from the
										// unchanged phone view.
										dialogphone.dismiss();
										pass_alert.setVisibility(View.INVISIBLE);
										
										mUserData.phone = stu_new_phone.getText().toString();
										postUserData();
									}
								}else {
									stu_sendcodeno.setVisibility(View.VISIBLE);
								}
								
								System.out.println(isDigit);
							}
						});
		}
		/**
		 * Builds four digits, each 0–9 from SecureRandom. Digits may repeat, and a leading zero is
		 * kept because they are concatenated as text: for example, 0, 7, 7, 3 gives "0773". The
		 * loop stops when the list holds four entries.
		 */
		private void verification_code() {
			//随机产生验证码
			List set = new ArrayList();
			Random random = new SecureRandom();
			// 直到集合中有四个元素
			for(int a = 0 ; set.size() < 4 ; a++){
				// 生成10以内的数
				int data = random.nextInt(10);
				// 存入列表，数字可以重复
				set.add(data);
			}
			// Captured at send time so OK can check that the code belongs to this number.
			codePhone = stu_new_phone.getText().toString();
			Object[] arr = set.toArray();
			strcode = "";
			// 取数据组成一个四位数的字符串  
			for(int a = 0 ; a < arr.length ; a++){
			    // 把随机取到的数字转化成字符串（Integer.toString是把数字转换为字符串）
				strcode += Integer.toString((Integer)arr[a]);
				System.out.println((Integer)arr[a]);
			}
		
			 // The message embeds strcode; it is URL-encoded as GB2312 before being placed in the
			 // query string.
			 message = " <家学天地>您本次操作的验证码为【"+strcode+"】（10分钟内完成验证有效），请尽快完成验证。";
			 try {
				urlencode = URLEncoder.encode(message, "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (Utils.isNetworkAvailable(this)) {
					new Thread(new Runnable() {
					public void run() {
						 // Sends a GET to the SMS address from the string resources; the query
						 // carries the account fields, the number read at send time, and the
						 // encoded message.
						 String result = CommanHttpPostOrGet.sendGet(My_set.this.getString(R.string.httpname),"un=YOUR_SMS_USER&pwd=YOUR_SMS_PASSWORD&mobile="+stu_new_phone.getText().toString()+"&msg="+urlencode);
				    	    Message msgs =  Message.obtain();
		        	         Bundle data = new Bundle();
		        	         data.putString("code", result);
		        	         msgs.setData(data);
		        	         handlercode.sendMessage(msgs);
							}
				  }).start();
				} else {
					Toast.makeText(this,getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
				  }
		}
		//发送验证码的解析
		private Handler handlercode=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				String Temp = msg.getData().getString("code","");
				try {
					JSONObject jsonObject = new JSONObject(Temp);
					String sendcode = jsonObject.getString("result");
					System.out.println(sendcode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		};	
}

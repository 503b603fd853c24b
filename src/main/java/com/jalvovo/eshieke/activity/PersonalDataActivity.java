/*
 * Loads the logged-in user's profile on a background thread through the "getSysUser" web call and
 * shows it. The screen also opens pages for changing phone number or password, the points
 * explanation and received evaluations. Picking a new address goes through SelecctAddressActivity,
 * and the result is saved with "updateSysUser". Worker threads never touch views: they store the
 * response or outcome and post a what code to handler, which updates the UI on the main thread.
 * The user id comes from the "landing" shared preferences, and a missing one sends the user to the
 * login screen. Without a network, no request is made at all.
 */
package com.jalvovo.eshieke.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.DLog;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.SharedPreferencesHelp;
import com.jalvovo.eshieke.util.UserUtil;
import com.jalvovo.eshieke.util.WEBUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalDataActivity extends Activity implements OnClickListener{
	/**
	 * Raw getSysUser response, written by the fetch thread before it posts GET_USER_SUCCESS and
	 * parsed in handler.
	 */
	private String infos;
	/**
	 * The what codes that the worker threads post and handler switches on.
	 */
	private final int GET_USER_SUCCESS=0;
	private final int GET_USER_ERR=1;
	private final int UPDATE_SUCCESS=2;
	private final int UPDATE_ERR=3;
	private final int LOGIN=4;
	private final int UPDATE_ADDR_SUCCESS=7;
	private final int UPDATE_ADDR_FAIL=8;
	/**
	 * First element of the parsed response list, or an empty map when the list is null or empty,
	 * so later lookups read null instead of failing.
	 */
	private Map<?,?> map;
	private ImageButton btn_back;
	private TextView tv_myintegrl,tv_user_number,tv_person_name,tv_good_reputation,ed_address;
	private Button btn_myintegrl_explain;
	private RelativeLayout lin_update_password,lin_update_number;
	private ImageView img_user_icon;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉默认标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_data);
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_back=(ImageButton) findViewById(R.id.btn_back);
		btn_myintegrl_explain=(Button) findViewById(R.id.btn_myintegrl_explain);
		lin_update_number=(RelativeLayout) findViewById(R.id.lin_number);
		tv_myintegrl=(TextView) findViewById(R.id.tv_myintegrl);
		tv_user_number=(TextView) findViewById(R.id.tv_user_number);
		tv_person_name=(TextView) findViewById(R.id.tv_person_name);
		tv_good_reputation=(TextView) findViewById(R.id.tv_good_reputation);
		ed_address=(TextView) findViewById(R.id.ed_address);
		img_user_icon=(ImageView) findViewById(R.id.img_user_icon);
		lin_update_number.setOnClickListener(this);
		lin_update_password=(RelativeLayout) findViewById(R.id.lin_update_password);
		lin_update_password.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_myintegrl_explain.setOnClickListener(this);
		tv_good_reputation.setOnClickListener(this);
		//获取个人信息
		if(NetworkUtil.isNetwork(this)){
			new Thread(){
				public void run() {
					Map<String, String> data=new HashMap<String, String>();
					//获取用户ID
					String userId = SharedPreferencesHelp.getParameter(PersonalDataActivity.this, "landing",
							"userId");
					// A missing or empty user id skips the web call and goes straight to LOGIN.
					if(userId==null||"".equals(userId)){
						//直接去登录
						Message msg=new Message();
						msg.what=LOGIN;
						handler.sendMessage(msg);
					}else{
						data.put("userId", userId);
						infos = WEBUtil.getService(PersonalDataActivity.this,
								"getSysUser", data,
								"http://webService.app.example/",
								"http://api.app.example/WebService_Android_V1.0/userInfoService");
						DLog.log(infos);
						// A null reply or the return501 marker counts as failure; any other string
						// is passed on as success.
						if(infos==null||HandlerHelp.return501.equals(infos)){
							Message msg=new Message();
							msg.what=GET_USER_ERR;
							handler.sendMessage(msg);
						}else{
							Message msg=new Message();
							msg.what=GET_USER_SUCCESS;
							handler.sendMessage(msg);
						}
					}
				};
			}.start();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		//修改手机
		case R.id.lin_number:
			updatePhoneNum(v);
			break;
		case R.id.tv_user_number:
			updatePhoneNum(v);
			break;
		//修改地址
		case R.id.ed_area:
			updateAddr(v);
			break;
		//修改密码
		case R.id.lin_update_password:
			startActivity(new Intent(this,UpdatePwdActivity.class));
			// Finishing here means going back from the password screen does not return to this
			// profile.
			finish();
			break;
		//积分说明
		case R.id.btn_myintegrl_explain:
			Intent intent=new Intent(this,IntegralExplainActivity.class);
			startActivity(intent);
		break;
		case R.id.tv_good_reputation:
			Intent inte=new Intent(this,EvaluateList_TOMeActivity.class);
			startActivity(inte);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 修改手机号
	 * @param v
	 */
	public void updatePhoneNum(View v){
		Intent intent=new Intent(PersonalDataActivity.this,UpdatePhoneNumberActivity.class);
		startActivity(intent);
	}
	/**
	 * 修改地址
	 * @param v
	 */
	public void updateAddr(View v){	
		Intent intent=new Intent(this,SelecctAddressActivity.class);
		// Request code 100 is the one onActivityResult matches.
		startActivityForResult(intent, 100);			
	}
	
	/**
	 * Routes the number row to the phone screen and both address views to the address picker, the
	 * same as onClick does.
	 */
	public void onclickView(View v){
		switch (v.getId()) {
		case R.id.lin_number:
			updatePhoneNum(v);
			break;
		case R.id.line_addr:
			updateAddr(v);
			break;
		case R.id.ed_address:
			updateAddr(v);
			break;
		default:
			break;
		}
	}
	private String address;
	private String area;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==100){
			// A picker that returns no Intent, or an empty addr, changes nothing. Area and
			// coordinates are passed on without being checked.
			if(data!=null){
				String area=data.getExtras().getString("area");	
				String address=data.getExtras().getString("addr");
				String x=data.getExtras().getString("Longitude");
				String y=data.getExtras().getString("Latitude");
				if(address!=null&&!"".equals(address)){
					// The field updates before the server replies, so on failure the new text
					// stays and only a toast reports it.
					ed_address.setText(address);
					saveAddr(area, address, x, y);
				}
			}
		}
	}
	
	/**
	 * 保存地址信息
	 * @param area
	 * @param addr
	 * @param x
	 * @param y
	 */
	public void saveAddr(final String area,final String addr,final String x,final String y){
		// With no network the address is not saved and no message is shown.
		if(NetworkUtil.isNetwork(this)){
			new Thread(){
				public void run() {
					Map<String, String> info=new HashMap<String, String>();
					info.put("userId", UserUtil.getUserId(PersonalDataActivity.this));
					info.put("x", x);
					info.put("y", y);
					info.put("userArea", area);
					info.put("userAddr", addr);
					String json=WEBUtil.getService(PersonalDataActivity.this, "updateSysUser", info, 
					  		"http://webService.app.example/", 
					  		"http://api.app.example/WebService_Android_V1.0/userInfoService");
					if(json!=null){
						// Only a reply equal to return200 counts as success; any other reply, or
						// none, reports failure.
						if(HandlerHelp.return200.equals(json)){
							Message msg=new Message();
							msg.what=UPDATE_ADDR_SUCCESS;
							handler.sendMessage(msg);
						}else{
							Message msg=new Message();
							msg.what=UPDATE_ADDR_FAIL;
							handler.sendMessage(msg);
						}
					}else{
						Message msg=new Message();
						msg.what=UPDATE_ADDR_FAIL;
						handler.sendMessage(msg);
					}
				};
			}.start();
		}
	}
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_USER_SUCCESS:
				Gson gson=new Gson();
				
				// Gson parses untyped JSON into lists and maps, and numbers become Double, hence
				// the parseDouble calls below.
				List<?>list=gson.fromJson(infos, List.class);
				if(list!=null&&!list.isEmpty()){
					map=(Map<?,?>)list.get(0);
				}else{
					map=new HashMap<String, Object>();
				}
				String myarea=String.valueOf(map.get("userArea"));
				String myaddr=String.valueOf(map.get("userAddr"));
				// A missing evaluate value is shown as 100%.
				String goodRep=String.valueOf(map.get("evaluate")==null?"100%":map.get("evaluate").toString());
				tv_person_name.setText(String.valueOf(map.get("userName")));
				tv_user_number.setText(String.valueOf(map.get("contactMobile")));
				ed_address.setText(myaddr);
				// A rate of exactly "0%" is also shown as 100%.
				if(!"0%".equals(goodRep)){
					tv_good_reputation.setText("好评率 "+goodRep);
				}else{
					tv_good_reputation.setText("好评率 100%");
				}
				// Score arrives as a Double such as 85.0; parseDouble then the int cast gives 85,
				// shown as "85", and a missing score shows "0".
				tv_myintegrl.setText(map.get("score")==null?"0":((int)Double.parseDouble(map.get("score").toString()))+"");
				// The same applies to sex: 1.0 becomes "1" and selects the male icon. Every other
				// value, including 0 or none, gets the other icon and colour.
				String sex=map.get("sex")==null?"":String.valueOf((int)Double.parseDouble(map.get("sex")+""));
				if("1".equals(sex)){
					img_user_icon.setBackgroundResource(R.drawable.male);
					tv_good_reputation.setTextColor(Color.parseColor("#84acc1"));
				}else{
					img_user_icon.setBackgroundResource(R.drawable.girl);
					tv_good_reputation.setTextColor(Color.parseColor("#eca693"));
				}
				break;
			case UPDATE_ADDR_FAIL:
				Toast.makeText(PersonalDataActivity.this, "详细地址修改失败！", Toast.LENGTH_LONG).show();
				break;
			case UPDATE_ADDR_SUCCESS:
				Toast.makeText(PersonalDataActivity.this, "详细地址修改成功！", Toast.LENGTH_LONG).show();
				break;
			case GET_USER_ERR:
				Toast.makeText(PersonalDataActivity.this, "获取信息失败", Toast.LENGTH_LONG).show();
				break;
			case UPDATE_SUCCESS:
				
				break;
			case UPDATE_ERR:
				Toast.makeText(PersonalDataActivity.this, "修改失败", Toast.LENGTH_LONG).show();
				break;
			case LOGIN:
				Toast.makeText(PersonalDataActivity.this, "请重新登录", Toast.LENGTH_LONG).show();
				Intent intent=new Intent(PersonalDataActivity.this,LoginActivity.class);
				startActivity(intent);
				// Closes the profile so going back from login does not return to a screen without
				// a user.
				finish();
				break;
			default:
				break;
			}
		};
	};	
}

/*
 * Shows a finished order's details from the starting Intent's extras and lets the user go back,
 * share, open a map, call the contact or play a voice note. onCreate inflates the layout, then
 * initData binds the views and setText fills them. After that it starts the share SDK and sends
 * the "action.unDone" broadcast. A "transmissionType" of "1" shows the text panel and "2" the
 * voice panel. Playing the voice starts a ChongtDsq timer, which cycles three wave frames through
 * the shared yi/er/san flags and keeps the play icon disabled until it ends. onDestroy stops the
 * SDK that onCreate started.
 */
package com.jalvovo.eshieke.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.common.ShareQuik;
import com.jalvovo.eshieke.common.UpdateCallBack;
import com.jalvovo.eshieke.util.Contants;
import com.jalvovo.eshieke.util.SoundPlay;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OverOrderFormActivity extends BaseActivity implements OnClickListener{
	private ImageButton btn_back,btn_share,daohang,calls;
	private TextView tv_shangquan,tv_renshu,tv_name,tv_address,tv_beizhu,tv_time1,tv_xiaofei,tv_caixi,tv_huanjing,tv_dingwei,tv_times,tv_ping,tv_time2,tv_call,tv_renshu2,tv_shangquan2,tv_caixi2,tv_beizhu2;
	private RelativeLayout voids,texts;
	private ImageView dingwei,imgs,img_voice,icon_call,logo;
	
	/**
	 * Holds the "transmissionType" extra as a string: "1" selects the text panel and "2" the voice
	 * panel; any other value leaves both panels as the layout defines them.
	 */
	private String type;
	/**
	 * Stays null when the mealTime extra does not parse.
	 */
	private Date ycsj;
	/**
	 * Exactly one flag is true at a time and it picks the next wave frame. They live on the
	 * activity and onFinish never resets them, so a second playback resumes the cycle where the
	 * last one stopped.
	 */
	private boolean yi=true,er=false,san=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_over);
		// Must follow setContentView, because initData looks every view up in the inflated layout.
		initData();
		//初始化
		AbstractWeibo.initSDK(this);
		
		//发送 action.unDone 广播
		Intent intent = new Intent();
		intent.setAction("action.unDone");
		sendBroadcast(intent);
	}
	void initData(){
		logo=(ImageView) findViewById(R.id.logo);
		img_voice=(ImageView) findViewById(R.id.img_voice);
		
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_address=(TextView) findViewById(R.id.tv_address);
		tv_ping=(TextView) findViewById(R.id.tv_ping);
		tv_times=(TextView) findViewById(R.id.tv_times);
		
		tv_time2=(TextView) findViewById(R.id.tv_time2);
		tv_renshu2=(TextView) findViewById(R.id.tv_renshu2);
		tv_beizhu2=(TextView) findViewById(R.id.tv_beizhu2);
		tv_shangquan2=(TextView) findViewById(R.id.tv_shangquan2);
		tv_caixi2=(TextView) findViewById(R.id.tv_caixi2);
		
		tv_time1=(TextView) findViewById(R.id.tv_time1);
		tv_shangquan=(TextView) findViewById(R.id.tv_shangquan);
		tv_renshu=(TextView) findViewById(R.id.tv_renshu);
		tv_xiaofei=(TextView) findViewById(R.id.tv_xiaofei);
		tv_caixi=(TextView) findViewById(R.id.tv_caixi);
		tv_huanjing=(TextView) findViewById(R.id.tv_huanjing);
		tv_beizhu=(TextView) findViewById(R.id.tv_beizhu);
		daohang=(ImageButton) findViewById(R.id.daohang);
		calls=(ImageButton) findViewById(R.id.calls);
		texts=(RelativeLayout) findViewById(R.id.texts);
		voids=(RelativeLayout) findViewById(R.id.voids);
		// The extra must be present, since toString is called on it directly.
		type=getIntent().getSerializableExtra("transmissionType").toString();
		imgs=(ImageView) findViewById(R.id.imgs);
		
		btn_back=(ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_share=(ImageButton) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		daohang.setOnClickListener(this);
		calls.setOnClickListener(this);
		img_voice.setOnClickListener(this);
		// Runs last, once type and every view it writes to are set.
		setText();
	}
	void setText(){
		if(type!=null){
			if("1".equals(type)){
				voids.setVisibility(View.GONE);
				texts.setVisibility(View.VISIBLE);
				calls.setBackgroundResource(R.drawable.btn_over_call2_select);
			}else if("2".equals(type)){
				calls.setBackgroundResource(R.drawable.btn_over_call_select);
				tv_times.setTextColor(getResources().getColor(R.color.o));
				daohang.setBackgroundResource(R.drawable.btn_details_map1_select);
				voids.setVisibility(View.VISIBLE);
				texts.setVisibility(View.GONE);
				
				// A "yyyy-MM-dd HH:mm:ss" value keeps its first 16 characters, "yyyy-MM-dd HH:mm",
				// which drops the seconds; a shorter value shows "无".
				if(getIntent().getSerializableExtra("mealTime").toString().length()>=16){
					tv_time2.setText(getIntent().getSerializableExtra("mealTime").toString().substring(0, 16));
				}else{
					tv_time2.setText("无");
				}
				set(tv_renshu2,"personsNum");
			    
				if(getIntent().getSerializableExtra("orderDemo").toString()!=null
						&&!getIntent().getSerializableExtra("orderDemo").toString().equals("")){
		    		set(tv_beizhu2,"orderDemo");
		    	}else{
		    		tv_beizhu2.setText("无");
		    	}
				set(tv_shangquan2,"busiArea");
				set(tv_caixi2,"cookingStyle");
			}
		}
		set(tv_name,"realName");
		set(tv_address,"userAddr");
		tv_ping.setText("好评率"+getIntent().getSerializableExtra("evaluate").toString());
		// waitTime is a count of minutes and must be an integer string, or parseInt throws.
		int yuliushij=Integer.parseInt(getIntent().getSerializableExtra("waitTime").toString());
		
		String shij=getIntent().getSerializableExtra("mealTime").toString();
		SimpleDateFormat sim= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			ycsj=sim.parse(shij);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A meal time that does not parse leaves tv_times empty.
		if(ycsj!=null){
			// Adds the wait to the meal time in milliseconds; e.g. a meal at 18:30:00 with
			// waitTime 15 gives 18:30 + 15×60000 ms, shown as " 18:45".
			long lDate=ycsj.getTime()+60000L*yuliushij;
			SimpleDateFormat formatter2 =new SimpleDateFormat(" HH:mm"); 
			tv_times.setText("商家愿意为您预留到"+formatter2.format(lDate));
		}

		if(getIntent().getSerializableExtra("mealTime").toString().length()>=16){
			tv_time1.setText(getIntent().getSerializableExtra("mealTime").toString().substring(0, 16));
		}else{
			tv_time1.setText("无");
		}
		set(tv_shangquan,"busiArea");
		set(tv_renshu,"personsNum");
    	// An empty consumption level shows "不限" instead of a blank.
    	if(!getIntent().getSerializableExtra("consumptionLevel").toString().equals("")&&getIntent().getSerializableExtra("consumptionLevel").toString()!=null){
    		tv_xiaofei.setText(getIntent().getSerializableExtra("consumptionLevel").toString());
    	}else{
    		tv_xiaofei.setText("不限");
    	}
		set(tv_caixi,"cookingStyle");
    	if(!getIntent().getSerializableExtra("environment").toString().equals("")&&getIntent().getSerializableExtra("environment").toString()!=null){
    		set(tv_huanjing,"environment");
    	}else{
    		tv_huanjing.setText("不限");
    	}
    	if(getIntent().getSerializableExtra("orderDemo").toString()!=null
				&&!getIntent().getSerializableExtra("orderDemo").toString().equals("")){
    		set(tv_beizhu,"orderDemo");
    	}else{
    		tv_beizhu.setText("无");
    	}
	}
	/**
	 * String.valueOf turns a missing extra into the text "null" rather than throwing.
	 */
	void set(TextView tv,String str){
		tv.setText(String.valueOf(getIntent().getSerializableExtra(str)));
	}
	 public void onClick(View v) { 
	        switch (v.getId()) {  
	        case R.id.btn_back:
	        	finish();
	        	break;
	        case R.id.img_voice:
	        	String path=getFilesDir().getAbsolutePath();
	        	SoundPlay play=new SoundPlay(this);
	        	String voice=getIntent().getSerializableExtra("voiceUrl").toString();
	        	// The voiceUrl extra is appended to the media base URL, and the app's files
	        	// directory is handed over as the local folder.
	        	play.play("http://media.example/"+voice, new File(path), 5);
	        	int duration = play.getDuration();
	        	// The playback duration becomes the timer length, with a frame change every 300
	        	// ms.
	        	ChongtDsq timer=new ChongtDsq(duration, 300);
	        	timer.start();
	        	break;
	        case R.id.btn_share:
	        	String x=getIntent().getSerializableExtra("x").toString();
	        	String y=getIntent().getSerializableExtra("y").toString();
	        	String realName=getIntent().getSerializableExtra("realName").toString();
	        	// The share text includes the restaurant's name from the realName extra.
	        	String str = "刚才在"+realName+"订到位啦，自从有了"+"@订位助手，随时随地轻松订位！"+"http://www.app.example";
	        	 // The coordinates and the order-share score channel go to ShareQuik; the empty
	        	 // callback means nothing runs after the share completes.
	        	 new ShareQuik(this,new UpdateCallBack() {
						
						@Override
						public void doAfterUpdate() {
        
						}
					},Contants.USER_SCORE_CHANNEL.scoreOrderShare,x,y).showShareText(str);
	        	break;
	        case R.id.daohang:
	        	// Forwards the x and y extras unchanged so the map screen can locate the
	        	// restaurant.
	        	Intent intent=new Intent(this, MyGPSActivity.class);
	        	intent.putExtra("x", getIntent().getSerializableExtra("x"));
	        	intent.putExtra("y", getIntent().getSerializableExtra("y"));
	        	startActivity(intent);
	        	break;
	        case R.id.calls:
	        	//打电话
	        	Intent callIntent=new Intent();
	        	// Only a non-null value that is not the empty string places a call; anything else
	        	// shows a toast.
	        	if(getIntent().getSerializableExtra("contactMobile")!=null
	        			&&!"".equals(getIntent().getSerializableExtra("contactMobile"))){
	        		// ACTION_CALL dials at once without a confirmation screen, which needs the
	        		// CALL_PHONE permission.
	        		callIntent.setAction("android.intent.action.CALL");
					callIntent.setData(Uri.parse("tel:"+getIntent().getSerializableExtra("contactMobile")));
					startActivity(callIntent);
	        	}else{
	        		Toast.makeText(this, "电话号码不存在！", Toast.LENGTH_SHORT).show();
	        	}
	        	break;
	        default:  
	            break;  
	        }  
	    }
	 
	 
	 /***
	     *声音播放器实现定时器实现波浪动画
	     */
		public class ChongtDsq extends CountDownTimer{
			/**
			 * zsj is the total run time and mmsj the tick interval, both in milliseconds. img_voice
			 * stays disabled until onFinish.
			 */
			public ChongtDsq(long zsj,long mmsj){
				super(zsj, mmsj);
				// Disabling the icon here stops a second tap from starting overlapping timers
				// while this one runs.
				img_voice.setEnabled(false);
			}
			
			/**
			 * Steps frame 1 → 2 → 3 → 1 on each tick by moving the single true flag one place
			 * forward.
			 */
			public void onTick(long millisUntilFinished){
				
				if(yi){
					imgs.setBackgroundResource(R.drawable.donghua1);
					er=true;
					san=false;
					yi=false;
				}else if(er){
					imgs.setBackgroundResource(R.drawable.donghua2);
					er=false;
					san=true;
					yi=false;
				}else if(san){
					imgs.setBackgroundResource(R.drawable.donghua3);
					er=false;
					san=false;
					yi=true;
				}
				
			}
			/**
			 * Always ends on frame 1 and re-enables the play icon, whatever frame the last tick
			 * showed.
			 */
			public void onFinish() {
				System.out.println("我是定时器，我被停止了");
				imgs.clearAnimation();
				imgs.clearAnimation();
				img_voice.setEnabled(true);
				imgs.setBackgroundResource(R.drawable.donghua1);
			}
			
		}
		/*****
		 * 停止分享SDK
		 */
		@Override
		protected void onDestroy() {
			// Pairs with initSDK in onCreate and runs before super.onDestroy.
			AbstractWeibo.stopSDK(this);
			super.onDestroy();
		}
}

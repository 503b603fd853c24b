/*
 * Shows the details of one order that arrive as Intent extras. onCreate builds the views in
 * initview, and initdata then copies the extras into string fields, parses the order and meal
 * timestamps, and fills either the voice layout or the text layout depending on transmissionType.
 * onClick handles each button: back, voice playback (with a ChongtDsq timer animating the icon for
 * the clip's length), share, map, call, reorder and evaluate. The evaluate result comes back
 * through onActivityResult under request code 300. An "action.Order" broadcast closes the screen,
 * and the receiver and the share SDK are both started in onCreate and released in onDestroy.
 */
package com.jalvovo.eshieke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener{
	private View lin_pingjia1,lin_pingjia2,voice,lin_text;
	private ImageButton btn_back,btn_call,btn_netxs,btn_map,btn_share;
	private TextView tv_name,tv_address,tv_ping,tv_yuliu,tv_orderTime,tv_time2,tv_shangquan2,tv_mas2,tv_xiaofei2,tv_caixi2,
					tv_huanjin2,tv_beizhu2,go,tv_sfpj,tv_pingjia,tv_time1,tv_mans,tv_beizhu1,tv_caixi1,tv_shangquan1,tv_yuliu2;
	private ImageView icons,logo,img_voice;
	private String realName,userAddr,Evaluate,waitTime,contactMobile,orderTime,mealtime,busiArea,personsNum,consumptionLevel
	,cookingStyle,environment,orderDemo,headPortrait,content,transmissionType,voiceUrl,id,userId;
	/**
	 * Compared as a string: "99" leaves the evaluate entry clickable, "0" shows the bad icon, and
	 * any other value shows the stored content with the layout's default icon.
	 */
	private String evaluateLevel;
	private ImageView imgs;
	/**
	 * Parsed from the orderTime extra; only used for formatting, so the displayed day comes from
	 * mealtime instead.
	 */
	private Date datee;
	/**
	 * Parsed from the mealtime extra; base for the hold-until time and source of the HH:mm shown
	 * as the meal time.
	 */
	private Date ycsj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_details);
		// initview must run before initdata, because initdata writes straight into the views it
		// looks up.
		initview();
		initdata();
		AbstractWeibo.initSDK(this);
		IntentFilter filter = new IntentFilter();
        filter.addAction("action.Order");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(receiver, filter);
	}
	 /**
	  * Any broadcast carrying "action.Order" finishes this screen, letting another part of the app
	  * close it remotely.
	  */
	 private BroadcastReceiver receiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("action.Order".equals(action)){
					finishs();
				
				}
			} 	
		 }; 
	private void initview() {
		lin_pingjia1 = findViewById(R.id.lin_pingjia1);
		lin_pingjia2 = findViewById(R.id.lin_pingjia2);
		voice = findViewById(R.id.voice);
		lin_text =  findViewById(R.id.lin_text);
		icons = (ImageView)findViewById(R.id.icons);
		img_voice = (ImageView)findViewById(R.id.img_voice);
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		img_voice.setOnClickListener(this);
		logo = (ImageView)findViewById(R.id.logo);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_ping = (TextView)findViewById(R.id.tv_ping);
		tv_yuliu = (TextView)findViewById(R.id.tv_yuliu);
		btn_call = (ImageButton)findViewById(R.id.btn_call);
		btn_netxs = (ImageButton)findViewById(R.id.btn_netxs);
		btn_share = (ImageButton)findViewById(R.id.btn_share);
		tv_orderTime =(TextView)findViewById(R.id.tv_orderTime);
		tv_time2 = (TextView)findViewById(R.id.tv_time2);
		tv_shangquan2=(TextView)findViewById(R.id.tv_shangquan2);
		tv_mas2=(TextView)findViewById(R.id.tv_mas2);
		tv_xiaofei2=(TextView)findViewById(R.id.tv_xiaofei2);
		tv_caixi2=(TextView)findViewById(R.id.tv_caixi2);
		tv_huanjin2=(TextView)findViewById(R.id.tv_huanjin2);
		tv_beizhu2=(TextView)findViewById(R.id.tv_beizhu2);
		tv_sfpj=(TextView)findViewById(R.id.tv_sfpj);
		go = (TextView)findViewById(R.id.go);		
		tv_pingjia = (TextView)findViewById(R.id.tv_pingjia);
		btn_call.setOnClickListener(this);
		btn_netxs.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		tv_time1 = (TextView)findViewById(R.id.tv_time1);
		tv_mans = (TextView)findViewById(R.id.tv_mans);
		tv_shangquan1 = (TextView)findViewById(R.id.tv_shangquan1);
		tv_beizhu1 = (TextView)findViewById(R.id.tv_beizhu1);
		tv_caixi1 = (TextView)findViewById(R.id.tv_caixi1);
		btn_map =(ImageButton)findViewById(R.id.btn_map); 
		btn_map.setOnClickListener(this);
		tv_yuliu2 = (TextView)findViewById(R.id.tv_yuliu2);
		imgs = (ImageView)findViewById(R.id.imgs);
		
	}
	private void initdata() {
		Intent intent = getIntent();
		// Every extra is read with toString, so each of these keys must be present in the
		// launching Intent or initdata throws before any view is filled.
		realName = intent.getSerializableExtra("realName").toString();	
		userAddr = intent.getSerializableExtra("userAddr").toString();
		Evaluate = intent.getSerializableExtra("Evaluate").toString();
		waitTime = intent.getSerializableExtra("waitTime").toString();
		contactMobile = intent.getSerializableExtra("contactMobile").toString();
		orderTime = intent.getSerializableExtra("orderTime").toString();
		mealtime = intent.getSerializableExtra("mealtime").toString();
		busiArea = intent.getSerializableExtra("busiArea").toString();
		personsNum = intent.getSerializableExtra("personsNum").toString();
		consumptionLevel = intent.getSerializableExtra("consumptionLevel").toString();
		cookingStyle = intent.getSerializableExtra("cookingStyle").toString();
		environment = intent.getSerializableExtra("environment").toString();
		orderDemo = intent.getSerializableExtra("orderDemo").toString();
		evaluateLevel = intent.getSerializableExtra("evaluateLevel").toString();
		content = intent.getSerializableExtra("content").toString();
		headPortrait = intent.getSerializableExtra("headPortrait").toString();
		transmissionType = intent.getSerializableExtra("transmissionType").toString();
		voiceUrl = intent.getSerializableExtra("voiceUrl").toString();
		id = intent.getSerializableExtra("id").toString();
		userId = intent.getSerializableExtra("userId").toString();
		// Both orderTime and mealtime must match this pattern; a parse failure is only printed and
		// leaves the Date fields unset.
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		String str = orderTime.toString()+"";
		String yuce = mealtime.toString()+"";
		
		try {
			datee = sim.parse(str);
			ycsj = sim.parse(yuce);
			
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// A null or empty waitTime shows the unlimited text in both slots; otherwise it must be a
		// whole number of minutes, since Integer.parseInt throws on anything else.
		if(!(waitTime == null || waitTime.equals(""))){
			int ylsj = Integer.parseInt(waitTime);
			// Minutes become milliseconds, and the 1000L keeps the product in long arithmetic.
			// Example: mealtime 18:30 with waitTime "15" gives 18:30 plus 900000 ms, shown as
			// hold-until 18:45.
			long lDate =ycsj.getTime() + 60*1000L*ylsj;
			SimpleDateFormat formatter1 =new SimpleDateFormat("yyyy-MM-dd ");
			String washtime=formatter1.format(datee);
			SimpleDateFormat formatter2 =new SimpleDateFormat("HH:mm");
			String ycsjj =formatter2.format(ycsj);
			tv_time2.setText(ycsjj);
			tv_yuliu.setText("商户愿为您预留到"+formatter2.format(lDate));
			
		}else{
			tv_time2.setText("不限");
			tv_yuliu.setText("不限");
		}
		// Takes the first ten characters of mealtime, the yyyy-MM-dd part, so mealtime must be at
		// least that long.
		tv_orderTime.setText(getIntent().getSerializableExtra("mealtime").toString().substring(0, 10));
		// Type "2" selects the voice layout with its own time, people, note, style and area views;
		// every other value keeps the text layout filled below.
		if("2".equals(transmissionType)){
			btn_call.setBackgroundResource(R.drawable.btn_details_select);
			btn_netxs.setBackgroundResource(R.drawable.btn_details_select);
			btn_map.setBackgroundResource(R.drawable.btn_details_map1_select);
			voice.setVisibility(View.VISIBLE);
			lin_text.setVisibility(View.GONE);
			// An empty waitTime means unlimited here too, as in the check above.
			if(!(waitTime == null || waitTime.equals(""))){
				int ylsj = Integer.parseInt(intent.getSerializableExtra("waitTime").toString());
				long lDate =ycsj.getTime() + 60*1000L*ylsj;
				SimpleDateFormat formatter1 =new SimpleDateFormat("yyyy-MM-dd ");
				String washtime=formatter1.format(datee);
				SimpleDateFormat formatter2 =new SimpleDateFormat("HH:mm");
				String ycsjj =formatter2.format(ycsj);
				tv_yuliu2.setText("商户愿为您预留到"+formatter2.format(lDate));
				tv_time1.setText(ycsjj);;
			}else{
				tv_time1.setText("不限");
				tv_yuliu2.setText("不限");
			}
			// Empty personsNum shows the unlimited text rather than a blank.
			if(intent.getSerializableExtra("personsNum").toString()!=null && !"".equals(intent.getSerializableExtra("personsNum").toString())){
				tv_mans.setText(intent.getSerializableExtra("personsNum").toString());
			}else{
				tv_mans.setText("不限");
			}
				if(getIntent().getSerializableExtra("orderDemo").toString()!=null && !"".equals(getIntent().getSerializableExtra("orderDemo").toString())){
					tv_beizhu1.setText(getIntent().getSerializableExtra("orderDemo").toString());
				}else{
					tv_beizhu1.setText("无");
				}
			tv_caixi1.setText(intent.getSerializableExtra("cookingStyle").toString());
			tv_shangquan1.setText(intent.getSerializableExtra("busiArea").toString());
		}else{
			btn_call.setBackgroundResource(R.drawable.btn_details_2_select);
			btn_netxs.setBackgroundResource(R.drawable.btn_details_2_select);
			btn_map.setBackgroundResource(R.drawable.btn_details_map2_select);
			voice.setVisibility(View.GONE);
			lin_text.setVisibility(View.VISIBLE);
		}
		// Evaluate is shown as-is after the rating label; no formatting is applied.
		tv_ping.setText("好评率"+Evaluate+"");
		System.out.println(Evaluate+"-------------------------ssssssssssssss");
		tv_name.setText(realName);
		tv_address.setText(userAddr);	
		// Empty note, environment and consumption level each fall back to a placeholder, while
		// cooking style, people and area are shown unchanged even when empty.
		if("".equals(orderDemo)){
			tv_beizhu2.setText("无");
		}else{
			tv_beizhu2.setText(orderDemo);
		}	
		if("".equals(environment)){
			tv_huanjin2.setText("不限");
		}else{
		tv_huanjin2.setText(environment);
		}
		tv_caixi2.setText(cookingStyle);
		if("".equals(consumptionLevel)){
			tv_xiaofei2.setText("不限");
		}else{
		tv_xiaofei2.setText(consumptionLevel);
		}
		tv_mas2.setText(personsNum);
		tv_shangquan2.setText(busiArea);
		// "99" keeps the unrated entry and makes it open the evaluation screen; any other level
		// swaps in the finished-evaluation panel.
		if("99".equals(evaluateLevel)){
			lin_pingjia1.setOnClickListener(this);
		}else{
			lin_pingjia1.setVisibility(View.GONE);
			lin_pingjia2.setVisibility(View.VISIBLE);
			tv_pingjia.setText(content);
			if("0".equals(evaluateLevel)){
				icons.setBackgroundResource(R.drawable.bad);
			}
		}
			
		}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.img_voice:
			System.out.println("我是来播放的");
			String path = getFilesDir().getAbsolutePath();
			SoundPlay soundPlay = new SoundPlay(this);
			// The clip is fetched from a fixed host prefix plus voiceUrl, with the app's files
			// directory passed as the local folder.
			soundPlay.play("http://image.media.example/"+voiceUrl, new File(path), 5);
			int duration = soundPlay.getDuration();
			
			// The timer runs for the clip's duration and ticks every 300 ms, so a 3000 ms clip
			// gives about ten animation frames.
			ChongtDsq timeCount = new ChongtDsq(duration,300);
			timeCount.start();
			
			break;
		case R.id.btn_share:
				
					shareOrder();
					
			break;
		case R.id.btn_map:
			Intent mapIntent=new Intent(OrderDetailsActivity.this,MyGPSActivity.class);
			// The coordinates are forwarded unchanged as Serializable extras for the map screen.
			mapIntent.putExtra("x", getIntent().getSerializableExtra("x"));
			mapIntent.putExtra("y", getIntent().getSerializableExtra("y"));
			startActivity(mapIntent);
			break;
		case R.id.btn_call:
			Intent intent = new Intent();
			// With no number a toast is shown instead of starting a call.
			if(contactMobile==null || "".equals(contactMobile)){
				 Toast.makeText(OrderDetailsActivity.this, "电话号码不存在！", Toast.LENGTH_SHORT).show() ;
			}else{
			// ACTION_CALL places the call directly rather than opening the dialer, which Android
			// allows only with the CALL_PHONE permission.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"+contactMobile));
			startActivity(intent);
			}
			break;
		case R.id.btn_netxs:
			againOrder();		
			break;
		case R.id.lin_pingjia1:
			System.out.println("去评价-----------");
			Intent evaluateIntent=new Intent(OrderDetailsActivity.this,EvaluateActivity.class);
			evaluateIntent.putExtra("id", id);
			evaluateIntent.putExtra("userId", userId);
			System.out.println("点击进来的去评价"+userId+"------------------"+id);
			// Request code 300 is the one onActivityResult checks for.
			startActivityForResult(evaluateIntent, 300);
			break;
		
		default:
			break;
		}
	}

	public void finishs(){
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data Intent, such as leaving the evaluation screen without a result, leaves the
		// panels untouched.
		if(requestCode == 300 && data!=null){
			lin_pingjia1.setVisibility(View.GONE);
			lin_pingjia2.setVisibility(View.VISIBLE);
			
			String dj = data.getSerializableExtra("evaluateLevel").toString();	
			// Only level "5" counts as good; every other returned level shows the bad icon.
			if("5".equals(dj)){
				icons.setBackgroundResource(R.drawable.good);
			}else{
				icons.setBackgroundResource(R.drawable.bad);
			}
			String lr = data.getSerializableExtra("content").toString();
			tv_pingjia.setText(lr);
			
		}
	}
	@Override
	protected void onDestroy() {
		// Stops the share SDK started in onCreate; unregistering the receiver here avoids Android
		// reporting it as leaked when the activity is destroyed.
		AbstractWeibo.stopSDK(this);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Starts a new order prefilled from this one: type "2" goes to AgainTextIndentActivity, others
	 * to TextServiceAgainActivity, with the order id as pOrderId, the user id as buserId and
	 * "order" as isActivity.
	 */
	public void againOrder() {
		Intent intent;
		if(("2").equals(transmissionType)){
			intent = new Intent(this, AgainTextIndentActivity.class);
		}else{
			intent = new Intent(this, TextServiceAgainActivity.class);
		}
		intent.putExtra("pOrderId",id);
		intent.putExtra("buserId",userId);
		intent.putExtra("isActivity", "order");
		
		intent.putExtra("orderDemo", orderDemo);
		intent.putExtra("personsNum", personsNum);
		intent.putExtra("consumptionLevel", consumptionLevel);
		intent.putExtra("environment", environment);
		intent.putExtra("busiArea", busiArea);
		intent.putExtra("cookingStyle", cookingStyle);
		intent.putExtra("voiceUrl", voiceUrl);
		
		startActivity(intent);
	}
	/**
	 * Reads x, y and realName from the launching Intent again rather than from fields, then shows
	 * share text naming the merchant, tagged with the order-share score channel and the
	 * coordinates; the callback does nothing.
	 */
	public void shareOrder() {
		String x= getIntent().getSerializableExtra("x").toString();
		String y= getIntent().getSerializableExtra("y").toString();
		String realName = getIntent().getSerializableExtra("realName").toString();
		String text = "刚才在"+realName+"订到位啦，自从有了@示例订餐，随时随地轻松订位！http://www.booking.example";
		new ShareQuik(this,new UpdateCallBack() {			
			@Override
			public void doAfterUpdate() {
				
			}
		},Contants.USER_SCORE_CHANNEL.scoreOrderShare,x,y).showShareText(text);
	}
		// Cycles the voice icon through its animation frames while playback runs.
		public class ChongtDsq extends CountDownTimer{

			/**
			 * zsj is the total run time in milliseconds and mmsj the interval between onTick
			 * calls.
			 */
			public ChongtDsq(long zsj, long mmsj){
				super(zsj , mmsj);
				// The play icon stays disabled until onFinish re-enables it.
				img_voice.setEnabled(false);
				}

			@Override
			public void onFinish() {
				System.out.println("我是定时器，我被停止了");
				imgs.clearAnimation();
				imgs.clearAnimation();
				img_voice.setEnabled(true);
				imgs.setBackgroundResource(R.drawable.donghua1);
				
				
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Exactly one of yi, er, san is true, and each tick shows that frame and passes
				// the flag on, so successive ticks show frames 1, 2, 3, 1, 2, 3.
				if(yi){
					imgs.setBackgroundResource(R.drawable.donghua1);
					er = true;
					san = false;
					yi = false;				
				}else if(er){
					imgs.setBackgroundResource(R.drawable.donghua2);
					er = false;
					san = true;
					yi = false;
				}else if(san){
					imgs.setBackgroundResource(R.drawable.donghua3);
					er = false;
					san = false;
					yi = true;
				}
			}
			
		}
		
			/**
			 * Kept on the activity rather than the timer, so a new playback resumes the frame
			 * cycle where the previous one stopped.
			 */
			private boolean yi = true;
			private boolean er = false;
			private boolean	san = false;
}

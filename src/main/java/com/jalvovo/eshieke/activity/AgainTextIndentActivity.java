/*
 * Lets the user place a repeat of an earlier voice order. getInfo reads the prior order's area,
 * cooking style, voice URL and ids from the launching intent and shows them with the current time.
 * The user can then replay the recording, record a replacement through a screen started for
 * result, or submit. Submitting builds a request map and calls the order web service on a worker
 * thread, which reports back through handler; on success the handler opens
 * SelectRestaurantActivity with the new order id and closes this screen.
 */
package com.jalvovo.eshieke.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.UserUtil;
import com.jalvovo.eshieke.util.WEBUtil;
import com.jalvovo.eshieke.util.SoundPlay;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AgainTextIndentActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton bt_return;
	private TextView tx_time, tx_busi_area, tx_cooking_style;
	private ImageView yy_bofang, yy_dh;
	private Button bt_updateagain, bt_submitagain;
	private String busiArea, cookingStyle, realname, userId, id, voiceUrl;
	private String orderId = null;
	private OrderDetailsActivity activity = new OrderDetailsActivity();
	/**
	 * Message codes that the worker thread in insertOrder sends to handler.
	 */
	public static final int SUCCESS = 1;
	public static final int ERROR = 0;
	private String serviceTypeId;
	private String orderTime;
	private ChongtDsq chongtdsq;
	private String transmissionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.again_text_indent);
		initview();
	}

	/**
	 * The handler is created as a field on the main thread, so handleMessage runs on the UI thread
	 * even though its messages come from the network thread. orderId is assigned before
	 * sendMessage, so it is already set when SUCCESS is handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				Toast.makeText(AgainTextIndentActivity.this, "再次下单成功！",
						Toast.LENGTH_LONG).show();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String now = formatter.format(curDate);
				Intent intent = new Intent(AgainTextIndentActivity.this,
						SelectRestaurantActivity.class);
				intent.putExtra("transmissionType", "2");
				intent.putExtra("ordered", orderId);
				intent.putExtra("mealTime", now);
				intent.putExtra("orderTime", now);
				intent.putExtra("orderDemo", "");
				intent.putExtra("environment", "");
				intent.putExtra("personsNum", "");
				intent.putExtra("busiArea", busiArea);
				intent.putExtra("voiceUrl", voiceUrl);
				intent.putExtra("consumptionLevel", "");
				intent.putExtra("cookingStyle", cookingStyle);
				intent.putExtra("isActivty", "dingdan");
				// The broadcast goes out only when the launching intent carried an isActivity
				// extra; any receiver registered for action.Order is notified before the
				// restaurant screen starts.
				if (getIntent().getSerializableExtra("isActivity") != null) {
					Intent broadcast = new Intent();
					broadcast.setAction("action.Order");
					sendBroadcast(broadcast);
				}
				startActivity(intent);
				finish();
				break;
			case ERROR:
				Toast.makeText(AgainTextIndentActivity.this, "再次下单失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private void initview() {
		tx_time = (TextView) findViewById(R.id.tx_time);
		tx_busi_area = (TextView) findViewById(R.id.tx_busi_area);
		tx_cooking_style = (TextView) findViewById(R.id.tx_cooking_style);
		bt_return = (ImageButton) findViewById(R.id.btn_back);
		yy_bofang = (ImageView) findViewById(R.id.voice_btn);
		yy_dh = (ImageView) findViewById(R.id.voice_anim);
		bt_updateagain = (Button) findViewById(R.id.bt_updateagain);
		bt_submitagain = (Button) findViewById(R.id.bt_submitagain);
		bt_updateagain.setOnClickListener(this);
		bt_submitagain.setOnClickListener(this);
		yy_bofang.setOnClickListener(this);
		bt_return.setOnClickListener(this);
		getInfo();
	}

	/**
	 * All five of these extras must be present: calling toString on a missing extra throws a
	 * NullPointerException, and onCreate then fails.
	 */
	private void getInfo() {
		Intent intent = getIntent();
		id = intent.getStringExtra("pOrderId").toString();
		userId = intent.getStringExtra("buserId").toString();
		cookingStyle = intent.getStringExtra("cookingStyle").toString();
		busiArea = intent.getStringExtra("busiArea").toString();
		voiceUrl = intent.getStringExtra("voiceUrl").toString();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = sf.format(new Date());
		tx_time.setText(now);
		tx_busi_area.setText(busiArea);
		tx_cooking_style.setText(cookingStyle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.bt_updateagain:
			toMakeVoice();
			break;
		case R.id.bt_submitagain:
			insertOrder(voiceUrl);
			break;
		case R.id.voice_btn:
			String filesDir = this.getFilesDir().getAbsolutePath();
			SoundPlay player = new SoundPlay(AgainTextIndentActivity.this);
			// voiceUrl holds a path relative to the media host, so a recording replaced through
			// onActivityResult is played from its new path.
			player.play("http://image.media.example/"+voiceUrl, new File(filesDir), 2);

			int mil = player.getDuration();

			// A duration of -1 skips the timer, which leaves the button enabled and the animation
			// still. For example, a 4000 ms clip gives a 5000 ms timer ticking every 200 ms, which
			// is about 25 animation frames.
			if (mil != -1) {
				chongtdsq = new ChongtDsq(player, (mil + 1000), 200);
				chongtdsq.start();
			}
			break;
		}
	}

	/**
	 * Request code 100 is matched in onActivityResult, which takes the replacement voiceUrl from
	 * the returned data.
	 */
	private void toMakeVoice() {
		Intent intent = new Intent(AgainTextIndentActivity.this,
				PronunciationAgainService.class);
		intent.putExtra("pOrderId", id);
		intent.putExtra("buserId", userId);
		intent.putExtra("busiArea", busiArea);
		intent.putExtra("cookingStyle", cookingStyle);
		intent.putExtra("voiceUrl", voiceUrl);
		startActivityForResult(intent, 100);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The animation phase flags live on the activity rather than on the timer, so a new playback
	 * continues the donghua1-2-3 cycle from wherever the previous one stopped.
	 */
	private boolean phaseOne = true;
	private boolean phaseTwo = false;
	private boolean phaseThree = false;

	/**
	 * Drives the play-button lock and the three-frame voice animation for one playback. The
	 * constructor disables the play button, so it stays disabled until onFinish runs or a tick
	 * sees that playback has stopped.
	 */
	public class ChongtDsq extends CountDownTimer {
		SoundPlay play = null;

		public ChongtDsq(SoundPlay play, long zsj, long mmsj) {
			super(zsj, mmsj);
			this.play = play;
			yy_bofang.setEnabled(false);
		}

		@Override
		public void onFinish() {
			yy_bofang.setEnabled(true);
			yy_dh.setBackgroundResource(R.drawable.donghua1);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Checked first on each tick, so an early stop resets the image to the first frame and
			// cancels the timer. Cancelling means onFinish is not called, which is why the button
			// is re-enabled here too.
			if (play.isIstop()) {
				yy_bofang.setEnabled(true);
				yy_dh.setBackgroundResource(R.drawable.donghua1);
				cancel();
			} else if (phaseOne) {
				yy_dh.setBackgroundResource(R.drawable.donghua1);
				phaseTwo = true;
				phaseThree = false;
				phaseOne = false;
			} else if (phaseTwo) {
				yy_dh.setBackgroundResource(R.drawable.donghua2);
				phaseTwo = false;
				phaseThree = true;
				phaseOne = false;
			} else if (phaseThree) {
				yy_dh.setBackgroundResource(R.drawable.donghua3);
				phaseTwo = false;
				phaseThree = false;
				phaseOne = true;
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without returned data, the earlier voiceUrl is kept and is the one submitted.
		if (requestCode == 100 && data != null) {
			voiceUrl = data.getExtras().getString("voiceUrl");
		}
	}

	protected void insertOrder(String path) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The meal time is set 30 minutes ahead: 30*60*1000 = 1,800,000 ms, so an order placed at
		// 12:00:00 is sent with mealTime 12:30:00.
		long lDate = new Date().getTime() + 30 * 60 * 1000;
		Date yc = new Date(lDate);
		String ycsj = sf.format(yc);
		SharedPreferences sp = getSharedPreferences("ServiceMap",
				Context.MODE_PRIVATE);
		// Coordinates fall back to "0" when no location has been saved. District and address fall
		// back to null, which District + "" turns into the text "null".
		String longitude = sp.getString("Longitude", "0");
		String latitude = sp.getString("Latitude", "0");

		String District = sp.getString("District", null);
		String addr = sp.getString("addr", null);
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String curDateStr = formatter.format(curDate);

		final Map<String, String> map = new HashMap<String, String>();
		map.put("userId", UserUtil.getUserId(AgainTextIndentActivity.this));
		map.put("buserId", userId);
		map.put("pOrderId", id);
		map.put("orderTime", curDateStr);
		map.put("orderArea", District + "");
		map.put("orderAddr", addr + "");
		map.put("orderDemo", "");
		map.put("orderPrice", "0");
		map.put("orderType", "2");
		map.put("transmissionType", "2");
		map.put("voiceUrl", path);
		map.put("mealTime", ycsj + "");
		map.put("x", longitude + "");
		map.put("y", latitude + "");
		map.put("personsNum", "");
		map.put("consumptionLevel", "");
		map.put("environment", "");
		map.put("busiArea", busiArea);
		map.put("cookingStyle", cookingStyle);
		map.put("serviceTypeId", "1");
		// Offline, nothing is sent and no message reaches handler, so the user gets no feedback.
		boolean isnetwork=NetworkUtil.isNetwork(this);
		if (isnetwork) {
			new Thread() {
				public void run() {
					String returncode = WEBUtil.getService(
							AgainTextIndentActivity.this, "toinsertOrder",
							map, "http://webService.shop.example/",
							"http://www.portal.example/ShopWebService_Android_V1.0/orderService");

					Message msg = new Message();
					// Any non-null reply other than HandlerHelp.return500 is taken as the new
					// order id. It is also saved under key "editor" in the OrderIdAgain
					// preferences before SUCCESS is posted.
					if (null != returncode && !HandlerHelp.return500.equals(returncode)) {
						orderId = returncode;
						SharedPreferences sp = getSharedPreferences(
								"OrderIdAgain", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("editor", returncode);
						editor.commit();
						
						msg.what = SUCCESS;
					} else {
						msg.what = ERROR;
					}
					handler.sendMessage(msg);
				};
			}.start();
		}	
	}
}

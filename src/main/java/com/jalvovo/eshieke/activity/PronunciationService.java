/*
 * Lets the user pick a business area and a cuisine from grids, record a spoken request by holding
 * a button, and turn that into a voice order. Area and cuisine share grid_voice in two steps (step
 * 1 areas, step 2 cuisines), while a second grid of area categories is handled by Selectshangquan.
 * Releasing the record button after enough seconds either shows the confirm layer or sends at
 * once. sendOrder checks the choices, the recording and the login; a worker thread then reads the
 * AMR file, uploads it and calls insertOrder, which reports back to handler on the UI thread. A
 * successful order opens SelectRestaurantActivity and closes this screen.
 */
package com.jalvovo.eshieke.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.entity.UploadImage;
import com.jalvovo.eshieke.util.Contants;
import com.jalvovo.eshieke.util.DLog;
import com.jalvovo.eshieke.util.DateFormat;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.MyToastUtil;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.ShangQuanHelp;
import com.jalvovo.eshieke.util.SharedPreferencesHelp;
import com.jalvovo.eshieke.util.URLs;
import com.jalvovo.eshieke.util.WEBUtil;
import com.jalvovo.eshieke.util.SoundPlay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 菜系 商圈的选择
 */
public class PronunciationService extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	private String city;// 城市
	private String district;
	private ImageButton btn_back, title2;
	protected ImageButton btn_next;
	private View grid_view, contents, ceng;
	private GridView grid_voice;
	private GridViewAdapter adapter;
	protected RelativeLayout btn_shangquan, caixi;
	protected String caixii, shangquan, xzsq, str, jiussj;
	protected TextView tv_shangquan, tv_caixi;
	private ImageButton fason, quxiao;
	private View grid_view2;
	private GridView grid_voice2;
	private GridViewAdapter adaptergrid;
	/**
	 * Labels of the category grid grid_voice2; Selectshangquan compares the tapped label against
	 * these exact strings, so they must stay in step with its branches.
	 */
	private String[] circleTypes = { "热门商圈", "附近商圈", "更多商圈" };
	/**
	 * Default area list; initView replaces it with a city list in every branch, so this literal is
	 * not what the grid shows after onCreate.
	 */
	private String[] items = { "附近商圈", "淮海路", "陆家嘴", "徐家汇", "中山公园", "人民广场", "静安寺", "大宁国际",
			"四川北路", "长寿路", "五角场", "更多商圈" };
	private String[] cuisines = { "不限", "川湘菜", "火锅/烧烤", "日韩料理", "西餐", "茶餐厅", "闽粤菜", "新疆/清真菜", "本帮菜江浙菜" };
	private TextView tx_shangquan, tx_caixi, text;
	/**
	 * step says which array grid_voice is showing: 1 for items (areas), 2 for cuisines.
	 * onItemClick reads it to decide which array a tapped position indexes. recordCount counts
	 * recordings accepted as long enough and only ever grows.
	 */
	private int step = 0, recordCount = 0;
	private ImageView yy_bofang, yy_dh, run1, run2;
	private File mRecAudioFile;
	private ImageButton btn_chonting;
	private boolean isRecording = false;// 正在录音
	/**
	 * second counts timer ticks of the current recording and is reset to 0 at each stop;
	 * lastSeconds keeps the count of the last one so replay can animate for that long.
	 */
	private int second = 0, lastSeconds = 0;// 录音时间（秒）
	private ImageButton whit;
	private MediaRecorder mMediaRecorder;
	/**
	 * Bytes of the recording, read by getVoiceFile on a worker thread and handed to the upload;
	 * set back to null when reading fails.
	 */
	public byte[] data = null;
	/**
	 * Caps a recording at 35000 ms with a tick each 1000 ms; the same timer object is started for
	 * each recording and cancelled at each stop.
	 */
	private TimeCount timeCount = new TimeCount(35 * 1000, 1 * 1000);
	/**
	 * File name under getFilesDir(); startVoiceRecord writes and getVoiceFile reads the same
	 * joined path, so both must build it the same way.
	 */
	private static String path = "/record_sound.amr";
	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so messages
	 * sent from the upload and order threads are handled here on the UI thread, where views may be
	 * changed.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// orderId was set by the order thread before this message was sent. mealTime and
			// orderTime both carry jiussj, the time taken in initdate, and voiceUrl carries the
			// file name held in path.
			case HandlerHelp.SUCCESS:
				Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(PronunciationService.this, SelectRestaurantActivity.class);
				intent.putExtra("transmissionType", "2");
				intent.putExtra("ordered", orderId);
				intent.putExtra("mealTime", jiussj);
				intent.putExtra("orderTime", jiussj);
				System.out.println("这是我要传过去的时间---------------");
				intent.putExtra("orderDemo", "");
				intent.putExtra("environment", "");
				intent.putExtra("personsNum", "");
				intent.putExtra("busiArea", shangquan);
				intent.putExtra("voiceUrl", path);
				intent.putExtra("consumptionLevel", "");
				intent.putExtra("cookingStyle", caixii);
				intent.putExtra("isActivty", "dingdan");
				startActivity(intent);
				finish();
				break;
			// Server answered with the 501 code: the confirm layer is closed and btn_next shown
			// and enabled again, so the user can change the area and resend.
			case HandlerHelp.NORESULT:
				Toast.makeText(getApplicationContext(), "抱歉，附近暂时没有可服务的餐厅。您可以更换商圈再试试", Toast.LENGTH_LONG).show();
				ceng.setVisibility(View.GONE);
				fason.setEnabled(true);
				btn_next.setVisibility(View.VISIBLE);
				btn_next.setEnabled(true);
				break;

			// Reading or uploading the recording failed. Only the buttons are enabled again; the
			// confirm layer keeps its current visibility.
			case Contants.UPLOAD_ERROR:
				Toast.makeText(getApplicationContext(), "音频上传失败，请稍后再试", Toast.LENGTH_LONG).show();
				fason.setEnabled(true);
				btn_next.setEnabled(true);
				break;

			// Order service answered with the 500 code or with nothing at all.
			case HandlerHelp.ERROR:
				Toast.makeText(getApplicationContext(), "系统未知错误", Toast.LENGTH_LONG).show();
				fason.setEnabled(true);
				btn_next.setEnabled(true);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voice);

		// initdate must run before any send, because insertOrder parses str to work out the meal
		// time; initView reads the saved city before building the grids.
		initdate();
		initView();
		getOldOrderInfo();

	}

	private ChongtDsq chongtdsq;

	void initView() {
		grid_view2 = this.findViewById(R.id.grid_view2);
		grid_voice2 = (GridView) this.findViewById(R.id.grid_voice2);
		grid_voice2.setOnItemClickListener(new Selectshangquan());
		// City and District come from the ServiceMap preferences and default to empty; city picks
		// the area and cuisine lists, and district feeds the nearby-area lookup in
		// Selectshangquan.
		SharedPreferences sp = getSharedPreferences("ServiceMap", MODE_PRIVATE);
		city = sp.getString("City", ""); // 获取城市
		district = sp.getString("District", "");
		// Any city other than the four named ones, an empty one included, falls back to the
		// Shanghai area list.
		if("上海市".equals(city)){
			items = ShangQuanHelp.shanghai;
		}else if ("北京市".equals(city)) {
			items = ShangQuanHelp.beijing;
		}else if ("广州市".equals(city)) {
			items = ShangQuanHelp.guangzhou;
		}else if ("深圳市".equals(city)) {
			items = ShangQuanHelp.shenzhen;
		}else {
			items = ShangQuanHelp.shanghai;
		}
		// For an unknown city, cuisines keeps the default cuisine list declared on the field.
		if (null != city) {
			if ("上海市".equals(city)) {
				cuisines = ShangQuanHelp.shanghaicaixi;
			} else if ("北京市".equals(city)) {
				cuisines = ShangQuanHelp.beijingcaixi;
			} else if ("广州市".equals(city)) {
				cuisines = ShangQuanHelp.guangzhoucaixi;
			} else if ("深圳市".equals(city)) {
				cuisines = ShangQuanHelp.shenzhencaixi;
			}
		}

		tv_date = (TextView) findViewById(R.id.tv_date);
		tx_shangquan = (TextView) findViewById(R.id.tx_shangquan);
		tx_caixi = (TextView) findViewById(R.id.tx_caixi);
		yy_bofang = (ImageView) findViewById(R.id.yy_bofang);
		yy_dh = (ImageView) findViewById(R.id.yy_dh);

		fason = (ImageButton) findViewById(R.id.fason);
		quxiao = (ImageButton) findViewById(R.id.quxiao);
		fason.setOnClickListener(this);
		quxiao.setOnClickListener(this);
		yy_bofang.setOnClickListener(this);
		quxiao.setOnClickListener(this);
		ceng = findViewById(R.id.ceng);
		tv_shangquan = (TextView) findViewById(R.id.tv_shangquan);
		tv_caixi = (TextView) findViewById(R.id.tv_caixi);
		grid_voice = (GridView) findViewById(R.id.grid_voice);
		grid_view = findViewById(R.id.grid_view);
		run1 = (ImageView) findViewById(R.id.run1);
		run2 = (ImageView) findViewById(R.id.run2);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_next = (ImageButton) findViewById(R.id.btn_next);
		title2 = (ImageButton) findViewById(R.id.title2);
		btn_shangquan = (RelativeLayout) findViewById(R.id.btn_shangquan);
		btn_shangquan.setBackgroundResource(R.drawable.btn_1);
		caixi = (RelativeLayout) findViewById(R.id.caixi);
		btn_chonting = (ImageButton) findViewById(R.id.btn_chonting);
		whit = (ImageButton) findViewById(R.id.whit);

		jindu = (ProgressBar) findViewById(R.id.jindu);
		grid_voice.setOnItemClickListener(this);

		caixi.setOnClickListener(this);

		grid_view.setOnClickListener(this);
		// The screen opens on step 1 with both the area grid (4 columns) and the category grid
		// visible.
		adapter = new GridViewAdapter(items, PronunciationService.this);
		grid_voice.setAdapter(adapter);
		grid_voice.setNumColumns(4);
		grid_view.setVisibility(View.VISIBLE);

		adaptergrid = new GridViewAdapter(circleTypes, PronunciationService.this);
		grid_voice2.setAdapter(adaptergrid);
		grid_view2.setVisibility(View.VISIBLE);
		step = 1;
		listener();
	}

	// 事件监听
	void listener() {

		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_shangquan.setOnClickListener(this);
		caixi.setOnClickListener(this);
		btn_chonting.setOnClickListener(this);
		whit.setOnClickListener(this);
		title2.setOnTouchListener(this);
	}

	/**
	 * 进度条进度值
	 */
	int progressValue = 0;

	/**
	 * A press starts both spinner animations and the recording; a release stops them only while
	 * isRecording is true. That guard matters because TimeCount.onFinish may already have stopped
	 * the recorder and nulled it, so a later release must not stop it again. Returning false
	 * leaves the event unconsumed, so title2 still gets its own touch handling.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.title2: // 按住说话
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_next.setVisibility(View.GONE);
				title2.setBackgroundResource(R.drawable.btn_record_select);
				if (isRecording) {
					run1.clearAnimation();
					run2.clearAnimation();
					stopVoiceRecord();
				}
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_next.setVisibility(View.GONE); // 隐藏下一步
				Animation operatingAnim = null;
				operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
				operatingAnim.setInterpolator(new LinearInterpolator());
				Animation operatingAnim2 = null;
				operatingAnim2 = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
				run1.setAnimation(operatingAnim);
				run2.setAnimation(operatingAnim2);
				run1.startAnimation(operatingAnim);
				run2.startAnimation(operatingAnim2);
				// progressValue restarts at 0 so the secondary progress for this recording begins
				// empty.
				progressValue = 0;
				startVoiceRecord(); // 开始录音
			}
			break;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back: // 上一步或取消
			finish();
			break;
		case R.id.btn_next: // 下一步
			// Goes through the same checks as 提交. sendOrder disables btn_next while the upload
			// runs, until a failure message enables it again.
			sendOrder();
			break;
		case R.id.whit:
			Intent textIntent = new Intent(PronunciationService.this, TextServiceActivity.class);
			startActivity(textIntent);
			finish();
			break;
		// fason is disabled before sendOrder; each early return in sendOrder enables it again, and
		// on the network path it stays disabled until a failure message arrives.
		case R.id.fason:
			fason.setEnabled(false);
			sendOrder();
			break;
		// Closing the confirm layer brings back btn_next, which the touch handler hid, so the user
		// can send from there instead.
		case R.id.quxiao:
			ceng.setVisibility(View.GONE);
			btn_next.setVisibility(View.VISIBLE);
			break;
		// areaHidden is true while the area grids are open: a click then closes both grids;
		// otherwise it rebuilds them from items and returns to step 1.
		case R.id.btn_shangquan:
			yingcang = 1;
			if (areaHidden) {
				areaHidden = false;
				grid_view.setVisibility(View.GONE);
				grid_view2.setVisibility(View.GONE);
				btn_shangquan.setBackgroundResource(R.drawable.btn_2);
				caixi.setBackgroundResource(R.drawable.btn_2);

			} else {
				areaHidden = true;
				btn_shangquan.setBackgroundResource(R.drawable.btn_1);
				caixi.setBackgroundResource(R.drawable.btn_2);

				adapter = new GridViewAdapter(items, PronunciationService.this);
				grid_voice.setAdapter(adapter);
				grid_voice.setNumColumns(4);
				grid_view.setVisibility(View.VISIBLE);

				adaptergrid = new GridViewAdapter(circleTypes, PronunciationService.this);
				grid_voice2.setAdapter(adaptergrid);
				grid_view2.setVisibility(View.VISIBLE);
				step = 1;
			}
			break;
		// Jumps straight to the cuisine list in 3 columns and hides the category grid; areaHidden
		// becomes false so the next area click reopens the area grids.
		case R.id.caixi: // 菜系
			btn_shangquan.setBackgroundResource(R.drawable.btn_2);
			caixi.setBackgroundResource(R.drawable.btn_1);
			adapter = new GridViewAdapter(cuisines, PronunciationService.this);
			grid_voice.setNumColumns(3);
			grid_voice.setAdapter(adapter);
			grid_voice.setVisibility(View.VISIBLE);
			grid_view.setVisibility(View.VISIBLE);
			grid_view2.setVisibility(View.GONE);
			step = 2;
			areaHidden = false;
			break;
		// Plays the last recording and starts a ChongtDsq lasting lastSeconds seconds, with a tick
		// each 200 ms to animate yy_dh. For lastSeconds 5 the timer runs 5000 ms, about 25 ticks,
		// one image per tick. replayState 1 makes sendOrder also disable fason.
		case R.id.yy_bofang:
			SoundPlay sound = new SoundPlay(PronunciationService.this);
			sound.play(mRecAudioFile.getPath());
			chongtdsq = new ChongtDsq(lastSeconds * 1000, 200);
			replayState = 1;
			chongtdsq.start();
			break;
		default:
			break;
		}
	}

	/**
	 * 开始录音
	 */
	void startVoiceRecord() {
		// isRecording is set first so that a release runs stopVoiceRecord even when a later step
		// throws.
		try {
			isRecording = true;
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

			// 设置音频输出格式为AMR
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

			// 设置音频编码方式为AMR
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// 设置文件保存路径
			mRecAudioFile = new File(getFilesDir().getAbsolutePath() + File.separator + path);
			// Makes the file readable by all users, not only the owner, before the recorder writes
			// to it.
			mRecAudioFile.setReadable(true, false);
			mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
			// prepare must come after the source, format, encoder and output file are set, and
			// start after prepare, as MediaRecorder requires; the timer starts only once recording
			// has begun.
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			timeCount.start();
		} catch (Exception e) {
			// A recorder that could not start is stopped and released as too short when the
			// button is let go.
			e.printStackTrace();
		}
	}

	private TextView tv_date;

	/**
	 * 停止录音
	 */
	void stopVoiceRecord() {
		title2.setBackgroundResource(R.drawable.record);
		isRecording = false;
		// The recorder is stopped, released and set to null, so each press creates a new
		// MediaRecorder.
		// stop throws when no audio was captured (a quick tap or a recorder that never started);
		// the recording is then too short.
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		mMediaRecorder.release();
		mMediaRecorder = null;
		timeCount.cancel();
		// Only a recording with second above 2 counts: with second 3 it is accepted and
		// recordCount grows, with second 2 it is rejected as too short. Since second is an int,
		// the else branch covers every rejected case.
		if (second > 2) {
			recordCount++;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm ");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

			formatter.format(curDate);

			// The confirm layer shows the chosen area and cuisine, which may still be unset here;
			// sendOrder is what rejects a missing choice.
			tx_shangquan.setText(shangquan);
			tx_caixi.setText(caixii);
			tv_date.setText("订单详情");
			// With isConfirmWin true (the default) the user confirms through the ceng layer;
			// otherwise the order goes out at once through showOKBtn.
			if (isConfirmWin) {
				ceng.setVisibility(View.VISIBLE);
			} else {
				showOKBtn();
			}

		} else if (second < 3) {
			MyToastUtil.show(this, "说话时间太短");
			btn_chonting.setVisibility(View.GONE);
			progressValue = 0;
			jindu.setSecondaryProgress(0);
		}
		// lastSeconds keeps this length for replay before second is cleared for the next press; it
		// is kept even for a rejected recording.
		lastSeconds = second;
		second = 0;
	}

	/**
	 * 录音计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			run1.clearAnimation();
			run2.clearAnimation();
			title2.setBackgroundResource(R.drawable.record);
			stopVoiceRecord();
			Toast.makeText(PronunciationService.this, "录音时间不应超过30秒", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick adds one second and 3 progress units; after 10 ticks second is 10 and the
			// secondary progress is 30.
			second++;
			progressValue += 3;
			jindu.setSecondaryProgress(progressValue);
		}
	}

	/**
	 * Reads the whole recording into data in 1024-byte chunks and then uploads it. On any
	 * exception data is set back to null and message 10 enables the send buttons again. Both
	 * streams are closed in finally, whatever the outcome.
	 */
	public void getVoiceFile() {
		FileInputStream in_put = null;
		ByteArrayOutputStream byte_arr = null;
		try {
			in_put = new FileInputStream(getFilesDir().getAbsolutePath() + File.separator + path);// 入
			byte_arr = new ByteArrayOutputStream(1024);// 出
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = in_put.read(buffer)) != -1) { // 入 读完一次文件
				byte_arr.write(buffer, 0, len);// 出中 不断写入数据 直到读完
			}
			data = byte_arr.toByteArray();// 给字节数组赋值 出中字节
			uploadVoice();
		} catch (Exception e) {
			data = null;
			e.printStackTrace();
			handler.sendEmptyMessage(Contants.UPLOAD_ERROR);
		} finally {
			try {
				if (null != byte_arr) {
					byte_arr.close();
				}
				if (null != in_put) {
					in_put.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the worker thread started in sendOrder, because getVoiceFile calls it there; the
	 * network request stays off the UI thread and results reach the UI only through handler.
	 */
	private void uploadVoice() {
		System.out.println("我进来了了，，，，，上传");
		UploadImage upit = new UploadImage();
		// 得到类型和处理后的字节数组
		upit.setFile(data);
		upit.setType("amr");
		upit.setUserid(SharedPreferencesHelp.getParameter(this, "landing", "userId"));
		System.out.println(upit.getFile() + "----------------------------");
		if (NetworkUtil.isNetwork(this)) {
			android.os.Message msg = new android.os.Message();
			// uploadedPath holds the server's reply, which is either the stored file location or "-501".
			String uploadedPath = WEBUtil.getFileService(this, "uploadMp3File", upit, "http://services.upload-host.example/", URLs.HOST_FILE + "/UploadImg");
			// A null reply or the 501 code means the upload failed; any other reply is taken as
			// the stored file location and passed on as the order's voiceUrl.
			if (null == uploadedPath || HandlerHelp.return501.equals(uploadedPath)) {
				DLog.log("json:error");
				if (null != uploadedPath) {
					DLog.log("json:" + uploadedPath);
				}
				msg.what = Contants.UPLOAD_ERROR;
				handler.sendMessage(msg);
			} else {
				DLog.log("*********************uploadMp3File*****************************************");
				DLog.log("json:" + uploadedPath);
				System.out.println(uploadedPath + "---------------------path");
				// 成功后再调用下单接口
				insertOrder(uploadedPath);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// position indexes whichever array the grid is showing. In step 1 that is items and in step 2
		// it is cuisines, so items must be replaced together with the adapter, as Selectshangquan
		// does.
		switch (step) {
		case 1:// 商圈
			// Picking an area moves straight on to the cuisine list in 3 columns and sets step 2,
			// so the next tap in grid_voice chooses a cuisine.
			shangquan = items[position];

			tv_shangquan.setText(shangquan + "");
			if (null != shangquan) {
				System.out.println("我来了--------------------------------------" + "我来了");
				btn_shangquan.setBackgroundResource(R.drawable.btn_2);
				caixi.setBackgroundResource(R.drawable.btn_1);
				adapter = new GridViewAdapter(cuisines, PronunciationService.this);
				grid_voice.setNumColumns(3);
				grid_voice.setAdapter(adapter);
				grid_view.setVisibility(View.VISIBLE);
				grid_view2.setVisibility(View.GONE);
				step = 2;
			}
			break;
		case 2:// 菜系
			// Picking a cuisine closes the grid. If no area was chosen the label reads 全部商圈 but
			// shangquan stays null, so sendOrder still asks for an area.
			caixii = cuisines[position];
			tv_caixi.setText(caixii + "");
			if (null != caixii) {
				btn_shangquan.setBackgroundResource(R.drawable.btn_2);
				caixi.setBackgroundResource(R.drawable.btn_2);
				grid_view.setVisibility(View.GONE);
				if (null == shangquan) {
					tv_shangquan.setText("全部商圈");
				}
			}
			break;

		default:
			break;
		}

		// highlightedText tracks the last highlighted cell across both grids. The previous cell goes
		// back to black and the tapped cell turns #25aa83.
		if (null != highlightedText) {
			highlightedText.setTextColor(Color.parseColor("#000000"));
			// Both branches end the same way: the tapped cell becomes highlightedText and turns
			// green, even when it was already the highlighted one.
			if (highlightedText != (TextView) v.findViewById(R.id.text)) {
				highlightedText = (TextView) v.findViewById(R.id.text);
				highlightedText.setTextColor(Color.parseColor("#25aa83"));
			} else {
				highlightedText = (TextView) v.findViewById(R.id.text);
				highlightedText.setTextColor(Color.parseColor("#25aa83"));
			}
		} else {
			highlightedText = (TextView) v.findViewById(R.id.text);
			highlightedText.setTextColor(Color.parseColor("#25aa83"));
		}

	}

	private String orderId;

	private TextView highlightedText;

	/**
	 * Shows each string of its array as one cell. getView inflates a new cell on each call and
	 * ignores convertView; it stores the cell's views in the activity's text and contents fields,
	 * so those hold the most recently built cell.
	 */
	class GridViewAdapter extends BaseAdapter {
		private String[] items = new String[] {};

		private LayoutInflater lif;
		private Context context;

		public GridViewAdapter(String[] items, Context context) {
			this.items = items;
			this.context = context;
			lif = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = lif.inflate(R.layout.textservice_item, null);
			text = (TextView) v.findViewById(R.id.text);
			contents = v.findViewById(R.id.contents);

			text.setText(items[position]);
			return v;
		}

	}

	/**
	 * Both str and jiussj get the current time as yyyy-MM-dd HH:mm:ss when the screen is created,
	 * not when the order is sent.
	 */
	public void initdate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		str = formatter.format(curDate);
		System.out.println(str);

		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate1 = new Date(System.currentTimeMillis());// 获取当前时间
		jiussj = formatter1.format(curDate1);
		System.out.println("时间是-----------------------" + jiussj);
	}

	/**
	 * Builds the order fields from the chosen area and cuisine, the saved user, location and
	 * address, and the uploaded voice location, then posts insertOrder from a new thread and maps
	 * the reply to a handler message.
	 */
	protected void insertOrder(String importPath) {
		SimpleDateFormat sf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date yc = DateFormat.parseDate(str, "yyyy-MM-dd HH:mm:ss");
		// mealTime is str plus 30 × 60 × 1000 = 1,800,000 ms; a str ending 18:45:00 gives
		// 19:15:00, and one ending 23:45:00 rolls into the next day.
		long lDate = yc.getTime() + 30 * 60 * 1000;
		Date yc1 = new Date(lDate);
		String ycsj = sf.format(yc1);
		SharedPreferences login = getSharedPreferences("landing", MODE_PRIVATE);
		final String userId = login.getString("userId", null);
		SharedPreferences sp = getSharedPreferences("ServiceMap", MODE_PRIVATE);
		String x = sp.getString("Longitude", null);
		String y = sp.getString("Latitude", null);
		sp.getString("City", null);
		String District = sp.getString("District", null);
		String addr = sp.getString("addr", null);
		final Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		// Values joined with an empty string become the text null when missing; for example a
		// District absent from ServiceMap is sent as null rather than left out.
		map.put("orderTime", str + "");
		map.put("orderArea", District + "");
		map.put("orderAddr", addr + "");
		map.put("orderDemo", "");
		map.put("orderPrice", "0");
		map.put("serviceTypeId", "0");
		map.put("orderType", "0");
		map.put("transmissionType", "2");
		map.put("voiceUrl", importPath);
		map.put("mealTime", ycsj + "");
		map.put("personsNum", "");
		map.put("consumptionLevel", "");
		map.put("environment", "");
		map.put("busiArea", shangquan + "");
		map.put("cookingStyle", caixii + "");
		map.put("x", x + "");
		map.put("y", y + "");
		System.out.println("用户ID" + map.get("userId") + "时间" + map.get("orderTime") + "地区" + map.get("orderArea") + "详细地址" + map.get("orderAddr")
				+ "订单内容" + map.get("orderDemo") + "发送类型" + map.get("transmissionType") + "用餐时间" + map.get("mealTime") + "用餐人数"
				+ map.get("personsNum") + "人均消费" + map.get("consumptionLevel") + "环境" + map.get("environment") + "商圈" + map.get("busiArea") + "菜系"
				+ map.get("cookingStyle") + "经纬度" + map.get("x") + map.get("y") + map.get("voiceUrl") + "录音的路径");

		new Thread() {
			public void run() {
				String returncode = WEBUtil.getService(PronunciationService.this, "insertOrder", map, "http://webservice.order-host.example/",
						"http://www.order-host.example/OrderWebService_Android_V1.0/orderService");
				System.out.println(returncode + "返回值---------");
				android.os.Message msg = new android.os.Message();
				// A null reply or the 500 code maps to ERROR, the 501 code to NORESULT, and any
				// other reply is taken as the new order id.
				if (null != returncode) {
					if (HandlerHelp.return501.equals(returncode)) {
						msg.what = HandlerHelp.NORESULT;
					} else if (HandlerHelp.return500.equals(returncode)) {
						msg.what = HandlerHelp.ERROR;
					} else {
						msg.what = HandlerHelp.SUCCESS;
						orderId = returncode;
					}
				} else {
					msg.what = HandlerHelp.ERROR;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result of CircleActivity, started from Selectshangquan with request code 400 and the
		// city in cs. A name ending in 区 or 岛 is stored as the saved City, a dash, then the name,
		// while the label keeps the bare name; other names are stored as they are and also hide
		// the grid.
		if (requestCode == 400) {
			if (data != null) {
				shangquan = data.getSerializableExtra("sq").toString();
				tv_shangquan.setText(shangquan + "" );
				if (shangquan.endsWith("区") || shangquan.endsWith("岛")) {
					SharedPreferences sp = getSharedPreferences("ServiceMap", MODE_PRIVATE);
					String city = sp.getString("City", null);
					shangquan = city + "-" + shangquan;
				} else {
					shangquan = data.getSerializableExtra("sq").toString();
					grid_voice.setVisibility(View.GONE);
					areaHidden = false;
				}
				
			}
		}
	}

	protected void getOldOrderInfo() {

	}

	private int yingcang = 0;
	private int replayState = 0;

	/**
	 * Used when the confirm layer is turned off; it goes straight to sendOrder.
	 */
	protected void showOKBtn() {
		sendOrder();
	}

	/**
	 * Checks run in this order: area, cuisine, at least one accepted recording, a saved userId,
	 * then a network. A missing userId opens CheckNumbersActivity. Only when all pass does a
	 * worker thread read and upload the file, and btn_next is disabled so it cannot start a second
	 * upload until a failure message enables it again.
	 */
	protected void sendOrder() {
		System.out.println(shangquan + "---" + caixii);
		// A choice stored as the text null is rejected the same as a missing one.
		if (null == shangquan || "null".equals(shangquan)) {
			Toast.makeText(this, "请选择商圈", Toast.LENGTH_LONG).show();
			ceng.setVisibility(View.GONE);
			fason.setEnabled(true);
			return;
		}
		if (null == caixii || "null".equals(caixii)) {
			Toast.makeText(this, "请选择菜系", Toast.LENGTH_LONG).show();
			ceng.setVisibility(View.GONE);
			fason.setEnabled(true);
			return;
		}
		if (0 >= recordCount) {
			Toast.makeText(this, "请说出您的订位要求", Toast.LENGTH_LONG).show();
			fason.setEnabled(true);
			return;
		}
		SharedPreferences login = getSharedPreferences("landing", MODE_PRIVATE);
		String userId = login.getString("userId", null);
		if (null == userId || "".equals(userId)) {
			Intent loginIntent = new Intent(this, CheckNumbersActivity.class);
			startActivity(loginIntent);
			fason.setEnabled(true);
			return;
		}
		if (NetworkUtil.isNetwork(this)) {
			new Thread() {
				public void run() {
					getVoiceFile(); // 将录音文件转化为byte数组
				}
			}.start();
			System.out.println("我就响应一次");
			btn_next.setEnabled(false);
			// After a replay fason is disabled here as well, so it stays off while the upload
			// runs.
			if(replayState == 1){
				fason.setEnabled(false);
			}
		} else {
			fason.setEnabled(true);
		}
	}

	/**
	 * Decides at the end of an accepted recording whether the ceng layer is shown (true) or the
	 * order is sent at once (false).
	 */
	protected boolean isConfirmWin = true;

	public void setConfirmWin(boolean isConfirmWin) {
		this.isConfirmWin = isConfirmWin;
	}

	/**
	 * Handles taps in the category grid: nearby areas come from ShangQuanHelp.pddq with district,
	 * hot areas from the city's list with Shanghai as fallback, and more areas open CircleActivity
	 * for a result. items is replaced before the new adapter is set so onItemClick indexes the
	 * array on screen.
	 */
	class Selectshangquan implements AdapterView.OnItemClickListener {
		private GridViewAdapter adapterrmsq;

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Unlike the main grid, tapping the cell that is already highlighted turns it black
			// and leaves it that way.
			if (null != highlightedText) {
				highlightedText.setTextColor(Color.parseColor("#000000"));
				if (highlightedText != (TextView) v.findViewById(R.id.text)) {
					highlightedText = (TextView) v.findViewById(R.id.text);
					highlightedText.setTextColor(Color.parseColor("#25aa83"));
				}

			} else {
				highlightedText = (TextView) v.findViewById(R.id.text);
				highlightedText.setTextColor(Color.parseColor("#25aa83"));
			}

			xzsq = circleTypes[position];
			System.out.println("商圈---------------" + xzsq);
			if (null != xzsq) {
				if ("附近商圈".equals(xzsq)) {
					// Both branches load pddq(district); an empty or missing district also shows a
					// toast about GPS.
					if (null != district && !"".equals(district)) {
						items = ShangQuanHelp.pddq(district);
						adapterrmsq = new GridViewAdapter(items, PronunciationService.this);
						grid_voice.setAdapter(adapterrmsq);
					} else {
						items = ShangQuanHelp.pddq(district);
						adapterrmsq = new GridViewAdapter(items, PronunciationService.this);
						grid_voice.setAdapter(adapterrmsq);
						Toast.makeText(PronunciationService.this, "您未开启GPS定位，附近商圈无法显示", Toast.LENGTH_LONG).show();
					}
				} else if ("热门商圈".equals(xzsq)) {
					System.out.println("我来了" + city);
					if ("上海市".equals(city)) {
						items = ShangQuanHelp.shanghai;
						adapterrmsq = new GridViewAdapter(items, PronunciationService.this);
						grid_voice.setAdapter(adapterrmsq);
					} else if ("北京市".equals(city)) {
						items = ShangQuanHelp.beijing;
						adapterrmsq = new GridViewAdapter(items, PronunciationService.this);
						grid_voice.setAdapter(adapterrmsq);
					} else if ("广州市".equals(city)) {
						items = ShangQuanHelp.guangzhou;
						adapterrmsq = new GridViewAdapter(items, PronunciationService.this);
						grid_voice.setAdapter(adapterrmsq);
					} else if ("深圳市".equals(city)) {
						items = ShangQuanHelp.shenzhen;
						adapterrmsq = new GridViewAdapter(items, PronunciationService.this);
						grid_voice.setAdapter(adapterrmsq);
					} else {
						items = ShangQuanHelp.shanghai;
						adapterrmsq = new GridViewAdapter(items, PronunciationService.this);
						grid_voice.setAdapter(adapterrmsq);
					}
				} else if ("更多商圈".equals(xzsq)) {
					Intent intent = new Intent(PronunciationService.this, CircleActivity.class);
					intent.putExtra("cs", city);
					startActivityForResult(intent, 400);
				}
				grid_voice.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * areaHidden starts true because initView opens the screen with the area grids showing.
	 */
	boolean areaHidden = true;
	boolean cuisineHidden = true;
	private ProgressBar jindu;

	/**
	 * 倒计时器
	 */
	public class ChongtDsq extends CountDownTimer {

		/**
		 * Disabling yy_bofang as soon as the timer is built keeps a second replay from starting
		 * until onFinish enables it again.
		 */
		public ChongtDsq(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			yy_bofang.setEnabled(false);
		}

		@Override
		public void onFinish() // 计时完毕时触发
		{
			System.out.println("我是定时器，我被停止了");
			// Stops the spinners and resets yy_dh to its first image.
			run1.clearAnimation();
			run2.clearAnimation();
			yy_bofang.setEnabled(true);
			yy_dh.setBackgroundResource(R.drawable.donghua1);
		}

		@SuppressWarnings("null")
		@Override
		public void onTick(long millisUntilFinished) // 计时过程显示
		{
			// Exactly one phase flag is true at a time, and each tick moves to the next: donghua1,
			// donghua2, donghua3, then back. With a tick each 200 ms a full cycle takes 600 ms.
			if (phaseOne) {
				yy_dh.setBackgroundResource(R.drawable.donghua1);
				phaseTwo = true;
				phaseThree = false;
				phaseOne = false;
			} else if (phaseTwo) {
				yy_dh.setBackgroundResource(R.drawable.donghua2);
				phaseOne = false;
				phaseTwo = false;
				phaseThree = true;
				phaseOne = false;
			} else if (phaseThree) {
				yy_dh.setBackgroundResource(R.drawable.donghua3);
				phaseOne = false;
				phaseTwo = false;
				phaseThree = false;
				phaseOne = true;
			}
		}

	}

	/**
	 * The phase flags live on the activity and onFinish does not reset them, so a later replay
	 * continues the cycle from where the previous one stopped.
	 */
	private boolean phaseOne = true;
	private boolean phaseTwo = false;
	private boolean phaseThree = false;
}

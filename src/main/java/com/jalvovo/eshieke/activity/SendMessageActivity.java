/*
 * Lists the recipient names passed in by the launching intent, and on the next button texts the
 * content of tv_content to every number passed alongside them, but only when the SIM is ready. The
 * receiver is registered in onCreate and unregistered in onDestroy. Each send hands it a broadcast
 * with action "SENT_SMS_ACTION", so failed sends surface as a toast. After sending, the r_float
 * panel is shown, and its ok button closes the screen. The back button and the hardware back key
 * both reopen LinkMan1Activity before finishing.
 */
package com.jalvovo.eshieke.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.MyToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SendMessageActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btn_back,btn_next;
	private TextView tv_names,tv_content;
	private RelativeLayout r_float;
	private Button btn_ok;
	/**
	 * These empty lists are replaced in setText by the intent's lists, so they only matter before
	 * initView runs.
	 */
	private List<String> names = new ArrayList<String>();
	private List<String> numbers = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_message);
		initView();
		// Must stay paired with the unregisterReceiver in onDestroy; unregistering a receiver that
		// was never registered throws.
		registerReceiver(sendMessage, new IntentFilter("SENT_SMS_ACTION"));
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(sendMessage);
		super.onDestroy();
	}
	void initView(){
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_next = (ImageButton) findViewById(R.id.btn_next);
		tv_names = (TextView) findViewById(R.id.tv_names);
		r_float = (RelativeLayout) findViewById(R.id.r_float);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_content = (TextView) findViewById(R.id.tv_content);
		listenrt();
		setText();
	}
	void listenrt(){
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}
	void setText(){
		// The launching intent must carry both "names" and "numbers" extras, because a missing
		// extra yields null and size() is then called on it.
		names=getIntent().getStringArrayListExtra("names");
		numbers=getIntent().getStringArrayListExtra("numbers");
		StringBuilder sb= new StringBuilder();
		for(int i=0;i<names.size();i++){
			// Every name gets a trailing separator, so ["A", "B"] is shown as "A, B, ".
			sb.append(names.get(i).toString()+", ");
		}
		tv_names.setText(sb);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back: {
				Intent i = new Intent(this,LinkMan1Activity.class);
				startActivity(i);
				finish();
				break;
			}
			case R.id.btn_ok:
				finish();
				// finish() only schedules the close, so this line still runs and hides the panel
				// on the way out.
				r_float.setVisibility(View.GONE);
				break;
			case R.id.btn_next:
				if (isCanUseSim()) {
					for(int i=0;i<numbers.size();i++){
					SmsManager smsManager = SmsManager.getDefault();
					// Every send reports through the same action and request code, so the receiver
					// can tell that a send failed but not which number it was.
					PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,new Intent("SENT_SMS_ACTION"), 0);
					// The body is whatever tv_content shows at click time, and no delivery-report
					// intent is passed.
					smsManager.sendTextMessage(numbers.get(i).toString(), null, tv_content.getText()+"", sentPI, null);
					}
					r_float.setVisibility(View.VISIBLE);
				}else{
					MyToastUtil.show(this, "没有SIM卡");
				}
				break;
		
		}
	}
	private BroadcastReceiver sendMessage = new BroadcastReceiver(){ 
        @Override 
        public void onReceive(Context context, Intent intent) { 
            // The result code is set by the SMS system for the sent PendingIntent, and anything
            // other than RESULT_OK counts as a failure.
            switch (getResultCode()) { 
            case Activity.RESULT_OK: 
                break; 
            default: 
            	MyToastUtil.show(SendMessageActivity.this, "发送失败，请重试");
                break; 
            } 
        } 
    }; 
    /**
     * Returns true only for SIM_STATE_READY, and any exception while reading the state is logged
     * and treated as no SIM.
     */
    public boolean isCanUseSim() {
		try {
			TelephonyManager mgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
			return (TelephonyManager.SIM_STATE_READY == mgr.getSimState());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Opens the contacts screen and finishes, then still hands the key to the default
    	// handling.
    	if(KeyEvent.KEYCODE_BACK == keyCode){
    					Intent i = new Intent(this,LinkMan1Activity.class);
    					startActivity(i);
    					finish();
    		}
    	return super.onKeyDown(keyCode, event);
    }
}

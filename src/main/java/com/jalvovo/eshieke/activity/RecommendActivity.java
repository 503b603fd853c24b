/*
 * Menu screen with two rows: lin1 opens LinkMan1Activity and lin2 opens InviteeActivity, both on
 * top of this one, while the back button closes it.
 */
package com.jalvovo.eshieke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jalvovo.eshieke.R;

/**
 * 推荐好友
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton btn_back;
	private RelativeLayout lin1,lin2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend);
		initView();
	}
	/**
	 * The activity itself is the single click listener, and onClick tells the three views apart by
	 * their id.
	 */
	void initView(){
		lin1=(RelativeLayout) findViewById(R.id.lin1);
		lin2=(RelativeLayout) findViewById(R.id.lin2);
		btn_back=(ImageButton) findViewById(R.id.btn_back);
		lin1.setOnClickListener(this);
		lin2.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			// Neither row finishes this screen, so returning from either one lands back here.
			finish();
			break;
		case R.id.lin1:
			Intent intent1=new Intent(RecommendActivity.this,LinkMan1Activity.class);
			startActivity(intent1);
			break;
		case R.id.lin2:
			Intent intent=new Intent(RecommendActivity.this,InviteeActivity.class);
			startActivity(intent);
			break;
			default:
				break;
				
		}
	}
	
}

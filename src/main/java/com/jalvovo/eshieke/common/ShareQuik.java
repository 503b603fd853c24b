/*
 * Opens ShareSDK one-key share dialogs and reacts to their results. On a successful share it
 * awards points and logs an event. showShare and showShareOrder pack the title, image path, text,
 * an optional platform and optional coordinates into an Intent, and pass this class's name under
 * "callback". The WeiboActionListener methods post a Message to the handler, where arg1 is 1 for
 * success, 2 for error and 3 for cancel, and arg2 is the action code. shareType, callback and
 * imagePath are static, so any constructor that sets them changes them for every instance.
 * authorize and cancelAuthorize keep a Sina authorization flag in the "sinaWeiboAuthorize"
 * preferences and then call callback.
 */
package com.jalvovo.eshieke.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;
import cn.sharesdk.onekeyshare.ShareAllGird;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.Contants;
import com.jalvovo.eshieke.util.DLog;
import com.jalvovo.eshieke.util.EventLog;
import com.jalvovo.eshieke.util.SharedPreferencesHelp;
import com.jalvovo.eshieke.util.UserScore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ShareQuik implements WeiboActionListener {
	public static final String FILE_NAME = "/eshieke_pic.jpg";
	private Context context = null;
	/**
	 * These are sent with the share only when latitude is non-empty.
	 */
	public String latitude = null,longitude = null;
	/**
	 * -1 means no points are awarded on success; it is shared by all instances.
	 */
	private	static int shareType = -1;

	public static String imagePath = null;
	/**
	 * Leaves context null, and the handler later takes it from the weibo object.
	 */
	public ShareQuik(){
		
	}
	public ShareQuik(Context context){
		this.context = context;
		// Puts a no-op callback into the static field, replacing any earlier one, so authorize and
		// cancelAuthorize have something to call.
		callback = new UpdateCallBack() {
			
			@Override
			public void doAfterUpdate() {
				
			}
		};
	}
	public ShareQuik(Context context,int shareType){
		this.context = context;
		ShareQuik.shareType = shareType;
		callback = new UpdateCallBack() {
			
			@Override
			public void doAfterUpdate() {
				
			}
		};
	}
	public ShareQuik(Context context,UpdateCallBack callback){
		this.context = context;
		// Sets the shared static callback that every instance sees.
		ShareQuik.callback = callback;
	}
	public ShareQuik(Context context,UpdateCallBack callback,int shareType){
		this.context = context;
		ShareQuik.shareType = shareType;
		ShareQuik.callback = callback;
	}
	public ShareQuik(Context context,UpdateCallBack callback,int shareType,String latitude,String longitude){
		this.context = context;
		ShareQuik.shareType = shareType;
		ShareQuik.callback = callback;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	@Override
	public void onComplete(AbstractWeibo weibo, int action,
			HashMap<String, Object> res) {
		// Posting to the handler moves the result handling onto the thread whose looper the
		// handler was created on.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(AbstractWeibo weibo, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		// The handler has no case for 2, so an error yields only the stack trace above.
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(AbstractWeibo weibo, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this ShareQuik.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AbstractWeibo weibo = (AbstractWeibo) msg.obj;
			String text = actionToString(msg.arg2);
			if(context == null)
				context = weibo.getContext();
			switch (msg.arg1) {
			case 1: {
				text = "分享成功:" + weibo.getName();
				DLog.log(text);
				// Points are awarded only when a share type was given to a constructor.
				if(shareType!=-1)
					new UserScore(context, shareType, 1,2).start(); //分享加分
				 
				String userId = SharedPreferencesHelp.getParameter(context, "landing", "userId");
				new EventLog(context, userId, "4", "用户分享", "0").start();
				
				// Only a product-type share to Sina, with a callback set, also records Sina
				// authorization and notifies the callback.
				if(Contants.USER_SCORE_CHANNEL.scoreProductShare == shareType&&callback!=null && "SinaWeibo".equals(weibo.getName())){
					SharedPreferences mPre = context.getSharedPreferences("sinaWeiboAuthorize", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = mPre.edit();
					editor.putString("sinaWeiboAuthorize", "sinaWeiboAuthorize");
					editor.commit();
					callback.doAfterUpdate();
				}
			} break;
			case 3: {
				text = weibo.getName() + " canceled at " + text;
			} break;
			}
		};	
	};
	
	public static UpdateCallBack callback = null;
	/**
	 * Maps action codes to names, e.g. 9 gives "ACTION_SHARE"; codes 3 and 4, and any unlisted
	 * code, give "UNKNOWN".
	 */
	public static String actionToString(int action) {
		String Action = "UNKNOWN";
		switch (action) {
			case 1: {
				Action = "ACTION_AUTHORIZING";
			} break;
			case 2: {
				Action = "ACTION_GETTING_FRIEND_LIST";
			} break;
			case 6: {
				Action = "ACTION_FOLLOWING_USER";
			} break;
			case 5: {
				Action = "ACTION_SENDING_DIRECT_MESSAGE";
			} break;
			case 7: {
				Action = "ACTION_TIMELINE";
			} break;
			case 8: {
				Action = "ACTION_USER_INFOR";
			} break;
			case 9: {
				Action = "ACTION_SHARE";
			} break;
		}
		return Action;
	}


	/**
	 * Writes the bundled share image into app-private storage once; later calls reuse the existing
	 * file. On any failure the file is removed, so a later call writes it again, and imagePath is
	 * set to null.
	 */
	public void initImagePath() {
		try {
			// FILE_NAME starts with "/", so the path becomes the files directory plus
			// "/eshieke_pic.jpg".
			imagePath = context.getFilesDir().getAbsolutePath() + FILE_NAME;
			File file = new File(imagePath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_image);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch(Throwable t) {
			t.printStackTrace();
			if (imagePath != null) new File(imagePath).delete();
			imagePath = null;
		}
	}
	
	
	private void showShare(boolean silent, String platform) {
		Intent i = new Intent();
		// 分享时Notification的图标和文字
		i.putExtra("notif_icon", R.drawable.logo);
		i.putExtra("notif_title", context.getString(R.string.app_name));
		// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、腾讯微博和Linked-In中使用
		i.putExtra("title", context.getString(R.string.wechat_title));
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		initImagePath();
		// This may be null if initImagePath failed.
		i.putExtra("imagePath", imagePath);
		i.putExtra("titleUrl", "http://www.app.example/mobile.do");
		i.putExtra("text", context.getString(R.string.share_content_product));
		if (platform != null) {
			i.putExtra("platform", platform);
		}
		// Longitude is passed along as-is whenever latitude is present, even if longitude is null.
		if(latitude!=null && !"".equals(latitude) ){
			i.putExtra("latitude", latitude);
			i.putExtra("longitude", longitude);
		}
		// 是否直接分享
		i.putExtra("silent", silent);
		// The share dialog receives this class's name under "callback".
		i.putExtra("callback", ShareQuik.class.getName());
		ShareAllGird d = new ShareAllGird(context);
		d.show(i);
	}
	/**
	 * Same as showShare, except the share text comes from the caller instead of the product-share
	 * resource string.
	 */
	private void showShareOrder(boolean silent, String platform,String text) {
		Intent i = new Intent();
		// 分享时Notification的图标和文字
		i.putExtra("notif_icon", R.drawable.logo);
		i.putExtra("notif_title", context.getString(R.string.app_name));
		// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、腾讯微博和Linked-In中使用
		i.putExtra("title", context.getString(R.string.wechat_title));
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		initImagePath();
		i.putExtra("imagePath", imagePath);
		i.putExtra("titleUrl", "http://www.app.example/mobile.do");
		
		i.putExtra("text", text);
		 
		if (platform != null) {
			i.putExtra("platform", platform);
		}
		if(latitude!=null && !"".equals(latitude) ){
			i.putExtra("latitude", latitude);
			i.putExtra("longitude", longitude);
		}
		// 是否直接分享
		i.putExtra("silent", silent);
		i.putExtra("callback", ShareQuik.class.getName());
		ShareAllGird d = new ShareAllGird(context);
		d.show(i);
	}
	// 仅分享到新浪微博
	public void shareSina() {
		showShare(false, "SinaWeibo");
	}
	
	public void showShareText(String text) {
		// With no platform extra, the user picks the target in the dialog.
		showShareOrder(false, null,text);
	}
	/**
	 * 认证用户的新浪微博
	 */
	public void authorize() {
		// On success this stores the authorization flag and calls the static callback, on error it
		// shows a toast, and on cancel it does nothing.
		AbstractWeibo weibo = AbstractWeibo.getWeibo(context, "SinaWeibo");
		weibo.setWeiboActionListener(new WeiboActionListener() {
			
			@Override
			public void onError(AbstractWeibo weibo, int action, Throwable t) {
				DLog.log("authorize onError");
				Toast.makeText(context, "授权失败！", Toast.LENGTH_SHORT).show();
			}
			
			
			@Override
			public void onComplete(AbstractWeibo weibo, int action,
					HashMap<String, Object> res) {
				DLog.log("authorize onComplete");
				SharedPreferences mPre = context.getSharedPreferences("sinaWeiboAuthorize", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mPre.edit();
				editor.putString("sinaWeiboAuthorize", "sinaWeiboAuthorize");
				editor.commit();
				callback.doAfterUpdate();
			}
			
			@Override
			public void onCancel(AbstractWeibo weibo, int action) {
			}
		});
		 
		weibo.authorize();
	}
	
	/**
	 * 取消认证用户的新浪微博
	 */
	public void cancelAuthorize() {
		AbstractWeibo weibo = AbstractWeibo.getWeibo(context, "SinaWeibo");
		weibo.removeAccount();
		SharedPreferences mPre = context.getSharedPreferences("sinaWeiboAuthorize", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPre.edit();
		// Blanking the value makes any check against "sinaWeiboAuthorize" treat Sina as
		// unauthorized.
		editor.putString("sinaWeiboAuthorize", "");
		editor.commit();
		callback.doAfterUpdate();
	}
	
}

package com.jalvovo.eshieke.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonParser;
import com.jalvovo.eshieke.BackendRule;
import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.EventLog;
import com.jalvovo.eshieke.util.UserScore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareQuikTest {
	@Rule
	public BackendRule backend = new BackendRule();

	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	private int updates;
	private final UpdateCallBack callback = new UpdateCallBack() {
		@Override
		public void doAfterUpdate() {
			updates++;
		}
	};

	private String login() {
		Map<String, String> reg = new HashMap<String, String>();
		reg.put("loginId", "13812345678");
		reg.put("userName", "13812345678");
		reg.put("userType", "1");
		reg.put("sex", "1");
		reg.put("password", "123456");
		reg.put("userAddr", "");
		String userId = backend.server.call("regSysUser", reg);
		act.getSharedPreferences("landing", Context.MODE_PRIVATE).edit().putString("userId", userId).commit();
		return userId;
	}

	private int score(String userId) {
		String user = backend.server.call("getSysUser", Collections.singletonMap("userId", userId));
		return JsonParser.parseString(user).getAsJsonArray().get(0).getAsJsonObject().get("score").getAsInt();
	}

	/** The score and log threads have had their replies. */
	private static boolean sent() {
		return Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof UserScore || t instanceof EventLog);
	}

	private String weiboFlag() {
		return act.getSharedPreferences("sinaWeiboAuthorize", Context.MODE_PRIVATE).getString("sinaWeiboAuthorize", null);
	}

	@Test
	public void sharesEarnScoreAndAreLogged() {
		String userId = login();
		// an order share, as OverOrderFormActivity makes it (type 3, the merchant's x and y)
		new ShareQuik(act, callback, 3, "121.45", "31.22").showShareText("刚才在小南国订到位啦");
		BackendRule.until(() -> sent() && score(userId) == 2 && backend.server.logs().size() == 1);
		Map<String, String> log = backend.server.logs().get(0);
		assertEquals(userId, log.get("userId"));
		assertEquals("4", log.get("pageName"));
		assertEquals("用户分享", log.get("action"));
		assertEquals(0, updates);
		assertNull(weiboFlag());

		// the product share from the main menu (type 4) lands on Sina Weibo, which counts as bound
		new ShareQuik(act, callback, 4).showShareText(act.getString(R.string.share_content_product));
		BackendRule.until(() -> sent() && score(userId) == 4 && backend.server.logs().size() == 2);
		assertEquals(1, updates);
		assertEquals("sinaWeiboAuthorize", weiboFlag());
	}

	@Test
	public void weiboBindAndUnbind() {
		new ShareQuik(act, callback).authorize();
		BackendRule.until(() -> updates == 1);
		assertEquals("sinaWeiboAuthorize", weiboFlag());
		SharedPreferences sdk = act.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
		assertTrue(sdk.getBoolean("SinaWeibo", false));

		new ShareQuik(act, callback).cancelAuthorize();
		assertEquals(2, updates);
		assertEquals("", weiboFlag());
		assertFalse(sdk.contains("SinaWeibo"));
	}
}

/*
 * Covers the feedback screen and the merchant-evaluation screen against the test backend held by
 * BackendRule. logIn registers a user through the backend and stores the returned id in the
 * "landing" preferences, where the screens read it. doneOrder builds on that: it registers a
 * merchant whose service area matches the order's business area. It inserts an order, has the
 * merchant respond, and confirms the response, so an evaluable order exists. The evaluation test
 * then reads the merchant's stored evaluations back from the backend. This shows that a rejected
 * submit stores nothing and an accepted one stores the chosen level.
 */
package com.jalvovo.eshieke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.jalvovo.eshieke.BackendRule;
import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.DataUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Feedback (FeedbackActivity) and evaluating the merchant of a done order (EvaluateActivity). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackEvaluateTest {
	@Rule
	public BackendRule backend = new BackendRule();

	private String userId;

	/**
	 * Must run before any screen is built, because the user id is read from the "landing"
	 * preferences.
	 */
	private void logIn() {
		userId = backend.server.call("regSysUser",
				DataUtil.registerData("13912345678", "小王", "1", "secret1", "上海", "1"));
		RuntimeEnvironment.getApplication().getSharedPreferences("landing", Context.MODE_PRIVATE).edit()
				.putString("userId", userId).commit();
	}

	@Test
	public void feedbackIsSentAndEmptyFeedbackIsNot() {
		logIn();
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		View submit = a.findViewById(R.id.btn_next);
		EditText content = (EditText) a.findViewById(R.id.feed_content);
		// The submit button stays hidden until the content field gets text.
		assertEquals(View.GONE, submit.getVisibility());
		// Three spaces make the button visible, yet the submit below is still refused with a
		// toast, so blank input counts as empty.
		content.setText("   ");
		assertEquals(View.VISIBLE, submit.getVisibility());
		submit.performClick();
		assertEquals("请输入您的建议，我们会做的更好！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		content.setText("希望多些川菜馆");
		submit.performClick();
		// The send goes to the backend, so the test waits for the success toast before checking
		// that the screen closed.
		BackendRule.until(() -> "已收录，感谢您的反馈。".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
	}

	/** A user's order that a merchant answered and the user confirmed; returns {orderId, merchantId}. */
	private String[] doneOrder() {
		// The evaluating user must exist before the order is inserted, since the order carries
		// that user's id.
		logIn();
		Map<String, String> shop = new HashMap<String, String>();
		shop.put("realName", "川味馆");
		shop.put("serviceArea", "静安寺");
		String merchantId = backend.server.registerMerchant("13812345678", "secret2", shop);
		Map<String, String> order = new HashMap<String, String>();
		order.put("userId", userId);
		order.put("busiArea", "静安寺");
		order.put("transmissionType", "1");
		order.put("orderDemo", "四位");
		String orderId = backend.server.call("insertOrder", order);
		Map<String, String> confirm = new HashMap<String, String>();
		// respondOrder returns the id of the merchant's response, which confirmMyOrder needs with
		// the order id.
		confirm.put("id", backend.server.respondOrder(merchantId, orderId, 10));
		confirm.put("orderId", orderId);
		// The backend answers a successful confirmation with "-200".
		assertEquals("-200", backend.server.call("confirmMyOrder", confirm));
		return new String[] { orderId, merchantId };
	}

	private EvaluateActivity evaluate(String[] done) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class);
		// The screen takes the order id as "id" and the merchant's id under "userId".
		intent.putExtra("id", done[0]);
		intent.putExtra("userId", done[1]);
		return Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
	}

	/** The merchant's evaluations as the backend stored them. */
	private JsonArray evaluationsOf(String merchantId) {
		Map<String, String> q = new HashMap<String, String>();
		q.put("userId", merchantId);
		// An empty order id asks for all of the merchant's evaluations, not those of one order.
		q.put("orderId", "");
		String reply = backend.server.call("getEvaluateInfo", q);
		// A reply of "0" means no evaluations, so it becomes an empty array rather than being
		// parsed.
		return "0".equals(reply) ? new JsonArray() : JsonParser.parseString(reply).getAsJsonArray();
	}

	@Test
	public void badEvaluationNeedsAComplaint() {
		String[] done = doneOrder();
		EvaluateActivity a = evaluate(done);
		// bt_bad selects the bad level, which makes a complaint text required before submitting.
		a.findViewById(R.id.bt_bad).performClick();
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入投诉内容！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The refused submit stored no evaluation on the backend.
		assertEquals(0, evaluationsOf(done[1]).size());
		((EditText) a.findViewById(R.id.ed_connt)).setText("等了一个小时");
		a.findViewById(R.id.btn_next).performClick();
		BackendRule.until(a::isFinishing);
		// The level goes back to the caller as the string "0" and is stored on the backend as the
		// number 0.
		assertEquals("0", Shadows.shadowOf(a).getResultIntent().getStringExtra("evaluateLevel"));
		assertEquals(0, evaluationsOf(done[1]).get(0).getAsJsonObject().get("evaluateLevel").getAsInt());
	}
}

/*
 * Tests login by SMS code and change of phone number against the fake server that the BackendRule
 * field holds. Codes requested by the screens are read back from the server with lastCode, so no
 * real SMS is needed. Results are checked in the "landing" preferences and by asking the server
 * for the user with getSysUser. Replies from the server come after the click returns, so toasts,
 * finishing and score changes are awaited with until instead of asserted at once.
 */
package com.jalvovo.eshieke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvovo.eshieke.BackendRule;
import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.DataUtil;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Quick login by SMS code (CheckNumbersActivity) and a new phone number (UpdatePhoneNumberActivity). */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeScreensTest {
	/**
	 * JUnit applies the rule around each test, and the tests reach the fake backend through its
	 * server field.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * The preferences where a successful login stores userId and username.
	 */
	private SharedPreferences landing() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("landing", Context.MODE_PRIVATE);
	}

	/**
	 * Asks the server directly, not through the app, and takes the first element of the JSON array
	 * reply. It throws if the reply is not a non-empty array.
	 */
	private JsonObject user(String userId) {
		return JsonParser.parseString(backend.server.call("getSysUser", Collections.singletonMap("userId", userId)))
				.getAsJsonArray().get(0).getAsJsonObject();
	}

	/**
	 * Waits until the latest toast shows exactly this text.
	 */
	private static void toast(String text) {
		BackendRule.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void smsLoginStoresTheUserAndAwardsTheDailyScore() {
		CheckNumbersActivity a = Robolectric.buildActivity(CheckNumbersActivity.class).setup().get();
		EditText numbers = (EditText) a.findViewById(R.id.ed_numbers);
		Button getCode = (Button) a.findViewById(R.id.btn_getCode);
		// The button's text colour tracks the number's validity: 10 digits leave it gray, and 11
		// valid digits turn it white.
		numbers.setText("1391234567");
		assertEquals(Color.GRAY, getCode.getCurrentTextColor());
		numbers.setText("13912345678");
		assertEquals(Color.WHITE, getCode.getCurrentTextColor());
		getCode.performClick();
		toast("验证码已发送至您手机，请查收短信");
		// While counting down, the button is disabled and its text ends with 重新获取. After 60
		// seconds of main-looper time it shows only that word and is enabled again.
		assertTrue(getCode.getText().toString().endsWith("重新获取"));
		assertFalse(getCode.isEnabled());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("重新获取", getCode.getText().toString());
		assertTrue(getCode.isEnabled());
		((EditText) a.findViewById(R.id.ed_code)).setText(backend.server.lastCode("13912345678"));
		a.findViewById(R.id.btn_login).performClick();
		BackendRule.until(a::isFinishing);
		String userId = landing().getString("userId", null);
		assertEquals("13912345678", landing().getString("username", null));
		assertEquals("13912345678", user(userId).get("contactMobile").getAsString());
		// The score awarded on login reaches the server later, so it is polled until it equals 2.
		BackendRule.until(() -> user(userId).get("score").getAsInt() == 2);
	}

	@Test
	public void missingFieldsAndAWrongCodeAreRefused() {
		CheckNumbersActivity a = Robolectric.buildActivity(CheckNumbersActivity.class).setup().get();
		// Checks run in order: a missing number is reported first, then a missing code.
		a.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.ed_numbers)).setText("13912345678");
		a.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入您收到的验证码", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.ed_code)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		toast("验证码输入错误或已过期");
		assertFalse(a.isFinishing());
		assertNull(landing().getString("userId", null));
	}

	@Test
	public void phoneNumberChangesAfterTheCode() {
		// Registers on the server directly; the returned string is the userId, which is stored as
		// if that user were logged in.
		String userId = backend.server.call("regSysUser",
				DataUtil.registerData("13912345678", "小王", "1", "secret1", "上海", "1"));
		landing().edit().putString("userId", userId).commit();
		UpdatePhoneNumberActivity a = Robolectric.buildActivity(UpdatePhoneNumberActivity.class).setup().get();
		((EditText) a.findViewById(R.id.ed_phoneNumber)).setText("17012345678");
		a.findViewById(R.id.btn_getCode).performClick();
		toast("获取成功，请稍后");
		assertTrue(((Button) a.findViewById(R.id.btn_getCode)).getText().toString().endsWith("重新获取"));
		((EditText) a.findViewById(R.id.ed_code)).setText(backend.server.lastCode("17012345678"));
		a.findViewById(R.id.btn_next).performClick();
		// Once the success dialog shows, the server already holds the new number.
		BackendRule.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("17012345678", user(userId).get("contactMobile").getAsString());
		// The neutral button dismisses the dialog and closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		BackendRule.until(a::isFinishing);
	}
}

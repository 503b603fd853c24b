/*
 * Exercises the account screens against the test backend: login, two-step registration, password
 * reset, the personal data screen and password change. Each test seeds accounts by calling the
 * server directly through register and login. It then drives an activity by typing into fields and
 * clicking. Finally it checks toasts, the next started activity, the landing shared preferences
 * and the user the server stores. Because the screens answer from worker threads, every check of a
 * toast or a started activity goes through until.
 */
package com.jalvovo.eshieke.activity;

import static com.jalvovo.eshieke.BackendRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvovo.eshieke.BackendRule;
import com.jalvovo.eshieke.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public BackendRule backend = new BackendRule();
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Shared by the helpers; registering this number a second time within one test is refused, and
	 * the registration test relies on that.
	 */
	private static final String MOBILE = "13912345678";

	/**
	 * Takes alternating keys and values, so map("a","1","b","2") gives {a=1, b=2}. An odd count
	 * throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its later
	 * value.
	 */
	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/**
	 * Creates the account straight on the server, skipping the screens, and returns the reply,
	 * which the tests compare with the stored userId.
	 */
	private String register(String password) {
		return backend.server.call("regSysUser", map("loginId", MOBILE, "userName", "小王", "userType", "1",
				"sex", "2", "password", password, "userAddr", "人民路1号"));
	}

	/**
	 * Returns the server's reply to a login; the tests expect it to equal the user id when the
	 * password is right.
	 */
	private String login(String password) {
		return backend.server.call("loginSysUser", map("loginId", MOBILE, "password", password, "userType", "1"));
	}

	/**
	 * Reads the landing preferences that the app writes at login or registration; the result is
	 * null when the key was never stored.
	 */
	private String landing(String key) {
		return context.getSharedPreferences("landing", 0).getString(key, null);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for an exact match with the newest toast, so spacing matters, as with the trailing
	 * space in the unregistered-mobile message.
	 */
	private static void toast(String expected) {
		until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Peeks first so the wait does not consume the intent, then pops it; because of the pop, a
	 * later next() on the same activity sees only newer starts.
	 */
	private static Intent next(Activity a, Class<?> expected) {
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void loginRefusesUnknownMobileAndWrongPassword() {
		String userId = register("secret1");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.ed_numbers, "13900000000");
		type(a, R.id.ed_pwd, "secret1");
		a.findViewById(R.id.btn_next).performClick();
		toast("您的手机号码还未注册 ");
		type(a, R.id.ed_numbers, MOBILE);
		type(a, R.id.ed_pwd, "wrong");
		a.findViewById(R.id.btn_next).performClick();
		toast("手机号码或密码错误");
		// A wrong password clears the password field.
		assertEquals("", text(a, R.id.ed_pwd));
		type(a, R.id.ed_pwd, "secret1");
		a.findViewById(R.id.btn_next).performClick();
		toast("登陆成功");
		assertEquals(userId, landing("userId"));
		assertEquals(MOBILE, landing("username"));
		// After login only the id and the mobile are stored, not the password.
		assertNull(landing("userpwd"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void registrationChecksTheCodeThenStoresTheUser() {
		Register1Activity r1 = Robolectric.buildActivity(Register1Activity.class).setup().get();
		r1.findViewById(R.id.tv_xieyi).performClick();
		next(r1, UserAgreementActivity.class);
		type(r1, R.id.ed_numbers, MOBILE);
		r1.findViewById(R.id.btn_getCode).performClick();
		toast("验证码已发送至您的手机，请查收");
		// Chooses a code that cannot match the one just sent: 111111 when the server sent 000000,
		// and 000000 otherwise.
		type(r1, R.id.ed_code, "000000".equals(backend.server.lastCode(MOBILE)) ? "111111" : "000000");
		type(r1, R.id.ed_password, "secret1");
		r1.findViewById(R.id.btn_next).performClick();
		toast("验证码输入错误或已经过期");
		type(r1, R.id.ed_code, backend.server.lastCode(MOBILE));
		r1.findViewById(R.id.btn_next).performClick();
		Intent second = next(r1, Regisster2Activity.class);
		Regisster2Activity r2 = Robolectric.buildActivity(Regisster2Activity.class, second).setup().get();
		type(r2, R.id.ed_name, "小李");
		r2.findViewById(R.id.woman).performClick();
		r2.findViewById(R.id.btn_selectAddr).performClick();
		Intent pick = next(r2, SelecctAddressActivity.class);
		// Delivers the address picker's answer with result code 200 and an addr extra, as the
		// picker would return it.
		shadowOf(r2).receiveResult(pick, 200, new Intent().putExtra("addr", "南京东路2号"));
		assertEquals("南京东路2号", text(r2, R.id.ed_address));
		r2.findViewById(R.id.btn_next).performClick();
		next(r2, MainActivity.class);
		String user = backend.server.call("getSysUser", map("userId", landing("userId")));
		// The woman button is stored as sex 2, and the picked address reaches the server.
		assertTrue(user, user.contains("\"userName\":\"小李\"") && user.contains("\"sex\":2")
				&& user.contains("南京东路2号"));
		// Registration also stored the chosen password: logging in with it returns the same id the
		// app saved.
		assertEquals(landing("userId"), login("secret1"));
		assertNull(landing("userpwd"));

		// the same mobile again
		r1 = Robolectric.buildActivity(Register1Activity.class).setup().get();
		type(r1, R.id.ed_numbers, MOBILE);
		r1.findViewById(R.id.btn_getCode).performClick();
		toast("该手机号已被注册");

		// no reply from the server is no registration; back leaves the screen
		r2 = Robolectric.buildActivity(Regisster2Activity.class, second).setup().get();
		type(r2, R.id.ed_name, "小李");
		type(r2, R.id.ed_address, "南京东路2号");
		backend.server.stop();
		r2.findViewById(R.id.btn_next).performClick();
		toast("注册失败，请重试");
		// No screen opens when registration fails.
		assertNull(shadowOf(r2).getNextStartedActivity());
		r2.findViewById(R.id.btn_back).performClick();
		assertTrue(r2.isFinishing());
	}

	@Test
	public void passwordResetWithTheSmsCode() {
		String userId = register("old1");
		ResetPwdActivity a = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
		// Reset checks the mobile first, so an unknown number is refused before any code is sent.
		type(a, R.id.ed_phoneNumber, "17900000000");
		a.findViewById(R.id.btn_getCode).performClick();
		toast("您的手机号码还未注册");
		type(a, R.id.ed_phoneNumber, MOBILE);
		a.findViewById(R.id.btn_getCode).performClick();
		toast("验证码已发送，请稍候");
		// lastCode reads the code the server generated for this mobile, so the test needs no SMS.
		type(a, R.id.ed_code, backend.server.lastCode(MOBILE));
		type(a, R.id.ed_newPassword, "new1");
		type(a, R.id.ed_again_newPassword, "new1");
		a.findViewById(R.id.btn_next).performClick();
		toast("密码已重置，请重新登录");
		next(a, LoginActivity.class);
		// The new password now logs in to the same account.
		assertEquals(userId, login("new1"));
	}

	@Test
	public void personalDataShowsTheProfileAndSavesAPickedAddress() {
		String userId = register("secret1");
		// Gives the user 120 points, so the integral row has a value other than zero to show.
		backend.server.call("insertUserScore", map("userId", userId, "channel", "1", "type", "1", "score", "120"));
		// The screen treats a stored userId as a session; without one it asks for a login, as the
		// next test shows.
		context.getSharedPreferences("landing", 0).edit().putString("userId", userId).commit();
		PersonalDataActivity a = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		until(() -> "小王".equals(text(a, R.id.tv_person_name)));
		assertEquals(MOBILE, text(a, R.id.tv_user_number));
		assertEquals("120", text(a, R.id.tv_myintegrl));
		// With no reviews yet, the rate shows 100%.
		assertEquals("好评率 100%", text(a, R.id.tv_good_reputation));
		assertEquals("人民路1号", text(a, R.id.ed_address));
		a.findViewById(R.id.line_addr).performClick();
		Intent pick = next(a, SelecctAddressActivity.class);
		// The Latitude and Longitude extras arrive as strings and are saved crosswise: Latitude
		// 31.2 becomes y and Longitude 121.4 becomes x.
		shadowOf(a).receiveResult(pick, 200, new Intent().putExtra("area", "上海市黄浦区")
				.putExtra("addr", "南京东路2号").putExtra("Latitude", "31.2").putExtra("Longitude", "121.4"));
		toast("详细地址修改成功！");
		String user = backend.server.call("getSysUser", map("userId", userId));
		assertTrue(user, user.contains("\"userAddr\":\"南京东路2号\"") && user.contains("\"userArea\":\"上海市黄浦区\"")
				&& user.contains("\"x\":\"121.4\"") && user.contains("\"y\":\"31.2\""));
		// the rows open their screens; the password row leaves this one
		int[] rows = { R.id.lin_number, R.id.btn_myintegrl_explain, R.id.tv_good_reputation, R.id.lin_update_password };
		Class<?>[] screens = { UpdatePhoneNumberActivity.class, IntegralExplainActivity.class,
				EvaluateList_TOMeActivity.class, UpdatePwdActivity.class };
		// next pops each started intent before the following click, so every row is matched to its
		// own screen.
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			next(a, screens[i]);
		}
		assertTrue(a.isFinishing());
	}

	@Test
	public void personalDataWithoutSessionAsksToLogIn() {
		PersonalDataActivity a = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		toast("请重新登录");
		next(a, LoginActivity.class);
	}

	@Test
	public void passwordChangeNeedsTheOldPassword() {
		String userId = register("old1");
		context.getSharedPreferences("landing", 0).edit().putString("userId", userId).commit();
		UpdatePwdActivity a = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		type(a, R.id.ed_old_pwd, "bad");
		type(a, R.id.ed_new_pwd, "new1");
		type(a, R.id.ed_again_pwd, "new1");
		a.findViewById(R.id.btn_next).performClick();
		// The change first asks for confirmation in an alert dialog, and only its positive button
		// sends the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("密码输入错误");
		type(a, R.id.ed_old_pwd, "old1");
		a.findViewById(R.id.btn_next).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("恭喜您，修改成功");
		// A successful change returns to the personal data screen, and the server then accepts the
		// new password.
		next(a, PersonalDataActivity.class);
		assertEquals(userId, login("new1"));
	}
}

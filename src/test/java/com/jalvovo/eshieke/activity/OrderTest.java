/*
 * Drives the order-placing screens: the text form, the voice form PronunciationService and the
 * area chooser CircleActivity, with the user and merchants made straight on the BackendRule
 * server. userAt, merchant, clickItem and firstOrder are package-level so MyOrdersTest builds its
 * data the same way. A test registers people first, fills the form by tapping grid positions,
 * submits, waits for the screen to finish and then compares the Intent it started with the order
 * the merchant received. Voice tests press and release the record view with MotionEvents, and the
 * looper time between them is the length of the hold.
 */
package com.jalvovo.eshieke.activity;

import static com.jalvovo.eshieke.BackendRule.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvovo.eshieke.BackendRule;
import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.entity.AreaInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Text and voice orders, the business-area choice. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	@Rule
	public BackendRule backend = new BackendRule();
	private final Context app = RuntimeEnvironment.getApplication();

	/** A logged-in user in 徐汇区, Shanghai, as MainActivity leaves "ServiceMap". */
	static String userAt(BackendRule backend, Context app, String mobile) {
		// The returned id goes into the landing preferences, beside a ServiceMap location in 徐汇区
		// whose addr text orders copy as orderAddr.
		Map<String, String> reg = new HashMap<String, String>();
		reg.put("loginId", mobile);
		reg.put("userName", "小王");
		reg.put("password", "secret1");
		reg.put("userType", "1");
		String userId = backend.server.call("regSysUser", reg);
		// commit writes synchronously, so the preferences are in place before any activity is
		// built.
		app.getSharedPreferences("landing", 0).edit().putString("userId", userId).putString("username", "小王").commit();
		app.getSharedPreferences("ServiceMap", 0).edit().putString("City", "上海市").putString("District", "徐汇区")
				.putString("addr", "漕溪北路1号").putString("Longitude", "121.436").putString("Latitude", "31.188").commit();
		return userId;
	}

	/**
	 * serviceArea decides which orders the merchant receives: one in 陆家嘴 gets nothing from a 徐家汇
	 * order, as textOrderRefusals shows.
	 */
	static String merchant(BackendRule backend, String mobile, String name, String area) {
		Map<String, String> shop = new HashMap<String, String>();
		shop.put("realName", name);
		shop.put("x", "121.437");
		shop.put("y", "31.195");
		shop.put("userAddr", "虹桥路1号");
		shop.put("serviceArea", area);
		shop.put("cookingStyle", "川湘菜");
		shop.put("consumptionLevel", "100元");
		shop.put("workTimeBegin", "10:00");
		shop.put("workTimeEnd", "22:00");
		shop.put("shopIntroduce", "老字号");
		return backend.server.registerMerchant(mobile, "pw1234", shop);
	}

	static void clickItem(AdapterView<?> list, int position) {
		// Binds the row fresh and passes the position as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static JsonObject firstOrder(BackendRule backend, String merchantId) {
		// Assumes the merchant has at least one order; the server's 0 reply for none is not a JSON
		// array.
		return JsonParser.parseString(backend.server.merchantOrders(merchantId)).getAsJsonArray().get(0).getAsJsonObject();
	}

	private TextServiceActivity textForm() {
		return Robolectric.buildActivity(TextServiceActivity.class, new Intent(app, TextServiceActivity.class)).setup().get();
	}

	/** Taps 徐家汇 in the hot areas, then 川湘菜. */
	private static void chooseAreaAndCuisine(Activity a) {
		// Position 2 of the hot-area grid is 徐家汇; after that tap the same grid holds cuisines,
		// where position 5 is 川湘菜.
		clickItem((AdapterView<?>) a.findViewById(R.id.grid_voice), 2);
		clickItem((AdapterView<?>) a.findViewById(R.id.grid_voice), 5);
	}

	@Test
	public void textOrderReachesSelectRestaurantAndIsStored() {
		userAt(backend, app, "13900000001");
		String shop = merchant(backend, "13800000001", "川味馆", "徐家汇");
		TextServiceActivity a = textForm();
		chooseAreaAndCuisine(a);
		assertEquals("已选择商圈：徐家汇", ((TextView) a.findViewById(R.id.selectmenu)).getText().toString());
		((EditText) a.findViewById(R.id.tx_beizhu)).setText("靠窗");
		a.findViewById(R.id.btn_next).performClick();
		// Submission is asynchronous; the screen finishes once the order is stored.
		until(() -> a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectRestaurantActivity.class.getName(), next.getComponent().getClassName());
		JsonObject order = firstOrder(backend, shop);
		assertEquals(order.get("id").getAsString(), next.getStringExtra("ordered"));
		assertEquals("1", order.get("transmissionType").getAsString());
		assertEquals("川湘菜", order.get("cookingStyle").getAsString());
		assertEquals("靠窗", order.get("orderDemo").getAsString());
		assertEquals("漕溪北路1号", order.get("orderAddr").getAsString());
		assertEquals(order.get("mealTime").getAsString(), next.getStringExtra("mealTime"));
		// The user's district 徐汇区 is kept in UpdatIndentContent under orderArea.
		assertEquals("徐汇区", app.getSharedPreferences("UpdatIndentContent", 0).getString("orderArea", null));

		SelectRestaurantActivity s = Robolectric.buildActivity(SelectRestaurantActivity.class, next).setup().get();
		assertEquals("徐家汇", ((TextView) s.findViewById(R.id.tv_circle)).getText().toString());
		assertEquals("靠窗", ((TextView) s.findViewById(R.id.tv_remark)).getText().toString());
	}

	@Test
	public void textOrderRefusals() {
		TextServiceActivity a = textForm();
		// With no area chosen the form refuses before checking anything else.
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择商圈", ShadowToast.getTextOfLatestToast());
		chooseAreaAndCuisine(a);
		a.findViewById(R.id.btn_next).performClick();
		// No user is logged in yet, so the form sends to CheckNumbersActivity instead of ordering.
		assertEquals(CheckNumbersActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Now logged in, but the only merchant serves 陆家嘴, so nobody takes the 徐家汇 order: the
		// button is enabled again and no screen starts.
		userAt(backend, app, "13900000002");
		merchant(backend, "13800000002", "川味馆", "陆家嘴");
		a.findViewById(R.id.btn_next).performClick();
		until(() -> ShadowToast.getTextOfLatestToast().startsWith("抱歉"));
		assertEquals("抱歉，附近暂时没有可服务的餐厅。您可以更换商圈再试试", ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.btn_next).isEnabled());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void nearbyAndMoreAreas() {
		userAt(backend, app, "13900000003");
		TextServiceActivity a = textForm();
		AdapterView<?> types = (AdapterView<?>) a.findViewById(R.id.grid_voice2);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.grid_voice);
		// Type 1 fills the grid with eight nearby areas, 徐家汇 first; type 2 opens CircleActivity
		// for the full list.
		clickItem(types, 1);
		assertEquals("徐家汇", grid.getAdapter().getItem(0));
		assertEquals(8, grid.getAdapter().getCount());

		clickItem(types, 2);
		Intent more = shadowOf(a).getNextStartedActivity();
		CircleActivity c = Robolectric.buildActivity(CircleActivity.class, more).setup().get();
		ListView qu = (ListView) c.findViewById(R.id.lv_qu);
		ListView quan = (ListView) c.findViewById(R.id.lv_quan);
		until(() -> qu.getAdapter() != null);
		// Row 0 of the district list is 全部商圈, which puts 浦东新区 at position 5.
		assertEquals("全部商圈", ((AreaInfo) qu.getAdapter().getItem(0)).getName());
		clickItem(qu, 5);// 浦东新区
		assertEquals(8, quan.getAdapter().getCount());
		clickItem(quan, 1);
		assertTrue(c.isFinishing());
		assertEquals("陆家嘴", shadowOf(c).getResultIntent().getStringExtra("sq"));
		// Passing the result back sets the chosen area and turns the grid to cuisines, where
		// 本帮/江浙菜 is item 1.
		shadowOf(a).receiveResult(more, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("陆家嘴", ((TextView) a.findViewById(R.id.tx_shangquan)).getText().toString());
		assertEquals("本帮/江浙菜", grid.getAdapter().getItem(1));
	}

	@Test
	public void voiceOrderRecordedUploadedAndStored() throws Exception {
		userAt(backend, app, "13900000004");
		String shop = merchant(backend, "13800000004", "川味馆", "徐家汇");
		PronunciationService p = Robolectric.buildActivity(PronunciationService.class).setup().get();
		View record = p.findViewById(R.id.title2);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A one-second hold is refused as 说话时间太短 and the ceng layer stays hidden; five seconds is
		// long enough.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, p.findViewById(R.id.ceng).getVisibility());

		// sent before an area is chosen: refused, and 提交 works again once it is
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// A recording exists but no area is chosen; fason stays enabled after the refusal.
		p.findViewById(R.id.fason).performClick();
		assertEquals("请选择商圈", ShadowToast.getTextOfLatestToast());
		assertTrue(p.findViewById(R.id.fason).isEnabled());

		chooseAreaAndCuisine(p);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// ceng shows once a long enough recording is made with an area chosen.
		assertEquals(View.VISIBLE, p.findViewById(R.id.ceng).getVisibility());
		assertEquals("徐家汇", ((TextView) p.findViewById(R.id.tx_shangquan)).getText().toString());
		// the host's recorder leaves the sound in the file the screen recorded to
		byte[] sound = "#!AMR\n voice order".getBytes("UTF-8");
		Files.write(new File(p.getFilesDir(), "record_sound.amr").toPath(), sound);
		p.findViewById(R.id.fason).performClick();
		until(() -> p.isFinishing());
		Intent next = shadowOf(p).getNextStartedActivity();
		assertEquals(SelectRestaurantActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("transmissionType"));
		JsonObject order = firstOrder(backend, shop);
		assertEquals(order.get("id").getAsString(), next.getStringExtra("ordered"));
		assertEquals("2", order.get("transmissionType").getAsString());
		assertEquals("川湘菜", order.get("cookingStyle").getAsString());
		// storedFile returns what the server saved under voiceUrl, so matching bytes show the
		// recording was uploaded.
		assertArrayEquals(sound, backend.server.storedFile(order.get("voiceUrl").getAsString()));
	}

	/** Holds the record button for the given seconds. */
	private static void record(PronunciationService p, int seconds) {
		// Presses, lets the given seconds of looper time pass, then releases.
		View record = p.findViewById(R.id.title2);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void voiceSendRefusedOrFailedCanBeSentAgain() {
		PronunciationService p = Robolectric.buildActivity(PronunciationService.class).setup().get();
		View send = p.findViewById(R.id.fason), next = p.findViewById(R.id.btn_next);
		// btn_next and fason both check the area first.
		next.performClick();
		assertEquals("请选择商圈", ShadowToast.getTextOfLatestToast());
		chooseAreaAndCuisine(p);
		send.performClick();
		// An area but no recording gives 请说出您的订位要求.
		assertEquals("请说出您的订位要求", ShadowToast.getTextOfLatestToast());
		assertTrue(send.isEnabled());
		record(p, 5);
		send.performClick();
		// A recording but no login sends to CheckNumbersActivity and leaves fason enabled.
		assertEquals(CheckNumbersActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertTrue(send.isEnabled());

		userAt(backend, app, "13900000005");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		next.performClick();
		// Offline, btn_next stays enabled.
		assertTrue(next.isEnabled());
		shadowOf(cm).setActiveNetworkInfo(on);
		// the host's recorder wrote no sound file
		send.performClick();
		// With no sound file the upload fails, and both buttons become usable again.
		until(() -> "音频上传失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(send.isEnabled() && next.isEnabled());
	}

	/** A microphone that can't be had: prepare fails, start and stop then throw as a device's do. */
	@Implements(MediaRecorder.class)
	public static class NoMicrophone {
		/**
		 * All three calls throw, so every step of the screen's record path meets a failure.
		 */
		@Implementation
		protected void prepare() throws IOException {
			throw new IOException("microphone busy");
		}

		@Implementation
		protected void start() {
			throw new IllegalStateException();
		}

		@Implementation
		protected void stop() {
			throw new RuntimeException("stop failed.");
		}
	}

	@Test
	@Config(shadows = NoMicrophone.class)
	public void recorderFailureIsTooShortNotACrash() {
		// With this shadow a one-second hold must end in the too-short toast, with no exception
		// reaching the test.
		PronunciationService p = Robolectric.buildActivity(PronunciationService.class).setup().get();
		record(p, 1);
		assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());
	}
}

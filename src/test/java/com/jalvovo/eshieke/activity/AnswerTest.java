/*
 * Drives the restaurant-answer screens against the test backend. Every test first builds its data
 * on the server directly. Users and merchants come from OrderTest's helpers, orders from
 * insertOrder and merchants' answers from respondOrder. The test then opens the screen with the
 * extras the app would pass. Screens are checked through their list adapters, started intents,
 * toasts and the records the server stores. All waits go through until, because loading runs on
 * worker threads, and pull and pullDown fake a drag long enough to trigger PullDownView's refresh.
 */
package com.jalvovo.eshieke.activity;

import static com.jalvovo.eshieke.BackendRule.until;
import static com.jalvovo.eshieke.activity.OrderTest.clickItem;
import static com.jalvovo.eshieke.activity.OrderTest.merchant;
import static com.jalvovo.eshieke.activity.OrderTest.userAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.eshieke.BackendRule;
import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.base64.BASE64Encoder;
import com.jalvovo.eshieke.util.URLs;
import com.jalvovo.eshieke.view.PullDownView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Merchants' answers: listed, opened, chosen; a merchant's reviews. */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {
	@Rule
	public BackendRule backend = new BackendRule();
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The reserve times asserted below are derived from this fixed meal time: an answer's wait in
	 * minutes is added to 18:30.
	 */
	private static final String MEAL = "2030-05-01 18:30:00";

	/**
	 * Sends the bytes Base64-encoded to uploadMp3File whatever the type. The reply is a path on
	 * the file server, and its last segment is the name the app saves a download under.
	 */
	private String upload(byte[] bytes, String type) {
		Map<String, String> a = new HashMap<String, String>();
		a.put("file", new BASE64Encoder().encode(bytes));
		a.put("type", type);
		a.put("userid", "1");
		return backend.server.call("uploadMp3File", a);
	}

	/**
	 * Creates an order for userId with a fixed area, cuisine, meal time, party size and
	 * coordinates and returns its id. These tests use type 1 with no voice and type 2 with an
	 * uploaded recording.
	 */
	private String order(String userId, String type, String voiceUrl) {
		Map<String, String> o = new HashMap<String, String>();
		o.put("userId", userId);
		o.put("transmissionType", type);
		o.put("voiceUrl", voiceUrl);
		o.put("busiArea", "徐家汇");
		o.put("cookingStyle", "川湘菜");
		o.put("mealTime", MEAL);
		o.put("personsNum", "3-4人");
		o.put("x", "121.436");
		o.put("y", "31.188");
		return backend.server.call("insertOrder", o);
	}

	/** The extras SelectRestaurantActivity is opened with (as UnDoneActivity's list builds them). */
	private Intent answers(String orderId, String type, String voiceUrl) {
		Intent i = new Intent(app, SelectRestaurantActivity.class);
		i.putExtra("ordered", orderId);
		i.putExtra("transmissionType", type);
		i.putExtra("mealTime", MEAL);
		i.putExtra("orderTime", "2030-05-01 18:00:00");
		i.putExtra("orderDemo", "");
		i.putExtra("environment", "");
		i.putExtra("personsNum", "3-4人");
		i.putExtra("consumptionLevel", "");
		i.putExtra("busiArea", "徐家汇");
		i.putExtra("cookingStyle", "川湘菜");
		i.putExtra("voiceUrl", voiceUrl);
		return i;
	}

	private static ListView list(Activity a) {
		return ((PullDownView) a.findViewById(R.id.lv_restaurants)).getListView();
	}

	private static int rows(ListView lv) {
		// Returns -1 before the screen has set an adapter, so a wait for a row count keeps
		// waiting. The footer is subtracted so that only answer rows count.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null while the file cannot be read yet, so a polling comparison just fails instead
	 * of throwing.
	 */
	private static byte[] bytes(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Peeks so the wait leaves the intent in place, then pops it.
	 */
	private Intent next(Activity a) {
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void answerListedOpenedChosenAndConfirmed() throws Exception {
		String user = userAt(backend, app, "13900000011");
		String shop = merchant(backend, "13800000011", "川味馆", "徐家汇");
		// Uploads a real PNG so the row's logo download has an image to decode.
		String logo = upload(Files.readAllBytes(Paths.get("src/main/res/drawable/ct_logo.png")), "png");
		Map<String, String> head = new HashMap<String, String>();
		head.put("userId", shop);
		// The stored head portrait is the full URL: FILE_ROOT plus the uploaded path.
		head.put("headPortrait", URLs.FILE_ROOT + logo);
		backend.server.call("updateSysUser", head);
		String orderId = order(user, "1", "");
		// The merchant answers with a 15-minute wait, which the row shows as 15分钟.
		backend.server.respondOrder(shop, orderId, 15);

		SelectRestaurantActivity s = Robolectric.buildActivity(SelectRestaurantActivity.class, answers(orderId, "1", "")).setup().get();
		ListView lv = list(s);
		until(() -> rows(lv) == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("川味馆", text(row, R.id.tv_name));
		assertEquals("15分钟", text(row, R.id.tv_time));
		assertEquals("784m", text(row, R.id.tv_juli));
		until(() -> row.findViewById(R.id.logo).getBackground() != null);
		// The logo is cached in the app's files directory under the uploaded file's name.
		assertTrue(new File(s.getFilesDir(), logo.substring(logo.lastIndexOf('/') + 1)).exists());

		clickItem(lv, 0);
		Intent detail = shadowOf(s).getNextStartedActivity();
		RealDataActivity r = Robolectric.buildActivity(RealDataActivity.class, detail).setup().get();
		until(() -> text(r.getWindow().getDecorView(), R.id.tv_name).equals("川味馆"));
		assertEquals("0条", text(r.getWindow().getDecorView(), R.id.tiao));
		// A second detail screen is opened only to press back; back starts an intent that carries
		// the order id under ordered again.
		RealDataActivity back = Robolectric.buildActivity(RealDataActivity.class, detail).setup().get();
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(orderId, shadowOf(back).getNextStartedActivity().getStringExtra("ordered"));
		r.findViewById(R.id.lin_select).performClick();
		Intent done = next(r);
		assertEquals(OverOrderFormActivity.class.getName(), done.getComponent().getClassName());
		// Choosing the answer puts the order into the user's order list on the server.
		assertTrue(backend.server.call("getOrderList", head(user)).contains("\"id\":\"" + orderId + "\""));

		OverOrderFormActivity o = Robolectric.buildActivity(OverOrderFormActivity.class, done).setup().get();
		View v = o.getWindow().getDecorView();
		// 18:45 is the meal time 18:30 plus the 15-minute wait.
		assertEquals("商家愿意为您预留到 18:45", text(v, R.id.tv_times));
		assertEquals("不限", text(v, R.id.tv_xiaofei));
		o.findViewById(R.id.calls).performClick();
		// Calling dials the mobile the merchant was created with.
		assertEquals("tel:13800000011", shadowOf(o).getNextStartedActivity().getDataString());
		o.findViewById(R.id.daohang).performClick();
		assertEquals("121.437", shadowOf(o).getNextStartedActivity().getStringExtra("x"));
		o.findViewById(R.id.btn_share).performClick();
		// Sharing raises the user's score; the wait polls the server until its JSON shows score 2.
		until(() -> backend.server.call("getSysUser", head(user)).contains("\"score\":2"));
	}

	private static Map<String, String> head(String userId) {
		Map<String, String> a = new HashMap<String, String>();
		a.put("userId", userId);
		return a;
	}

	@Test
	public void voiceOrderPlayedAndChosenFromTheList() throws Exception {
		String user = userAt(backend, app, "13900000012");
		String shop = merchant(backend, "13800000012", "川味馆", "徐家汇");
		// Any bytes will do for the recording, because the test only checks that they arrive
		// unchanged on the device.
		byte[] sound = "#!AMR\n voice order".getBytes("UTF-8");
		String voice = upload(sound, "amr");
		String orderId = order(user, "2", voice);
		backend.server.respondOrder(shop, orderId, 20);

		SelectRestaurantActivity s = Robolectric.buildActivity(SelectRestaurantActivity.class, answers(orderId, "2", voice)).setup().get();
		// The message button opens the ceng layer with the order's details, such as the business
		// area.
		s.findViewById(R.id.message).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.ceng).getVisibility());
		assertEquals("徐家汇", text(s.getWindow().getDecorView(), R.id.tv_quan));
		File got = new File(s.getFilesDir(), voice.substring(voice.lastIndexOf('/') + 1));
		// the host's player knows the recording once it is on the device
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(got.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		s.findViewById(R.id.img_voice).performClick();
		// Clicking the voice icon downloads the recording into the files directory; the wait ends
		// when the file holds exactly the uploaded bytes.
		until(() -> Arrays.equals(sound, bytes(got)));

		ListView lv = list(s);
		until(() -> rows(lv) == 1);
		// Chooses the answer through the row's lin_select button instead of opening the detail
		// screen.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.lin_select).performClick();
		Intent done = next(s);
		OverOrderFormActivity o = Robolectric.buildActivity(OverOrderFormActivity.class, done).setup().get();
		// A voice order shows the voids view on the confirmation screen.
		assertEquals(View.VISIBLE, o.findViewById(R.id.voids).getVisibility());
		// 18:50 is 18:30 plus the 20-minute wait.
		assertEquals("商家愿意为您预留到 18:50", text(o.getWindow().getDecorView(), R.id.tv_times));
		assertEquals("川湘菜", text(o.getWindow().getDecorView(), R.id.tv_caixi2));
		// an order with no meal time opens with 无 for it
		View none = Robolectric.buildActivity(OverOrderFormActivity.class, done.putExtra("mealTime", "")).setup().get().getWindow().getDecorView();
		assertEquals("无", text(none, R.id.tv_time2));
		assertEquals("无", text(none, R.id.tv_time1));
	}

	/**
	 * Down at y 10, then move and up at y 200: the 190-pixel drag exceeds PullDownView's 60-pixel
	 * threshold, so the release starts a refresh when the list is at its top.
	 */
	private static void pull(Activity a) {
		View pull = a.findViewById(R.id.lv_restaurants);
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
	}

	@Test
	public void answersRefreshAndMore() {
		String user = userAt(backend, app, "13900000013");
		String[] shops = new String[11];
		for (int i = 0; i < shops.length; i++) {
			// Mobiles 13800000110 to 13800000120, one for each of the restaurants 餐厅0 to 餐厅10.
			shops[i] = merchant(backend, "138000001" + (10 + i), "餐厅" + i, "徐家汇");
		}
		String orderId = order(user, "1", "");
		SelectRestaurantActivity s = Robolectric.buildActivity(SelectRestaurantActivity.class, answers(orderId, "1", "")).setup().get();
		// With no answers yet, the screen shows a toast and the lin_tag view.
		until(() -> "还没有商家响应您的订单".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, s.findViewById(R.id.lin_tag).getVisibility());
		// a refresh that still finds no answer ends, so the list can be pulled again
		pull(s);
		// The second toast comes from the refreshed load; only once that refresh ends will the
		// next pull be accepted.
		until(() -> ShadowToast.shownToastCount() == 2);
		Map<String, String> head = head(shops[0]);
		// shops[0]'s logo now points at a path for which the server has no file.
		head.put("headPortrait", URLs.FILE_ROOT + "logo/none.png");
		backend.server.call("updateSysUser", head);
		for (String shop : shops) {
			backend.server.respondOrder(shop, orderId, 10);
		}
		pull(s);
		// There are eleven answers, but the first load shows 10, which leaves one for the next
		// page.
		until(() -> rows(list(s)) == 10);
		assertEquals(View.GONE, s.findViewById(R.id.lin_tag).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.face).getVisibility());
		View first = list(s).getAdapter().getView(0, null, list(s));
		assertEquals("10分钟", text(first, R.id.tv_time));
		// a logo that can't be downloaded gives way to the placeholder
		until(() -> first.findViewById(R.id.logo).getBackground() != null);
		// Row 0 falls back to the ct_logo resource after its download fails.
		assertEquals(R.drawable.ct_logo, shadowOf(first.findViewById(R.id.logo).getBackground()).getCreatedFromResId());

		// A fresh screen loads the same 10 rows from the start.
		SelectRestaurantActivity again = Robolectric.buildActivity(SelectRestaurantActivity.class, answers(orderId, "1", "")).setup().get();
		ListView lv = list(again);
		until(() -> rows(lv) == 10);
		// Position 10, right after the rows, is the footer, the view showing 查看更多.
		TextView more = (TextView) lv.getAdapter().getView(10, null, lv);
		// a load-more without network leaves page 2 for the next one
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		more.performClick();
		// The footer text going back to 查看更多 shows that the attempt has ended.
		until(() -> "查看更多".equals(more.getText().toString()));
		shadowOf(cm).setActiveNetworkInfo(online);
		more.performClick();
		// With the network back, the same click loads the eleventh answer.
		until(() -> rows(lv) == 11);
		// after a refresh, load-more asks for page 2 again
		pull(again);
		// The refresh drops the list back to the first 10 rows.
		until(() -> rows(lv) == 10);
		more.performClick();
		until(() -> "查看更多".equals(more.getText().toString()));
		assertEquals(11, rows(lv));
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < 11; i++) {
			names.add(text(list(again).getAdapter().getView(i, null, list(again)), R.id.tv_name));
		}
		// Eleven distinct names show that page 2 was fetched again, with no repeat of page 1.
		assertEquals(11, names.size());
		assertTrue(names.contains("餐厅0") && names.contains("餐厅10"));
	}

	/**
	 * Builds a reviewed order: creates it, has shop answer it, and confirms that answer by the id
	 * respondOrder returns. It then saves a review from user to shop with the given level and
	 * content, and returns the order id.
	 */
	private String evaluated(String user, String shop, int level, String content) {
		String orderId = order(user, "1", "");
		Map<String, String> a = new HashMap<String, String>();
		a.put("id", backend.server.respondOrder(shop, orderId, 10));
		a.put("orderId", orderId);
		backend.server.call("confirmMyOrder", a);
		a.clear();
		a.put("evaluateLevel", String.valueOf(level));
		a.put("content", content);
		a.put("userIdFrom", user);
		a.put("userIdTo", shop);
		a.put("orderId", orderId);
		backend.server.call("saveEvaluateInfo", a);
		return orderId;
	}

	@Test
	public void merchantReviews() {
		String shop = merchant(backend, "13800000021", "川味馆", "徐家汇");
		String quiet = merchant(backend, "13800000022", "面馆", "徐家汇");
		String first = evaluated(userAt(backend, app, "13900000021"), shop, 5, "菜很好吃");
		// The level 5 and level 0 reviews are shown with the good and bad faces checked below.
		evaluated(userAt(backend, app, "13900000022"), shop, 0, "上菜太慢");

		Intent i = new Intent(app, RealDataActivity.class);
		i.putExtra("userids", shop);
		RealDataActivity r = Robolectric.buildActivity(RealDataActivity.class, i).setup().get();
		// 2条 counts both reviews of this merchant.
		until(() -> text(r.getWindow().getDecorView(), R.id.tiao).equals("2条"));
		r.findViewById(R.id.lin_pingjia1).performClick();
		EvaluateListActivity e = Robolectric.buildActivity(EvaluateListActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
		ListView lv = ((PullDownView) e.findViewById(R.id.lv_undone)).getListView();
		until(() -> rows(lv) == 2);
		View newest = lv.getAdapter().getView(0, null, lv);
		// The newest review, saved last, is listed first.
		assertEquals("上菜太慢", text(newest, R.id.text));
		assertEquals("小王", text(newest, R.id.tv_name));
		assertEquals(R.drawable.bad, shadowOf(((ImageView) newest.findViewById(R.id.face)).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.good, shadowOf(((ImageView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.face)).getBackground()).getCreatedFromResId());

		Intent none = new Intent(app, EvaluateListActivity.class);
		none.putExtra("userId", quiet);
		none.putExtra("activity", "real");
		// A merchant with no reviews shows the nor view and 暂无评价.
		EvaluateListActivity empty = Robolectric.buildActivity(EvaluateListActivity.class, none).setup().get();
		until(() -> empty.findViewById(R.id.nor).getVisibility() == View.VISIBLE);
		assertEquals("暂无评价", text(empty.getWindow().getDecorView(), R.id.text));

		// opened from the user's finished order: the user's own review first, then the others
		Intent mine = new Intent(app, EvaluateListActivity.class);
		mine.putExtra("userId", shop);
		mine.putExtra("realName", "川味馆");
		mine.putExtra("orderTime", "2030-05-01 20:00:00");
		mine.putExtra("evaluateLevell", "5");
		mine.putExtra("content", "菜很好吃");
		// id carries the order id that evaluated returned for the first review.
		mine.putExtra("id", first);
		EvaluateListActivity own = Robolectric.buildActivity(EvaluateListActivity.class, mine).setup().get();
		ListView ol = ((PullDownView) own.findViewById(R.id.lv_undone)).getListView();
		// There are two rows, not three, so the review passed in the extras is not listed a second
		// time from the server.
		until(() -> rows(ol) == 2);
		assertEquals("菜很好吃", text(ol.getAdapter().getView(0, null, ol), R.id.text));
		assertEquals("上菜太慢", text(ol.getAdapter().getView(1, null, ol), R.id.text));

		// a refresh ends though the server is out of reach or has no review to give
		PullDownView pull = (PullDownView) own.findViewById(R.id.lv_undone);
		// With http.proxyPort set to 1, requests have no server to reach, so this refresh ends
		// with 网络连接异常.
		System.setProperty("http.proxyPort", "1");
		pullDown(pull);
		until(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
		// Child 0 of a PullDownView is its header tip, so GONE means the refresh has ended.
		assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
		// Restores the proxy settings so that the next request reaches the server again.
		backend.server.useAsProxy();
		PullDownView nothing = (PullDownView) empty.findViewById(R.id.lv_undone);
		pullDown(nothing);
		// With nothing to return, the refresh ends with 您没有更多评价.
		until(() -> "您没有更多评价".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, nothing.getChildAt(0).getVisibility());
	}

	/**
	 * The same gesture as pull, taking any PullDownView directly.
	 */
	private static void pullDown(View pull) {
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
	}
}

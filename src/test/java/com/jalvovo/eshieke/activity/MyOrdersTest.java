/*
 * Exercises the user's order screens against the BackendRule server. Orders are created straight
 * on the server; then the ActivityGroups MyOrderFormActivity and EvaluateList_TOMeActivity are
 * built and their child pages act1 and act2 read through the LocalActivityManager. The helpers
 * chain: order makes an order that shop answers, doneOrder also confirms it, page and list reach a
 * child page's PullDownView list, rows waits for the loaded count and binds each row, and next
 * checks which screen a click started. Screens opened from one another are built from the captured
 * Intent, and results are passed back with receiveResult, so each test replays the navigation by
 * hand.
 */
package com.jalvovo.eshieke.activity;

import static com.jalvovo.eshieke.BackendRule.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvovo.eshieke.BackendRule;
import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.view.PullDownView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** My orders, a finished order's details, evaluating, ordering again, the reviews merchants gave. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
	/**
	 * Supplies backend.server, which holds the user, both merchants and every order for one test.
	 */
	@Rule
	public BackendRule backend = new BackendRule();
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Server ids set in setUp: the ordering user, the merchant that answers, and a second merchant
	 * in the same area that must never receive a reorder.
	 */
	private String user, shop, other;

	@Before
	public void setUp() {
		// Host part: the framework's sandbox-activity check needs a system context Robolectric
		// lacks, so an ActivityGroup could not start its pages.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		// This must be done before any ActivityGroup is built in a test, which is why it sits in
		// setUp.
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// userAt also stores the user id and a 徐汇区 location in shared preferences.
		user = OrderTest.userAt(backend, app, "13900000001");
		shop = OrderTest.merchant(backend, "13800000002", "湘味馆", "徐家汇");
		other = OrderTest.merchant(backend, "13800000003", "川味馆", "徐家汇");
	}

	/** An order the user sent (1 text, 2 voice) to the merchants of 徐家汇, answered by shop. */
	private String order(String type) {
		// Every field is a string. Type 2 gets a voice path and no person count, type 1 the
		// reverse, so 3-4人 marks a text order in the rows.
		Map<String, String> o = new HashMap<String, String>();
		o.put("userId", user);
		o.put("orderTime", "2030-01-01 17:00:00");
		o.put("transmissionType", type);
		o.put("voiceUrl", "2".equals(type) ? "voice/old.amr" : "");
		o.put("mealTime", "2030-01-01 18:30:00");
		o.put("personsNum", "1".equals(type) ? "3-4人" : "");
		o.put("orderDemo", "靠窗");
		o.put("consumptionLevel", "50-100元");
		o.put("environment", "安静");
		o.put("busiArea", "徐家汇");
		o.put("cookingStyle", "湘菜");
		String id = backend.server.call("insertOrder", o);
		// Shop answers with 15, which gives the details screen's reserved-until time: 18:30 meal
		// time plus 15 minutes is 18:45.
		backend.server.respondOrder(shop, id, 15);
		return id;
	}

	/** An order answered by shop and chosen by the user. */
	private String doneOrder(String type) {
		String id = order(type);
		Map<String, String> c = new HashMap<String, String>();
		// respondOrder is called a second time, and the id it returns is what confirmMyOrder takes
		// as the chosen answer.
		c.put("id", backend.server.respondOrder(shop, id, 15));
		c.put("orderId", id);
		// -200 is the server's success reply for the confirmation.
		assertEquals("-200", backend.server.call("confirmMyOrder", c));
		return id;
	}

	private static Activity page(ActivityGroup group, String id) {
		// In these tests act1 is the open (or good-review) page and act2 the finished (or
		// bad-review) page.
		return group.getLocalActivityManager().getActivity(id);
	}

	private static ListView list(Activity page, int id) {
		// The id names a PullDownView; the ListView holding the rows sits inside it.
		return ((PullDownView) page.findViewById(id)).getListView();
	}

	/** The rows a page's list shows, once its worker has reported n of them. */
	private static List<View> rows(ListView lv, int n) {
		// The footer row (查看更多 or 加载中...) is left out of the count, so n counts data rows only:
		// with 10 rows loaded the adapter reports 11.
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getFooterViewsCount() == n);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < n; i++) {
			// Each row is bound fresh with no convertView, so the returned views don't depend on
			// what the list has on screen.
			rows.add(lv.getAdapter().getView(i, null, lv));
		}
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// getNextStartedActivity takes the intent off the queue, so repeated calls check started
		// screens in order.
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private JsonArray ordersOf(String merchant) {
		String reply = backend.server.merchantOrders(merchant);
		// The server replies 0 when a merchant has no orders; that becomes an empty array so size
		// checks still work.
		return "0".equals(reply) ? new JsonArray() : JsonParser.parseString(reply).getAsJsonArray();
	}

	/** The finished order's details, opened from the 已完成 page as the user taps it. */
	private OrderDetailsActivity details() {
		// Builds a fresh form, taps the only finished row and builds the details screen from the
		// started Intent; it assumes exactly one finished order exists.
		MyOrderFormActivity form = Robolectric.buildActivity(MyOrderFormActivity.class).setup().get();
		Activity done = page(form, "act2");
		ListView lv = list(done, R.id.lv_done);
		lv.performItemClick(rows(lv, 1).get(0), 0, 0);
		return Robolectric.buildActivity(OrderDetailsActivity.class, next(done, OrderDetailsActivity.class)).setup().get();
	}

	@Test
	public void openAndFinishedOrdersListedAroundAConfirmedOrder() {
		// One confirmed text order, which is finished, and one open voice order.
		String done = doneOrder("1"), open = order("2");
		MyOrderFormActivity form = Robolectric.buildActivity(MyOrderFormActivity.class).setup().get();
		Activity undone = page(form, "act1");
		ListView lv = list(undone, R.id.lv_undone);
		View row = rows(lv, 1).get(0);
		assertEquals("1家", text(row, R.id.tv_counts));
		assertEquals("2030-01-01 18:30", text(row, R.id.tv_time));
		// The single open row is the voice order, so its voice icon shows.
		assertEquals(View.VISIBLE, row.findViewById(R.id.voice).getVisibility());
		lv.performItemClick(row, 0, 0);
		Intent answers = next(undone, SelectRestaurantActivity.class);
		// The answers screen gets the open order's id and its voice path.
		assertEquals(open, answers.getStringExtra("ordered"));
		assertEquals("voice/old.amr", answers.getStringExtra("voiceUrl"));
		// a merchant's answer or a new order broadcasts action.unDone: the page reloads
		order("1");
		// The new order is followed by the broadcast the page listens for; the list is then read
		// again with two rows, the new text order first.
		app.sendBroadcast(new Intent("action.unDone"));
		assertEquals("3-4人", text(rows(lv, 2).get(0), R.id.tv_count));
		// the voice icon animates the row it was tapped on, not the row bound last
		View voice = rows(lv, 2).get(1);
		// Binding row 0 after row 1 makes the last bound row differ from the tapped one; the
		// animation must still land on row 1's voice2, ending on undone_record3 once the looper
		// idles.
		lv.getAdapter().getView(0, null, lv);
		voice.findViewById(R.id.voice1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.undone_record3, shadowOf(voice.findViewById(R.id.voice2).getBackground()).getCreatedFromResId());

		// btn_done moves the ViewPager to page 1 and shows the lins2 marker.
		form.findViewById(R.id.btn_done).performClick();
		assertEquals(1, ((ViewPager) form.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(View.VISIBLE, form.findViewById(R.id.lins2).getVisibility());
		Activity finished = page(form, "act2");
		row = rows(list(finished, R.id.lv_done), 1).get(0);
		assertEquals("湘味馆", text(row, R.id.tv_name));
		assertEquals("已消费1次", text(row, R.id.tv_count));
		assertEquals("2030-01-01 18:30", text(row, R.id.y_time));
		assertEquals("未评价", text(row, R.id.tv_pingjia));
		// Tapping 未评价 starts EvaluateActivity with the order id and the merchant's id under
		// userId.
		row.findViewById(R.id.tv_pingjia).performClick();
		Intent evaluate = next(finished, EvaluateActivity.class);
		assertEquals(done, evaluate.getStringExtra("id"));
		assertEquals(shop, evaluate.getStringExtra("userId"));
	}

	@Test
	public void moreOrdersLoadOnTheNextPage() {
		// Eleven open orders against pages of 10: the first load shows 10, and the footer at
		// position 10 fetches the 11th.
		for (int i = 0; i < 11; i++) {
			order("1");
		}
		doneOrder("1");
		MyOrderFormActivity form = Robolectric.buildActivity(MyOrderFormActivity.class).setup().get();
		ListView lv = list(page(form, "act1"), R.id.lv_undone);
		rows(lv, 10);
		lv.getAdapter().getView(10, null, lv).performClick();
		// The second page is appended, not swapped in: 11 rows, the last a text order.
		assertEquals("3-4人", text(rows(lv, 11).get(10), R.id.tv_count));
		// the finished page has no second page: 全部加载完了, and 查看更多 still answers
		ListView done = list(page(form, "act2"), R.id.lv_done);
		rows(done, 1);
		// With one finished order, position 1 is the footer.
		TextView more = (TextView) done.getAdapter().getView(1, null, done);
		// The first click finds nothing more and the footer returns to 查看更多; the second must still
		// show 加载中..., so the footer is not left dead.
		more.performClick();
		until(() -> "查看更多".equals(more.getText().toString()));
		more.performClick();
		assertEquals("加载中...", more.getText().toString());
		until(() -> "查看更多".equals(more.getText().toString()));
	}

	@Test
	public void emptyListsShowTheirEmptyImage() {
		// Both groups and both pages, with no data: each page must show nor and hide the loding
		// view once its load finishes.
		for (Class<? extends ActivityGroup> c : new Class[] { MyOrderFormActivity.class, EvaluateList_TOMeActivity.class }) {
			ActivityGroup group = Robolectric.buildActivity(c).setup().get();
			for (String id : new String[] { "act1", "act2" }) {
				Activity p = page(group, id);
				until(() -> p.findViewById(R.id.nor).getVisibility() == View.VISIBLE);
				assertEquals(View.GONE, p.findViewById(R.id.loding).getVisibility());
			}
		}
		// A new form shows that a page that started empty still switches to its list once data
		// arrives after the broadcast.
		MyOrderFormActivity form = Robolectric.buildActivity(MyOrderFormActivity.class).setup().get();
		Activity undone = page(form, "act1");
		until(() -> undone.findViewById(R.id.nor).getVisibility() == View.VISIBLE);
		order("1");
		app.sendBroadcast(new Intent("action.unDone"));
		ListView lv = list(undone, R.id.lv_undone);
		assertEquals("3-4人", text(rows(lv, 1).get(0), R.id.tv_count));
		// nor is hidden and the list visible, so the empty image is not left over the rows.
		assertEquals(View.GONE, undone.findViewById(R.id.nor).getVisibility());
		assertEquals(View.VISIBLE, lv.getVisibility());
	}

	@Test
	public void finishedOrderEvaluatedFromItsDetails() {
		String id = doneOrder("1");
		OrderDetailsActivity d = details();
		assertEquals("湘味馆", text(d.getWindow().getDecorView(), R.id.tv_name));
		// 18:45 is the 18:30 meal time plus the 15 minutes shop gave.
		assertEquals("商户愿为您预留到18:45", text(d.getWindow().getDecorView(), R.id.tv_yuliu));
		assertEquals("3-4人", text(d.getWindow().getDecorView(), R.id.tv_mas2));
		d.findViewById(R.id.lin_pingjia1).performClick();
		Intent i = next(d, EvaluateActivity.class);
		EvaluateActivity e = Robolectric.buildActivity(EvaluateActivity.class, i).setup().get();
		// bt_good is stored as evaluateLevel 5, as checked below.
		e.findViewById(R.id.bt_good).performClick();
		((EditText) e.findViewById(R.id.ed_connt)).setText("菜很地道");
		e.findViewById(R.id.btn_next).performClick();
		until(() -> e.isFinishing());
		// The two activities were built separately, so the result is passed back by hand; the
		// details screen then swaps the evaluate button for the review.
		shadowOf(d).receiveResult(i, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		assertEquals(View.GONE, d.findViewById(R.id.lin_pingjia1).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.lin_pingjia2).getVisibility());
		assertEquals("菜很地道", text(d.getWindow().getDecorView(), R.id.tv_pingjia));
		assertEquals(R.drawable.good, shadowOf(d.findViewById(R.id.icons).getBackground()).getCreatedFromResId());
		// Reading the order list from the server shows the review was stored on the order, not
		// only displayed.
		JsonObject stored = JsonParser.parseString(backend.server.call("getOrderList", Map.of("userId", user)))
				.getAsJsonArray().get(0).getAsJsonObject();
		assertEquals(id, stored.get("id").getAsString());
		assertEquals(5, stored.get("evaluateLevel").getAsInt());
		assertEquals("菜很地道", stored.get("content").getAsString());
	}

	@Test
	public void textReorderFromTheListGoesToThatMerchantOnly() {
		String id = doneOrder("1");
		MyOrderFormActivity form = Robolectric.buildActivity(MyOrderFormActivity.class).setup().get();
		Activity done = page(form, "act2");
		// btn_next_order on a text order's row starts the text reorder form.
		rows(list(done, R.id.lv_done), 1).get(0).findViewById(R.id.btn_next_order).performClick();
		TextServiceAgainActivity a = Robolectric.buildActivity(TextServiceAgainActivity.class,
				next(done, TextServiceAgainActivity.class)).setup().get();
		View v = a.getWindow().getDecorView();
		assertEquals("再次下单", text(v, R.id.tx_title));
		// The voice button is hidden on a text reorder, and the form is filled from the old order.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_voice).getVisibility());
		assertEquals("徐家汇", text(v, R.id.tx_shangquan));
		assertEquals("3-4人", text(v, R.id.tx_rshu));
		assertEquals("靠窗", text(v, R.id.tx_beizhu));
		a.findViewById(R.id.btn_next).performClick();
		until(() -> a.isFinishing());
		assertEquals("再次下单成功！", ShadowToast.getTextOfLatestToast());
		// other is in the same area but gets nothing; the reorder's pOrderId points back to the
		// original.
		assertEquals(0, ordersOf(other).size());
		JsonObject again = ordersOf(shop).get(0).getAsJsonObject();
		assertEquals(id, again.get("pOrderId").getAsString());
		assertEquals("1", again.get("transmissionType").getAsString());
		assertEquals("湘菜", again.get("cookingStyle").getAsString());
		assertEquals("3-4人", again.get("personsNum").getAsString());
	}

	@Test
	public void voiceReorderRecordedAgainGoesToThatMerchantOnly() throws Exception {
		String id = doneOrder("2");
		OrderDetailsActivity d = details();
		assertEquals(View.VISIBLE, d.findViewById(R.id.voice).getVisibility());
		// a merchant that keeps the table without limit (no wait time)
		Intent unlimited = new Intent(d.getIntent()).putExtra("waitTime", "");
		View u = Robolectric.buildActivity(OrderDetailsActivity.class, unlimited).setup().get().getWindow().getDecorView();
		assertEquals("不限", text(u, R.id.tv_yuliu2));
		d.findViewById(R.id.btn_netxs).performClick();
		AgainTextIndentActivity a = Robolectric.buildActivity(AgainTextIndentActivity.class,
				next(d, AgainTextIndentActivity.class)).setup().get();
		assertEquals("徐家汇", text(a.getWindow().getDecorView(), R.id.tx_busi_area));
		a.findViewById(R.id.bt_updateagain).performClick();
		// bt_updateagain opens the recorder, whose result is later passed back to a.
		Intent i = next(a, PronunciationAgainService.class);
		PronunciationAgainService p = Robolectric.buildActivity(PronunciationAgainService.class, i).setup().get();
		assertEquals("再次下单", text(p.getWindow().getDecorView(), R.id.tx_title));
		assertEquals("湘菜", text(p.getWindow().getDecorView(), R.id.tv_caixi));
		View record = p.findViewById(R.id.title2);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Five seconds of looper time is a long enough hold; OrderTest shows one second is refused
		// as too short.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// the host's recorder leaves the sound in the file the screen records to
		byte[] sound = "#!AMR\n again".getBytes("UTF-8");
		// The sound is written between DOWN and UP so the upload on release finds it.
		Files.write(new File(p.getFilesDir(), "record_sound.amr").toPath(), sound);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		until(() -> p.isFinishing());
		String voiceUrl = shadowOf(p).getResultIntent().getStringExtra("voiceUrl");
		assertArrayEquals(sound, backend.server.storedFile(voiceUrl));
		// The recording was uploaded on release, but no order exists until a's submit.
		assertEquals(0, ordersOf(shop).size());
		shadowOf(a).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		a.findViewById(R.id.bt_submitagain).performClick();
		until(() -> a.isFinishing());
		Intent answers = next(a, SelectRestaurantActivity.class);
		// Submitting the reorder also finishes the details screen.
		assertTrue(d.isFinishing());
		assertEquals(0, ordersOf(other).size());
		JsonObject again = ordersOf(shop).get(0).getAsJsonObject();
		// ordered carries the new order's id, while pOrderId links to the old order and voiceUrl
		// to the new upload.
		assertEquals(again.get("id").getAsString(), answers.getStringExtra("ordered"));
		assertEquals(id, again.get("pOrderId").getAsString());
		assertEquals("2", again.get("transmissionType").getAsString());
		assertEquals(voiceUrl, again.get("voiceUrl").getAsString());
	}

	@Test
	public void receivedReviewsSplitIntoGoodAndBad() {
		String a = doneOrder("1"), b = doneOrder("2");
		// Level 5 lands on the good page (act1) and level 0 on the bad page (act2); both pages use
		// the lv_undone id.
		assertEquals("-200", backend.server.evaluateUser(shop, user, a, 5, "准时到店"));
		assertEquals("-200", backend.server.evaluateUser(shop, user, b, 0, "没有到店"));
		EvaluateList_TOMeActivity act = Robolectric.buildActivity(EvaluateList_TOMeActivity.class).setup().get();
		assertEquals("收到评价", text(act.getWindow().getDecorView(), R.id.tx_tag));
		View good = rows(list(page(act, "act1"), R.id.lv_undone), 1).get(0);
		View bad = rows(list(page(act, "act2"), R.id.lv_undone), 1).get(0);
		assertEquals("准时到店", text(good, R.id.tv_ping));
		assertEquals("湘味馆", text(good, R.id.rale_name));
		assertEquals(R.drawable.good, shadowOf(((ImageView) good.findViewById(R.id.face)).getDrawable()).getCreatedFromResId());
		// The review of text order a shows its text view; below, the review of voice order b shows
		// its voice button.
		assertEquals(View.VISIBLE, good.findViewById(R.id.text).getVisibility());
		assertEquals("没有到店", text(bad, R.id.tv_ping));
		assertEquals(R.drawable.bad, shadowOf(((ImageView) bad.findViewById(R.id.face)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, bad.findViewById(R.id.voice).getVisibility());
	}

	@Test
	public void badReviewsPageOnAfterRefreshAndOffline() throws Exception {
		// 21 bad reviews: two full pages of 10 and one left over.
		for (int i = 0; i < 21; i++) {
			assertEquals("-200", backend.server.evaluateUser(shop, user, doneOrder("2"), 0, "差评" + i));
		}
		EvaluateList_Negative neg = Robolectric.buildActivity(EvaluateList_Negative.class).setup().get();
		// data parses a server reply; a zero returnCount and the -500 reply both give an empty
		// list.
		assertEquals(0, neg.data("{\"returnCount\":0}").size());
		assertEquals(0, neg.data("-500").size());
		PullDownView pull = (PullDownView) neg.findViewById(R.id.lv_undone);
		ListView lv = pull.getListView();
		rows(lv, 10);
		TextView more = (TextView) lv.getAdapter().getView(10, null, lv);
		more.performClick();
		rows(lv, 20);
		// A pull from y 10 down to y 200 refreshes the list, which then holds the first 10 rows
		// again.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
		rows(lv, 10);
		// offline, 查看更多 answers again; back online, the next page is page 2
		ConnectivityManager cm = (ConnectivityManager) neg.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		// Null network info means offline: the footer click toasts 当前无网络链接 and resets without
		// fetching.
		shadowOf(cm).setActiveNetworkInfo(null);
		more.performClick();
		until(() -> "查看更多".equals(more.getText().toString()));
		assertEquals("当前无网络链接", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(on);
		more.performClick();
		List<View> r = rows(lv, 20);
		// Row 10 is 差评10, so back online the next page is page 2 again: the refresh reset the
		// paging and the offline click did not advance it.
		assertEquals("差评10", text(r.get(10), R.id.tv_ping));
		// the voice button tapped is the one held back while its voice plays
		File voice = new File(neg.getFilesDir(), "old.amr");
		Files.write(voice.toPath(), "#!AMR\n review".getBytes("UTF-8"));
		// Gives the shadow player a 2000 ms length for this file so playback can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		r.get(0).findViewById(R.id.btn_voice).performClick();
		// Only the tapped button, in row 0, is disabled; row 19 stays enabled.
		assertFalse(r.get(0).findViewById(R.id.btn_voice).isEnabled());
		assertTrue(r.get(19).findViewById(R.id.btn_voice).isEnabled());
	}
}

package com.jalvovo.eshieke.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ActivityGroup;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.jalvovo.eshieke.BackendRule;
import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.view.PullDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** My orders, their details, evaluating, ordering again and the reviews merchants gave the user. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
	@Rule
	public BackendRule backend = new BackendRule();
	private String user, shop;

	@Before
	public void setUp() {
		// Host part: the framework's sandbox-activity check needs a system context Robolectric lacks,
		// so an ActivityGroup's LocalActivityManager could not start its pages.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		Map<String, String> reg = new HashMap<String, String>();
		reg.put("loginId", "13900000001");
		reg.put("userName", "小王");
		reg.put("userType", "1");
		reg.put("sex", "1");
		reg.put("password", "secret1");
		reg.put("userAddr", "上海");
		user = backend.server.call("regSysUser", reg);
		RuntimeEnvironment.getApplication().getSharedPreferences("landing", 0).edit()
				.putString("userId", user).putString("username", "13900000001").commit();
		shop = merchant("13800000002", "湘味馆");
	}

	private String merchant(String mobile, String name) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("realName", name);
		m.put("userAddr", "漕溪北路1号");
		m.put("serviceArea", "徐家汇");
		m.put("x", "121.43");
		m.put("y", "31.19");
		return backend.server.registerMerchant(mobile, "secret2", m);
	}

	/** An order the user sent (1 text, 2 voice) to the merchants of 徐家汇. */
	private String order(String type) {
		Map<String, String> o = new HashMap<String, String>();
		o.put("userId", user);
		o.put("orderTime", "2030-01-01 17:00:00");
		o.put("orderArea", "徐汇区");
		o.put("orderAddr", "漕溪北路");
		o.put("orderDemo", "靠窗");
		o.put("orderPrice", "0");
		o.put("serviceTypeId", "1");
		o.put("orderType", "1");
		o.put("transmissionType", type);
		o.put("voiceUrl", "2".equals(type) ? "voice/old.amr" : "");
		o.put("mealTime", "2030-01-01 18:30:00");
		o.put("personsNum", "4");
		o.put("consumptionLevel", "50-100");
		o.put("environment", "安静");
		o.put("busiArea", "徐家汇");
		o.put("cookingStyle", "湘菜");
		o.put("x", "121.43");
		o.put("y", "31.19");
		return backend.server.call("insertOrder", o);
	}

	/** An order the merchant answered (15 minutes) and the user confirmed. */
	private String doneOrder(String type) {
		String id = order(type);
		Map<String, String> c = new HashMap<String, String>();
		c.put("id", backend.server.respondOrder(shop, id, 15));
		c.put("orderId", id);
		assertEquals("-200", backend.server.call("confirmMyOrder", c));
		return id;
	}

	private static Activity page(ActivityGroup group, String id) {
		return group.getLocalActivityManager().getActivity(id);
	}

	/** The rows a page's list shows, once its worker has reported. */
	private static List<View> rows(Activity page, int listId) {
		ListView lv = ((PullDownView) page.findViewById(listId)).getListView();
		BackendRule.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getFooterViewsCount());
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			rows.add(lv.getAdapter().getView(i, null, lv));
		}
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void receivedReviewsSplitIntoGoodAndBad() {
		String a = doneOrder("1"), b = doneOrder("2");
		assertEquals("-200", backend.server.evaluateUser(shop, user, a, 5, "准时到店"));
		assertEquals("-200", backend.server.evaluateUser(shop, user, b, 0, "没有到店"));
		EvaluateList_TOMeActivity act = Robolectric.buildActivity(EvaluateList_TOMeActivity.class).setup().get();
		assertEquals("收到评价", text(act.getWindow().getDecorView(), R.id.tx_tag));
		List<View> good = rows(page(act, "act1"), R.id.lv_undone), bad = rows(page(act, "act2"), R.id.lv_undone);
		assertEquals(1, good.size());
		assertEquals("准时到店", text(good.get(0), R.id.tv_ping));
		assertEquals("湘味馆", text(good.get(0), R.id.rale_name));
		assertEquals(R.drawable.good, Shadows.shadowOf(((ImageView) good.get(0).findViewById(R.id.face)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, good.get(0).findViewById(R.id.text).getVisibility());
		assertEquals(1, bad.size());
		assertEquals("没有到店", text(bad.get(0), R.id.tv_ping));
		assertEquals(R.drawable.bad, Shadows.shadowOf(((ImageView) bad.get(0).findViewById(R.id.face)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, bad.get(0).findViewById(R.id.voice).getVisibility());
		act.findViewById(R.id.btn_done).performClick();
		assertEquals(1, ((ViewPager) act.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(View.VISIBLE, act.findViewById(R.id.lins2).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.lins1).getVisibility());
	}

	@Test
	public void emptyListsShowTheirEmptyImage() {
		EvaluateList_TOMeActivity reviews = Robolectric.buildActivity(EvaluateList_TOMeActivity.class).setup().get();
		for (String id : new String[] { "act1", "act2" }) {
			Activity p = page(reviews, id);
			BackendRule.until(() -> p.findViewById(R.id.nor).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, p.findViewById(R.id.loding).getVisibility());
		}
	}
}

/*
 * Drives the city picker and the web-page screens in Robolectric and checks what each one returns,
 * loads or starts. The cityScreen helper builds SelectCityActiviyt with the displayed city passed
 * under the "xzcs" extra. Picking a city from the hot list, or tapping the shown city when it is
 * open, finishes the screen with that city as its result. The web tests wait through
 * BackendRule.until for the expected page, because loading is not asserted right after setup. They
 * also check that StrategyActivity's script bridge dials only for pages on its own host, and that
 * every screen's loadurl runs on the test's main thread.
 */
package com.jalvovo.eshieke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.eshieke.BackendRule;
import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.adaptey.CityAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** City choice (SelectCityActiviyt) and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class CityWebTest {

	/**
	 * Builds and sets up the picker for one shown city, so each test starts from a freshly created
	 * screen.
	 */
	private SelectCityActiviyt cityScreen(String shown) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCityActiviyt.class);
		intent.putExtra("xzcs", shown);
		return Robolectric.buildActivity(SelectCityActiviyt.class, intent).setup().get();
	}

	@Test
	public void hotCityIsReturned() {
		SelectCityActiviyt a = cityScreen("上海市");
		ListView hot = (ListView) a.findViewById(R.id.lv_hot);
		// Reads the label inside the third row (index 2) of the hot list, so the tap below is
		// known to pick that city.
		assertEquals("广州市", ((TextView) hot.getChildAt(2).findViewById(R.id.main_city)).getText().toString());
		Shadows.shadowOf(hot).performItemClick(2);
		assertTrue(a.isFinishing());
		// The picker reports a hot-city choice with result code 200, not Activity.RESULT_OK.
		assertEquals(200, Shadows.shadowOf(a).getResultCode());
		assertEquals("广州市", Shadows.shadowOf(a).getResultIntent().getStringExtra("city"));
		// Passes only if changeBg(0) returns without throwing when called on a one-entry adapter
		// after a tap at position 2.
		new CityAdapter(new String[] { "北京市" }, a).changeBg(0); // a shorter list after that tap
	}

	@Test
	public void locatedCityReturnsOnlyWhenOpen() {
		SelectCityActiviyt a = cityScreen("深圳市");
		// The shown city comes back as the result when it is one that is open.
		a.findViewById(R.id.lin_main_city).performClick();
		assertEquals("深圳市", Shadows.shadowOf(a).getResultIntent().getStringExtra("city"));
		a = cityScreen("杭州市");
		a.findViewById(R.id.lin_main_city).performClick();
		// For a city that is not open, the tap shows a dialog instead and sets no result intent.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的城市暂未开通，敬请期待！", Shadows.shadowOf(dialog).getMessage().toString());
		assertNull(Shadows.shadowOf(a).getResultIntent());
	}

	@Test
	public void webPageLoadsAndBackLeaves() {
		IntegralExplainActivity a = Robolectric.buildActivity(IntegralExplainActivity.class).setup().get();
		ShadowWebView web = Shadows.shadowOf((WebView) a.findViewById(R.id.web));
		// Passes once the WebView's last loaded address is the expected page.
		BackendRule.until(() -> "http://www.service.example/Manager/app/score_personal.html".equals(web.getLastLoadedUrl()));
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void strategyDialsOnlyFromItsOwnHost() {
		StrategyActivity a = Robolectric.buildActivity(StrategyActivity.class).setup().get();
		WebView view = (WebView) a.findViewById(R.id.web);
		ShadowWebView web = Shadows.shadowOf(view);
		BackendRule.until(() -> "http://www.server.example/IFindYouManager/eshieke/help_personal.html".equals(web.getLastLoadedUrl()));
		StrategyActivity.Demo demo = (StrategyActivity.Demo) web.getJavascriptInterface("demo");
		// The bridge goes by the host of the page last started, so a page with the same file name
		// on another host must not dial.
		web.getWebViewClient().onPageStarted(view, "http://other.example/help_personal.html", null);
		demo.startPhone("4008001234");
		assertNull(Shadows.shadowOf(a).getNextStartedActivity());
		// Same host in different letter case and a different path still counts as the screen's own
		// host, so the host is compared without case and the path is ignored.
		web.getWebViewClient().onPageStarted(view, "http://WWW.server.example/IFindYouManager/eshieke/contact.html", null);
		demo.startPhone("4008001234");
		Intent call = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:4008001234", call.getData().toString());
	}

	@Test
	public void webPagesAndLinksLoadOnTheMainThread() throws Exception {
		Class<?>[] screens = { AboutUs2Activity.class, IntegralExplainActivity.class, ServiceClauseActivity.class,
				StrategyActivity.class, UserAgreementActivity.class };
		for (Class<?> c : screens) {
			Activity a = Robolectric.buildActivity(c.asSubclass(Activity.class)).setup().get();
			Thread[] loader = new Thread[1];
			// Records the calling thread instead of loading anything, so the test can see which
			// thread a screen uses for a link.
			WebView link = new WebView(a) {
				@Override
				public void loadUrl(String url) {
					loader[0] = Thread.currentThread();
				}
			};
			// Every listed screen has a public loadurl(WebView, String), called by reflection so
			// one loop covers them all.
			c.getMethod("loadurl", WebView.class, String.class).invoke(a, link, "http://www.server.example/a.html");
			BackendRule.until(() -> loader[0] != null);
			// The screen's simple name is the failure message, so a failing assertion names the
			// screen that loaded off the main thread.
			assertSame(c.getSimpleName(), Thread.currentThread(), loader[0]);
		}
	}
}

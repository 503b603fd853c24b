/*
 * Covers the launch path through ShowActivity. A first launch broadcasts a launcher shortcut,
 * walks through two welcome pages to MainActivity and records "first" = "yes". A later launch
 * checks the server for a newer version, offers and downloads it, and awards the daily score only
 * once. When the server cannot be reached, a later launch still opens MainActivity. The static
 * helpers poll for started activities and read scores from the server, so asynchronous work is
 * awaited rather than assumed done.
 */
package com.jalvovo.eshieke.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalvovo.eshieke.BackendRule;
import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.DataUtil;
import com.jalvovo.eshieke.util.URLs;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public BackendRule backend = new BackendRule();
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Polls until the activity has started something and returns that Intent, consuming it. The
	 * one-element array lets the lambda store the value, since a lambda cannot assign a local.
	 */
	static Intent next(Activity from) {
		final Intent[] next = new Intent[1];
		BackendRule.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Checks that the Intent targets the given class, then builds that activity with it, so the
	 * new screen sees the same extras.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Reads the user's score straight from the server and wraps any exception in an
	 * AssertionError. This lets it run inside until lambdas and fail the test cleanly.
	 */
	static int score(BackendRule backend, String userId) {
		try {
			String user = backend.server.call(URLs.GETSYSUSER, Collections.singletonMap("userId", userId));
			return new JSONArray(user).getJSONObject(0).getInt("score");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void firstLaunchShowsWelcomePagesThenMain() {
		ShowActivity show = Robolectric.buildActivity(ShowActivity.class).setup().get();
		// The first broadcast is the install-shortcut Intent, and its target is ShowActivity
		// itself.
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(ShowActivity.class.getName(), ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT))
				.getComponent().getClassName());
		Welcome4Activity welcome = open(Welcome4Activity.class, next(show));
		welcome.findViewById(R.id.to).performClick();
		Welcome5Activity welcome2 = open(Welcome5Activity.class, next(welcome));
		welcome2.findViewById(R.id.to).performClick();
		assertEquals(MainActivity.class.getName(), next(welcome2).getComponent().getClassName());
		// This flag is what the later tests preset to skip the welcome pages.
		assertEquals("yes", app.getSharedPreferences("isFirst", 0).getString("first", null));
	}

	@Test
	public void laterLaunchScoresOncePerDayAndOffersNewerVersion() throws Exception {
		String userId = backend.server.call(URLs.REGSYSUSER,
				DataUtil.registerData("13912345678", "小王", "1", "secret1", "上海", "1"));
		app.getSharedPreferences("landing", 0).edit().putString("userId", userId).commit();
		app.getSharedPreferences("isFirst", 0).edit().putString("first", "yes").commit();
		// Each byte is i*7 cut to 8 bits (for example, i = 37 gives 259, stored as 3), so a
		// truncated or shifted download would not match.
		byte[] apk = new byte[30000];
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) (i * 7);
		// Version code 3 leads to an offer, while code 2 later leads to none.
		backend.server.setNewestVersion(3, "1.0.2", apk);
		ShowActivity show = Robolectric.buildActivity(ShowActivity.class).setup().get();
		BackendRule.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("1.0.2"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting starts two activities in no fixed order: the install Intent without a
		// component and the MainActivity one. The null component tells them apart.
		Intent one = next(show), two = next(show);
		Intent install = one.getComponent() == null ? one : two, main = install == one ? two : one;
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file, found through the install Intent's data path, must hold exactly the
		// served bytes.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		BackendRule.until(() -> score(backend, userId) == 2);

		// A second launch with no newer version starts only MainActivity and leaves the score at
		// 2, so the daily award is given once.
		backend.server.setNewestVersion(2, "1.0.1", new byte[1]);
		show = Robolectric.buildActivity(ShowActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), next(show).getComponent().getClassName());
		assertNull(shadowOf(show).getNextStartedActivity());
		assertEquals(2, score(backend, userId));
	}

	@Test
	public void laterLaunchReachesMainWhenTheCheckFails() {
		app.getSharedPreferences("isFirst", 0).edit().putString("first", "yes").commit();
		// With the server stopped, the version check fails and the launch still ends in
		// MainActivity.
		backend.server.stop();
		ShowActivity show = Robolectric.buildActivity(ShowActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), next(show).getComponent().getClassName());
	}

	@Test
	public void aboutWelcomeLineShowsTheWelcomePages() {
		AboutUs1Activity about = Robolectric.buildActivity(AboutUs1Activity.class).setup().get();
		// The welcome line in the about screen reopens the first welcome page.
		about.findViewById(R.id.welcome_line).performClick();
		assertEquals(Welcome4Activity.class.getName(), next(about).getComponent().getClassName());
	}
}

/*
 * Walks the first-run screens in order. start sets the location fix and the geocoder's reply
 * before anything launches, then opens each screen, records it and leaves it through its R.id.to
 * view until a MainActivity appears. open builds the activity with Robolectric and waits briefly
 * for the address text to settle. It then prints the visible texts, collected depth-first, and
 * saves a PNG of the window. screens numbers the PNGs in the order the screens are visited.
 */
package com.jalvovo.eshieke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.search.geocoder.Geocoder;
import com.jalvovo.eshieke.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric: the backend stand-in (BackendRule points the app at
 * it), a location fix and the geocoder's answer for it, the launcher activity the manifest
 * declares, and the taps of the first-run route up to the main screen. Prints each screen's
 * activity and visible text and writes target/start-N-Activity.png.
 * Run with `mvn -q test -Dtest=StartApp`; its name keeps it out of surefire's default includes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Rule
	public BackendRule backend = new BackendRule();
	private int screens;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Address here = new Address(Locale.CHINA);
		here.setAdminArea("上海市");
		here.setLocality("上海市");
		here.setSubLocality("黄浦区");
		here.setThoroughfare("南京东路");
		here.setSubThoroughfare("299号");
		here.setFeatureName("南京东路299号");
		// Registered before launch, so lookups made by the first screen already get this address.
		shadowOf(Geocoder.host(app)).setFromLocation(Arrays.asList(here));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2375);
		fix.setLongitude(121.4795);
		fix.setAccuracy(30);
		fix.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).simulateLocation(fix);

		Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// A screen without R.id.to has to move on by itself; either way the loop waits for the
		// next started activity and fails after until's 10 seconds if none comes.
		while (!(screen instanceof MainActivity)) {
			View to = screen.findViewById(R.id.to);
			if (to != null)
				to.performClick();
			final Activity from = screen;
			final Intent[] next = new Intent[1];
			// The array lets the lambda hand back the intent it took, because
			// getNextStartedActivity removes it from the queue.
			BackendRule.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
			screen = open(next[0]);
		}
	}

	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		final TextView address = screen.findViewById(R.id.address);
		long end = System.currentTimeMillis() + 5000;
		// Stops at whichever comes first: no address view, text other than the locating message,
		// or 5 seconds. This shorter deadline keeps a screen that never locates from hitting
		// until's 10-second failure.
		BackendRule.until(() -> address == null || !"定位中，请稍后".equals(address.getText().toString())
				|| System.currentTimeMillis() > end);
		View decor = screen.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(decor, texts);
		String name = type.getSimpleName();
		System.out.println("== " + name + ": " + String.join(" | ", texts));
		// Needs a laid-out decor, since Bitmap.createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The pre-increment numbers files from 1: the second screen opened writes start-2-
		// followed by its simple class name and .png.
		File png = new File("target", "start-" + (++screens) + "-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   " + png);
		return screen;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view, or one with no part on screen, is skipped together with its whole
		// subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return;
		// Empty texts are left out and line breaks flattened, so each text stays one item on the
		// printed line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString().replace('\n', ' '));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}

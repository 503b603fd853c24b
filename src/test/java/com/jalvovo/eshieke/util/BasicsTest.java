/*
 * Checks the small helpers. DateFormat parses and formats dates, including empty and null input.
 * ToolsUtil tests mobile numbers and six-digit codes. CircleUtil turns city XML into lists of
 * circles per district, and ShangQuanHelp looks up district arrays. SoundPlay's handling of
 * missing, stopped, replaced and badly cached audio is checked against ShadowMediaPlayer in
 * emulating mode, which rejects calls made in the wrong state.
 */
package com.jalvovo.eshieke.util;

import static com.jalvovo.eshieke.BackendRule.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;

import com.jalvovo.eshieke.entity.CircleInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BasicsTest {

	@Test
	public void parseDateTakesTheWholeTextOrNothing() {
		// Parsing must use the whole text: trailing characters or empty input give null, and
		// formatting a null date gives null.
		Date d = DateFormat.parseDate("2014-01-05 18:30:00", "yyyy-MM-dd HH:mm:ss");
		assertEquals("2014-01-05 18:30", DateFormat.format("yyyy-MM-dd HH:mm", d));
		assertNull(DateFormat.parseDate("2014-01-05x", "yyyy-MM-dd"));
		assertNull(DateFormat.parseDate("", "yyyy-MM-dd"));
		assertNull(DateFormat.format("yyyy", null));
	}

	@Test
	public void mobileAndCodeRules() {
		// Eleven digits starting with 13 or 17 pass, while a 12 prefix or ten digits fail; a code
		// must be exactly six digits.
		assertTrue(ToolsUtil.isPhoneNumbwe("13812345678"));
		assertTrue(ToolsUtil.isPhoneNumbwe("17712345678"));
		assertFalse(ToolsUtil.isPhoneNumbwe("12812345678"));
		assertFalse(ToolsUtil.isPhoneNumbwe("1381234567"));
		assertTrue(ToolsUtil.isCode("123456"));
		assertFalse(ToolsUtil.isCode("12345"));
		assertFalse(ToolsUtil.isCode("12345a"));
	}

	@Test
	public void eachDistrictHasItsOwnCircles() throws Exception {
		// Each qu element is keyed by its name, and its shangquan children become that district's
		// CircleInfo list, one entry here.
		String xml = "<city><qu name=\"福田区\" code=\"440301\"><shangquan name=\"梅林\" code=\"44030103\"/></qu>"
				+ "<qu name=\"罗湖区\" code=\"440305\"><shangquan name=\"东门\" code=\"44030504\"/></qu></city>";
		Map<String, List<CircleInfo>> map = CircleUtil.getQuanMap(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals("梅林", map.get("福田区").get(0).getName());
		assertEquals(1, map.get("福田区").size());
		assertEquals("东门", map.get("罗湖区").get(0).getName());
		// The district name selects the matching static array.
		assertArrayEquals(ShangQuanHelp.luohuqu, ShangQuanHelp.pddq("罗湖区"));
	}

	@Test
	public void soundPlayNeverPlaysOnABrokenPlayer() throws Exception {
		// the host's player refuses calls in a wrong state as a device's does
		List<MediaPlayer> made = new ArrayList<MediaPlayer>();
		// Every new player emulates real state errors and is recorded, so the test can inspect the
		// one SoundPlay is currently using.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			made.add(mp);
		});
		Context app = RuntimeEnvironment.getApplication();
		File a = new File(app.getFilesDir(), "a.amr"), b = new File(app.getFilesDir(), "b.amr");
		// Durations of 1000 and 2000 ms are known for a and b; none.amr has no media info, so
		// SoundPlay cannot play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(b.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		SoundPlay s = new SoundPlay(app);
		// An unplayable file leaves the duration at 0.
		s.play(new File(app.getFilesDir(), "none.amr").getPath());
		assertEquals(0, s.getDuration());
		// After stopping a and playing b, the reported duration is b's 2000, not a's.
		s.play(a.getPath());
		s.stop();
		s.play(b.getPath());
		assertEquals(2000, s.getDuration());
		MediaPlayer playing = made.get(made.size() - 1);
		assertTrue(playing.isPlaying());
		// Starting playback from a missing URI leaves the previous player in END, that is,
		// released.
		s.play(app, "file:///none.amr");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());

		// a cached file of a few bytes is fetched again, not played
		Files.write(a.toPath(), new byte[5]);
		SoundPlay t = new SoundPlay(app);
		t.play("http://127.0.0.1:1/a.amr", app.getFilesDir(), 1);
		assertEquals(0, t.getDuration());
		until(() -> "音频文件下载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
	}
}

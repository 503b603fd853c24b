package com.jalvovo.eshieke.common;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalvovo.eshieke.BackendRule;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		byte[] apk = new byte[30000];
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) (i * 7);
		backend.server.setNewestVersion(3, "1.0.2", apk);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final AtomicInteger after = new AtomicInteger();
		UpdateManager m = new UpdateManager(a, new UpdateCallBack() {
			public void doAfterUpdate() {
				after.incrementAndGet();
			}
		});
		m.checkUpdate();
		BackendRule.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Shadows.shadowOf(d).getMessage().toString().contains("1.0.2"));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BackendRule.until(() -> after.get() == 1);
		Intent install = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void sameVersionToastsLatest() {
		backend.server.setNewestVersion(2, "1.0.1", new byte[10]);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final AtomicInteger after = new AtomicInteger();
		new UpdateManager(a, new UpdateCallBack() {
			public void doAfterUpdate() {
				after.incrementAndGet();
			}
		}).checkUpdate();
		BackendRule.until(() -> after.get() == 1);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}

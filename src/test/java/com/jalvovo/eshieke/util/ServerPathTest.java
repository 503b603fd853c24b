package com.jalvovo.eshieke.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.jalvovo.eshieke.BackendRule;
import com.jalvovo.eshieke.entity.UploadImage;
import com.jalvovo.eshieke.voice.net.DownloadProgressListener;
import com.jalvovo.eshieke.voice.net.Downloader;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerPathTest {
	@Rule
	public BackendRule backend = new BackendRule();
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void registeredUserLogsInToTheSameId() {
		String userId = WEBUtil.getService(context, URLs.REGSYSUSER,
				DataUtil.registerData("13912345678", "小王", "1", "secret1", "上海", "1"),
				URLs.SERVICE_NS, URLs.USER_OPERATE);
		assertNotNull(userId);
		Map<String, String> login = new HashMap<String, String>();
		login.put("loginId", "13912345678");
		login.put("password", "secret1");
		login.put("userType", "1");
		login.put("udid", "x");
		assertEquals(userId, WEBUtil.getService(context, URLs.LOGIN, login, URLs.SERVICE_NS, URLs.USER_OPERATE));
		login.put("password", "wrong");
		assertEquals("-501", WEBUtil.getService(context, URLs.LOGIN, login, URLs.SERVICE_NS, URLs.USER_OPERATE));
	}

	@Test
	public void uploadedFileDownloadsInParts() throws Exception {
		byte[] bytes = new byte[50000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 31);
		}
		UploadImage upload = new UploadImage();
		upload.setFile(bytes);
		upload.setType("amr");
		upload.setUserid("1");
		String path = WEBUtil.getFileService(context, "uploadMp3File", upload, URLs.SERVICE_FILE_NS,
				URLs.HOST_FILE + "/UploadImg");
		File dir = new File(context.getFilesDir(), "voice");
		Downloader loader = new Downloader(context, URLs.FILE_ROOT + path, dir, 3);
		assertEquals(bytes.length, loader.getFileSize());
		final AtomicInteger last = new AtomicInteger();
		loader.download(new DownloadProgressListener() {
			@Override
			public void onDownloadSize(int size) {
				last.set(size);
			}
		});
		assertEquals(bytes.length, last.get());
		assertArrayEquals(bytes, Files.readAllBytes(new File(dir, path.substring(path.lastIndexOf('/') + 1)).toPath()));
	}
}

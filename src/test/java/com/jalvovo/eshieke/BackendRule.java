/*
 * Gives each test a fresh BackendServer: before starts it and routes the app's HTTP through it,
 * and after stops it. until is the common wait the tests use whenever the app answers from worker
 * threads.
 */
package com.jalvovo.eshieke;

import com.jalvovo.eshieke.backend.BackendServer;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the backend stand-in on a free port for each test and points the app's HTTP at it
 * (http.proxyHost/http.proxyPort), so every placeholder host the code names reaches it.
 */
public class BackendRule extends ExternalResource {
	public BackendServer server;

	@Override
	protected void before() {
		server = BackendServer.start();
		server.useAsProxy();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Runs the main looper until the app's worker threads have reported what the condition waits for. */
	public static void until(BooleanSupplier condition) {
		// Polls every 20 ms and fails the test after 10 seconds. The looper is idled before each
		// check so that callbacks the worker threads posted to the main thread have run.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

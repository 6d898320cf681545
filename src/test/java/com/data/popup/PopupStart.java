/*
 * Keeps PopupConfig's default server and image folder, unlike the ServerTestBase tests. The images
 * therefore land under external storage, and stubs/stat.log collects the reports. The order
 * matters: start the server, run AdLauncher, wait for its intent, build the popup, advance looper
 * time past the close delay, let the real-time slide timer fire, and only then print state.
 */
package com.data.popup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.data.R;
import com.data.surces.PluginContext;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServer;

/**
 * The start, left out of the default test run: does the host app's part with stubs/AdServer on
 * stubs/ at PopupConfig.server's default port, then prints what the popup shows.
 * Run: mvn -q test -Dtest=PopupStart
 */
@RunWith(RobolectricTestRunner.class)
public final class PopupStart {
	@Test
	public void start() throws Exception {
		File log = new File("stubs/stat.log");
		// Deleting the old log first means only this run's reports are printed.
		log.delete();
		// Port 8080 must match PopupConfig.server, because this class never reassigns it.
		AdServer.start(8080, new File("stubs"));
		Activity host = Robolectric.setupActivity(Activity.class);
		new AdLauncher(new PluginContext(host), host, 0, "example", 1).show();
		Intent intent = ServerTestBase.started(host);
		Activity popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
		// Five seconds of looper time pass the close button's delay and let the automatic slide
		// start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Thread.sleep(1500);// 自动轮播的 Timer 按真实时间运行
		shadowOf(Looper.getMainLooper()).idle();
		// Gives the stat report's thread time to reach the server before the log is read.
		Thread.sleep(500);
		for (File f : new File(PopupConfig.imageDir).listFiles()) {
			System.out.println("image file: " + f + " (" + f.length() + " bytes)");
		}
		System.out.println("shown: " + PhotoPopupTest.shown(popup));
		ViewGroup dots = popup.findViewById(R.id.viewGroup);
		System.out.println("lit dot: " + PhotoPopupTest.lit(popup) + " of " + dots.getChildCount());
		System.out.println("close shows: " + (popup.findViewById(R.id.close).getVisibility() == View.VISIBLE));
		// If no report arrived, stat.log does not exist and reading it throws.
		for (String line : Files.readAllLines(log.toPath())) {
			System.out.println("server logged: " + line);
		}
	}
}

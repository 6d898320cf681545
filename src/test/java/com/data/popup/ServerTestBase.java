/*
 * Before every test it creates a new temporary folder with copies of pic1.png, pic2.png and
 * game.apk from stubs, and starts a server over it. It also resets PopupConfig's static server,
 * image folder and isShowing flag. Because PopupConfig is static, this reset keeps one test's
 * state from leaking into the next.
 */
package com.data.popup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import stubs.AdServer;

/** Starts stubs/AdServer on a free port over a temporary folder and points PopupConfig at it. */
abstract class ServerTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	HttpServer server;
	String url;
	File served;

	@Before
	public final void startServer() throws Exception {
		served = tmp.newFolder("served");
		for (String name : new String[] { "pic1.png", "pic2.png", "game.apk" }) {
			Files.copy(Paths.get("stubs", name), served.toPath().resolve(name));
		}
		// Port 0 lets the OS choose a free port; the port actually used is read back into url.
		server = AdServer.start(0, served);
		url = "http://localhost:" + server.getAddress().getPort();
		PopupConfig.server = url;
		// The trailing slash is required because callers append file names directly to imageDir.
		PopupConfig.imageDir = tmp.newFolder("images").getPath() + "/";
		PopupConfig.isShowing = false;
	}

	@After
	public final void stopServer() {
		server.stop(0);
	}

	/** Writes adsN.json with SERVER replaced by this server's url. */
	final void ads(int type, String json) throws Exception {
		// For example, type 1 writes ads1.json, which the server sends back for /ads?type=1.
		Files.write(served.toPath().resolve("ads" + type + ".json"), json.replace("SERVER", url).getBytes());
	}

	/** The activity that the background work starts, waiting up to 5 s. */
	static Intent started(Activity activity) throws InterruptedException {
		Intent intent = null;
		// Polls up to 100 times at 50 ms intervals, about 5 s in all, and returns null if nothing
		// started in time.
		for (int i = 0; i < 100 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
			Thread.sleep(50);
		}
		return intent;
	}

	/** The lines stat.log holds once the reports have had time to arrive. */
	final List<String> stats() throws Exception {
		// Reports go out on background threads, hence the fixed wait. A missing log means no
		// report arrived and gives an empty list.
		Thread.sleep(500);
		Path log = served.toPath().resolve("stat.log");
		return Files.exists(log) ? Files.readAllLines(log) : new ArrayList<>();
	}
}

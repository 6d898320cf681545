/*
 * Runs AdLauncher against the test server under Robolectric. One test serves two ads and follows
 * the started intent into PopupActivity; the other serves nothing and checks that nothing starts.
 * Both rely on ServerTestBase to give each test a fresh server, image folder and isShowing flag.
 */
package com.data.popup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.data.R;
import com.data.surces.PluginContext;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class AdLauncherTest extends ServerTestBase {
	@Test
	public void savesImagesAndOpensPopup() throws Exception {
		// Writes ads1.json to match the type 1 passed below. SERVER becomes the server's url, so
		// both images download from the copied stubs files.
		ads(1, "[{id:'1',imgurl:'SERVER/pic1.png'},{id:'2',imgurl:'SERVER/pic2.png'}]");
		Activity host = Robolectric.setupActivity(Activity.class);
		new AdLauncher(new PluginContext(host), host, 1, "example", 1).show();
		Intent intent = started(host);
		assertEquals(PopupActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("layoutStyle", 0));
		assertEquals("example", intent.getStringExtra("source"));
		for (String name : new String[] { "pic1.png", "pic2.png" }) {
			// Each saved image must match the stubs file byte for byte, which also proves the name
			// after the last slash was kept.
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs", name)), Files.readAllBytes(Paths.get(PopupConfig.imageDir + name)));
		}
		assertEquals(0, host.getSharedPreferences("num_oper", Activity.MODE_PRIVATE).getInt("2", -1));
		assertTrue(PopupConfig.isShowing);
		Activity popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
		// Two ads must give two children in viewGroup, one dot per image.
		assertEquals(2, ((ViewGroup) popup.findViewById(R.id.viewGroup)).getChildCount());
	}

	@Test
	public void emptyAnswerStartsNothing() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		new AdLauncher(new PluginContext(host), host, 0, "example", 3).show();
		// No intent is expected, so started() cannot be used to wait. Type 3 has no ads3.json, so
		// the server answers [], and the fixed 500 ms lets the thread finish first.
		Thread.sleep(500);
		assertNull(shadowOf(host).getNextStartedActivity());
		assertFalse(PopupConfig.isShowing);
	}
}

/*
 * Drives PhotoPopup through PopupActivity with a fixed list of three ads, with SERVER in ITEMS
 * replaced by the test server's url. The helpers read state back from the views: shown gives the
 * description of the bitmap behind imageSwitcher1, lit the index of the dot drawn from
 * R.drawable.bb, inFrom the in-animation's start x, and swipe sends a down/up pair. Main-looper
 * time moves only through idleFor or idle. The auto-slide timer runs in real time, so those tests
 * also sleep.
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
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageSwitcher;

import com.data.R;
import com.data.surces.PluginContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public final class PhotoPopupTest extends ServerTestBase {
	/** A download ad, then two link ads. */
	static final String ITEMS = "[{id:'1',lsindex:'0',whatadv:0,name:'Game',pck:'com.example.game',apkurl:'SERVER/game.apk',icon:'i',imgurl:'SERVER/a.png'},"
			+ "{id:'2',lsindex:'1',whatadv:1,imgurl:'SERVER/b.png',linkurl:'http://example.com/news'},"
			+ "{id:'3',lsindex:'2',whatadv:1,imgurl:'c.png',linkurl:''}]";

	final Activity open(int style, String... files) {
		// With no file arguments, files is an empty array, so the popup's file list stays empty.
		Intent intent = new Intent().putExtra("items", ITEMS.replace("SERVER", url))
				.putExtra("layoutStyle", style).putExtra("source", "test").putExtra("files", files);
		return Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
	}

	static String shown(Activity a) {
		View switcher = a.findViewById(R.id.imageSwitcher1);
		// The bitmap's description holds the path it was decoded from, so tests match names such
		// as "a.png" inside it.
		return shadowOf(((BitmapDrawable) switcher.getBackground()).getBitmap()).getDescription();
	}

	/** The index of the lit dot, checking that only one is lit. */
	static int lit(Activity a) {
		ViewGroup dots = a.findViewById(R.id.viewGroup);
		List<Integer> lit = new ArrayList<>();
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Any background not created from R.drawable.bb counts as unlit.
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.bb) {
				lit.add(i);
			}
		}
		assertEquals(1, lit.size());
		return lit.get(0);
	}

	/** Where the in-animation starts: 1 for right_in, -1 for left_in. */
	static float inFrom(Activity a) {
		Animation in = ((ImageSwitcher) a.findViewById(R.id.imageSwitcher1)).getInAnimation();
		return ReflectionHelpers.getField(in, "mFromXValue");
	}

	static void touch(View v, int action, float x) {
		// Down time and event time are both 0, y is fixed at 10 and meta state is 0; only the
		// action and x vary.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	static void swipe(Activity a, float from, float to) {
		View switcher = a.findViewById(R.id.imageSwitcher1);
		touch(switcher, MotionEvent.ACTION_DOWN, from);
		touch(switcher, MotionEvent.ACTION_UP, to);
	}

	static void idleFor(long ms) {
		// Advances the main looper's clock, so delayed posts such as the close button's roughly 4
		// s delay run without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void showsFirstImageInSquareWindowForBothStyles() {
		for (int style : new int[] { 0, 1 }) {
			Activity a = open(style);
			WindowManager.LayoutParams params = a.getWindow().getAttributes();
			DisplayMetrics dm = a.getResources().getDisplayMetrics();
			// The window is a square 80% of the shorter screen side. On a 1080×1920 screen, for
			// example, 1080 × 0.8 gives 864 for both width and height.
			assertEquals((int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.8), params.width);
			assertEquals(params.width, params.height);
			assertTrue(shown(a).contains(PopupConfig.imageDir + "a.png"));
			// Three ads give three dots; dot 0 is lit and the close button is still hidden.
			assertEquals(3, ((ViewGroup) a.findViewById(R.id.viewGroup)).getChildCount());
			assertEquals(0, lit(a));
			assertEquals(View.GONE, a.findViewById(R.id.close).getVisibility());
			// style 0 is show_photo3, any other show_photo4 with its buttons
			assertEquals(style != 0, a.findViewById(R.id.open) != null);
		}
	}

	@Test
	public void swipeMovesOneImageButNotPastEitherEnd() {
		Activity a = open(0);
		// Moving right on the first image stays at index 0, so swipes do not wrap to the last
		// image.
		swipe(a, 100, 150);
		assertEquals(0, lit(a));
		// A 20 px move to the left is a swipe and brings in b.png from the right.
		// tapOnDownloadAdSavesApkAndOpensInstall treats 19 px as a tap, so the threshold lies
		// between the two.
		swipe(a, 100, 80);
		assertEquals(1, lit(a));
		assertTrue(shown(a).contains("b.png"));
		assertEquals(1, inFrom(a), 0);
		// The second of these swipes starts on the last image and must leave the index at 2.
		swipe(a, 100, 50);
		swipe(a, 100, 50);
		assertEquals(2, lit(a));
		assertTrue(shown(a).contains("c.png"));
		// Moving right goes back one image, and it enters from the left.
		swipe(a, 50, 100);
		assertEquals(1, lit(a));
		assertTrue(shown(a).contains("b.png"));
		assertEquals(-1, inFrom(a), 0);
	}

	@Test
	public void closeShowsAfterFourSecondsAndAutoSlideStarts() throws Exception {
		Activity a = open(0);
		// The close button is hidden at 3900 ms and shown by 4100 ms, which pins its delay between
		// those times.
		idleFor(3900);
		assertEquals(View.GONE, a.findViewById(R.id.close).getVisibility());
		idleFor(200);
		assertEquals(View.VISIBLE, a.findViewById(R.id.close).getVisibility());
		Thread.sleep(1300);// the slide Timer runs in real time
		// Runs what the timer posted to the main looper, which moves the popup to index 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lit(a));
		a.findViewById(R.id.close).performClick();// stops the slide task
	}

	@Test
	public void firstSlideReportsImpressionOnce() throws Exception {
		Activity a = open(0);
		SharedPreferences sp = a.getSharedPreferences("num_oper", Activity.MODE_PRIVATE);
		swipe(a, 100, 50);
		assertEquals(0, stats().size());// no report without the launcher's 0
		swipe(a, 50, 100);
		// With the launcher's 0 stored, two slides from index 0 send one report: the move to the
		// ad with id 2 and lsindex 1 gives sid=2&sindex=1&type=1. The key then becomes 1, so the
		// second move reports nothing.
		sp.edit().putInt("2", 0).commit();
		swipe(a, 100, 50);
		swipe(a, 100, 50);
		assertEquals(Arrays.asList("sid=2&sindex=1&type=1"), stats());
		assertEquals(1, sp.getInt("2", -1));
	}

	@Test
	public void closeAsksForFollowUpAdAndFinishes() throws Exception {
		// Serves ads2.json, so id 9 can reach the next popup only if closing requests type 2 ads.
		ads(2, "[{id:'9',lsindex:'0',whatadv:1,imgurl:'SERVER/pic1.png',linkurl:'x'}]");
		// Set to true first so the test proves that close sets it back to false.
		PopupConfig.isShowing = true;
		Activity a = open(0);
		// 4100 ms is past the close button's delay, so the button can be clicked.
		idleFor(4100);
		a.findViewById(R.id.close).performClick();
		assertFalse(PopupConfig.isShowing);
		assertTrue(a.isFinishing());
		Intent next = started(a);
		assertEquals("9", new JSONArray(next.getStringExtra("items")).getJSONObject(0).getString("id"));
		assertEquals(PopupActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void tapOnDownloadAdSavesApkAndOpensInstall() throws Exception {
		Activity a = open(0);
		// A 19 px move is below the swipe distance, so it counts as a tap on the first ad, the
		// download ad.
		swipe(a, 100, 81);
		Intent install = started(a);
		File apk = new File(PopupConfig.imageDir + "com.example.game.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved apk must equal stubs/game.apk, which the server serves from its copy.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/game.apk")), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void tapOnDownloadAdWithoutNetworkToasts() throws Exception {
		Activity a = open(0);
		// With no active network info, isNetworkAvailable returns false before any download
		// starts.
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		swipe(a, 100, 100);
		assertEquals("当前无网络链接!", ShadowToast.getTextOfLatestToast());
		// Gives any download thread time to run before the test checks that no activity started.
		Thread.sleep(300);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void tapOnLinkAdOpensWebPopup() {
		Activity a = open(0);
		swipe(a, 100, 50);
		// A 0 px move is a tap, here on the second ad, a link ad.
		swipe(a, 100, 100);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(PopupActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://example.com/news", web.getStringExtra("url"));
		// The ad's id and lsindex travel as id and index. WebPopupTest shows they end up in the
		// type 5 report.
		assertEquals("2", web.getStringExtra("id"));
		assertEquals("1", web.getStringExtra("index"));
	}

	@Test
	public void openButtonOpensEveryFileAndAnyReleaseFinishes() {
		Activity a = open(1, "/data/a.txt", "/data/b.apk");
		View open = a.findViewById(R.id.open);
		// Pressing the button dims its background to alpha 150, and releasing it restores 255.
		touch(open, MotionEvent.ACTION_DOWN, 0);
		assertEquals(150, open.getBackground().getAlpha());
		touch(open, MotionEvent.ACTION_UP, 0);
		assertEquals(255, open.getBackground().getAlpha());
		// getNextStartedActivity returns the latest start first, so b.apk, the last path, comes
		// before a.txt.
		Intent last = shadowOf(a).getNextStartedActivity();
		assertEquals(Uri.fromFile(new File("/data/b.apk")), last.getData());
		assertEquals("application/vnd.android.package-archive", last.getType());
		assertEquals("*/*", shadowOf(a).getNextStartedActivity().getType());
		assertTrue(a.isFinishing());

		// Releasing cancel also finishes the activity but opens no file.
		Activity b = open(1, "/data/a.txt");
		touch(b.findViewById(R.id.cancel), MotionEvent.ACTION_DOWN, 0);
		touch(b.findViewById(R.id.cancel), MotionEvent.ACTION_UP, 0);
		assertTrue(b.isFinishing());
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void autoSlideGoesOnFromTheFirstImage() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		PluginContext context = new PluginContext(host);
		// Built directly on a plain host activity, without PopupActivity. The one-ad popup must
		// stay at index 0 while the three-ad popup goes 1, 2, then back to 0, so automatic slides
		// wrap, unlike swipes.
		PhotoPopup one = new PhotoPopup(context, host, new JSONArray("[{imgurl:'a.png'}]"), 0, "test");
		one.show2();
		PhotoPopup three = new PhotoPopup(context, host, new JSONArray(ITEMS), 0, "test");
		three.show2();
		List<Integer> seen = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			one.slideHandler.sendEmptyMessage(0);
			three.slideHandler.sendEmptyMessage(0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, one.currentIndex);
			seen.add(three.currentIndex);
		}
		assertEquals(Arrays.asList(1, 2, 0), seen);
	}
}

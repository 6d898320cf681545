/*
 * Static Android helpers used by the popup code: a view intent for a saved file, screen size,
 * rounded bitmap corners, a connectivity check and HTTP fetching. readUrl and saveUrl share copy,
 * which streams a URL's body in 8 KB chunks into memory or into a file. Both block and throw
 * IOException, so AdLauncher and StatReporter call them only inside new threads.
 */
package android.main.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class ToolUtils {
	/** 圆角半径 px */
	private static final float CORNER = 12;

	/**
	 * 打开文件的Intent：apk 交给安装程序，其他文件任选程序
	 */
	public static final Intent getOpenFileIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = file.getName().toLowerCase().endsWith(".apk")
				? "application/vnd.android.package-archive" : "*/*";
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

	/** 屏幕宽高 px */
	public static final float[] getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm from the default display. On a 1080×1920 screen, for example, the
		// result is {1080f, 1920f}.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new float[] { dm.widthPixels, dm.heightPixels };
	}

	public static final Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 圆角图片 */
	public static final Bitmap processBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), CORNER, CORNER, paint);
		// The rounded rectangle is painted first, then SRC_IN keeps the bitmap's pixels only where
		// that shape was drawn, so the corners outside the 12 px radius come out transparent.
		// Swapping the two draws would clip nothing.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static final Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static final boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active. The no-network toast test
		// sets exactly this case.
		return info != null && info.isConnected();
	}

	/** HTTP GET，返回响应内容 */
	public static final byte[] readUrl(String url) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(url, out);
		return out.toByteArray();
	}

	/** HTTP GET，保存到文件 */
	public static final void saveUrl(String url, File file) throws IOException {
		// Creates missing folders such as imageDir before the stream opens. If they already exist,
		// mkdirs just returns false.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			copy(url, out);
		}
	}

	private static void copy(String url, OutputStream out) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop. Each pass writes only
			// the n bytes actually read.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
	}
}

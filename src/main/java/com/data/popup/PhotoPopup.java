/*
 * Shows a slideshow ad popup inside the given activity, built from a JSON array of items whose
 * image files are read from PopupConfig.imageDir by the last segment of each imgurl. The
 * constructor resolves the image paths and inflates one of two layouts, and show2 must then be
 * called to size the window, build the indicator dots, wire the listeners and start
 * CloseCountDown. Horizontal swipes step between images, a tap acts on the current item by
 * downloading its app or opening its link in another activity, and SlideTask with SlideHandler
 * move the show forward through the handler. currentIndex, imagePaths and indicators are the state
 * these paths share.
 */
package com.data.popup;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.main.tools.Soft;
import android.main.tools.ToolUtils;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.data.R;
import com.data.surces.LayoutInflaterUtil;
import com.data.surces.PluginContext;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PhotoPopup implements View.OnClickListener,
		View.OnTouchListener, Animation.AnimationListener {
	private String targetClassName = "com.data.popup.PopupActivity";// 广告点击后跳到网页的activity类路径
	/** 落点 x坐标 */
	float downX;
	/** 图片切换器 */
	ImageSwitcher switcher;
	/** 自动轮播计时器 */
	Timer timer = new Timer();
	/** 图片指示点 */
	ImageView[] indicators;
	/** 图片索引 */
	int currentIndex;
	/** 计时器是否启动 */
	boolean timerStarted = false;

	/**
	 * The host activity: it receives the content view, its window is resized, and it is finished
	 * on close or on a button release.
	 */
	Activity activity;
	PluginContext context;
	/** 广告类型 */
	int layoutStyle;
	/** 弹窗布局 */
	private View contentView;

	/**
	 * Screen dimensions from ToolUtils.getScreenSize; show2 compares them to choose landscape or
	 * portrait sizing.
	 */
	private float screenWidth;
	private float screenHeight;
	/**
	 * Created once per popup; a TimerTask can be scheduled only once, so timerStarted guards its
	 * single schedule in CloseCountDown.
	 */
	TimerTask slideTask = new SlideTask(this);
	/**
	 * Receives the task's messages so that showNext runs on the handler's looper thread, not on
	 * the Timer's thread.
	 */
	Handler slideHandler = new SlideHandler(this);

	/**
	 * One local path per item, in the same order as items, so a single index selects both the
	 * image and its JSON item.
	 */
	String[] imagePaths;
	JSONArray items;
	String source;
	/**
	 * Entries are read as Maps by ButtonTouchListener, whose path value names a file to open.
	 */
	List files;
	
	/**
	 * 按钮触摸监听，松开时打开文件列表中的文件
	 */
	View.OnTouchListener buttonTouchListener = new ButtonTouchListener(this);

	/**
	 * Null or empty items return early, and any exception is caught silently; either way
	 * imagePaths and contentView stay null.
	 */
	public PhotoPopup(PluginContext context, Activity activity,JSONArray items, int layoutStyle, String source) {
		try {
			this.context = context;
			this.activity = activity;
			this.layoutStyle = layoutStyle;
			this.items = items;
			this.source = source;
			if(items==null||items.length()<=0)
			{
				return;
			}
			imagePaths = new String[items.length()];
			for (int i = 0; i < items.length(); i++) {
					JSONObject item =(JSONObject) items.get(i);
					String url=item.getString("imgurl");
					// Keeps only the text after the last slash: for .../ads/banner.jpg the local
					// path is PopupConfig.imageDir plus banner.jpg; a url with no slash is used
					// whole, since lastIndexOf gives -1.
					String imgPath = url.substring(url.lastIndexOf("/")+1);
					imagePaths[i] = PopupConfig.imageDir+imgPath;
			}
			float[] screenSize = ToolUtils.getScreenSize(activity);
			screenWidth = screenSize[0];
			screenHeight = screenSize[1];
			// Style 0 inflates show_photo3; any other value inflates show_photo4, which show2
			// expects to hold the open and cancel buttons.
			if (layoutStyle == 0) {
				contentView = LayoutInflaterUtil.inflateLayout(context,context.getPackageName() + ":layout/show_photo3",context.getPackageName());
			} else {
				contentView = LayoutInflaterUtil.inflateLayout(context,context.getPackageName() + ":layout/show_photo4",context.getPackageName());
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 高亮显示点
	 */
	private void highlightIndicator(int selectedIndex) {
		// 高亮显示点
		for (int i = 0; i < imagePaths.length; i++) {
			// Only the dot at selectedIndex gets bb and every other dot gets hh. This needs
			// indicators to be filled by show2 first.
			if (i == selectedIndex) {
				indicators[i].setBackgroundResource(R.drawable.bb);
			} else {
				indicators[i].setBackgroundResource(R.drawable.hh);
			}
		}
	}

	/**
	 * 显示下一张
	 */
	final void showNext() {
		switcher.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.right_in));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.lift_out));
		// The index advances before loading, so callers must keep currentIndex below the last
		// index; onTouch checks this, and SlideHandler resets it to -1 so it wraps to 0.
		currentIndex++;
		Bitmap bitmap = ToolUtils.loadBitmap(imagePaths[currentIndex]);
		Bitmap newbitmap = ToolUtils.processBitmap(bitmap);
		BitmapDrawable bd = new BitmapDrawable(newbitmap);
		switcher.setBackgroundDrawable(bd);
		highlightIndicator(currentIndex);
		try {
			JSONObject item =(JSONObject) items.get(currentIndex);
			// A report is sent only while num_oper key "2" holds 0, after which the key is set to
			// 1; a missing key reads as -1 and sends nothing.
			SharedPreferences sp = activity.getSharedPreferences("num_oper",Activity.MODE_PRIVATE);
			int reportState = sp.getInt("2", -1);
			if(item.has("whatadv")&&reportState==0){
				StatReporter stReporter = new StatReporter(activity);//发送统计数据
				Soft sd=new Soft();
				sd.setSid(item.getString("id"));
				sd.setSindex(item.getString("lsindex"));
				stReporter.report(sd, item.getInt("whatadv")+"");
				sp.edit().putInt("2", 1).commit();
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * 显示上一张
	 */
	final void showPrevious() {
		switcher.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.left_in));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.right_out));
		// Callers must keep currentIndex above 0 before this decrement; onTouch checks this before
		// calling.
		currentIndex--;
		Bitmap bitmap = ToolUtils.loadBitmap(imagePaths[currentIndex]);
		Bitmap newbitmap = ToolUtils.processBitmap(bitmap);
		BitmapDrawable bd = new BitmapDrawable(newbitmap);
		switcher.setBackgroundDrawable(bd);
		highlightIndicator(currentIndex);
	}

	/**
	 * Must run only after the constructor has found items, because it reads imagePaths and
	 * contentView; it shows the first image and starts the close countdown.
	 */
	public final void show2() {
		// 将布局显示到界面；先于窗口大小设置，对话框窗口装载布局时会把大小重置为自适应
		activity.setContentView(contentView);
		// 判断手机的显示方向
		Display display = activity.getWindowManager().getDefaultDisplay();

		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		Bitmap bitmap;
		// 横排
		if (screenWidth > screenHeight
				|| context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape: the window becomes a square of 80% of the screen height, so a height of
			// 720 gives 576 by 576.
			params.width = (int) (screenHeight * 0.8);
			params.height = (int) (screenHeight * 0.8);
			bitmap = ToolUtils.processBitmap(ToolUtils.loadBitmap(imagePaths[0]));
			bitmap = ToolUtils.scaleBitmap(bitmap, display.getHeight() - 60,
					display.getWidth() / 2);
		}
		// 竖排
		else {
			// Portrait: the window becomes a square of 80% of the screen width, so a width of 1080
			// gives 864 by 864.
			params.width = (int) (screenWidth * 0.8);
			params.height = (int) (screenWidth * 0.8);
			bitmap = ToolUtils.processBitmap(ToolUtils.loadBitmap(imagePaths[0]));
			bitmap = ToolUtils.scaleBitmap(bitmap, display.getWidth() - 60,
					display.getHeight() / 2);
		}

		// Half dim amount for the content behind the window, while the window itself stays fully
		// opaque.
		params.dimAmount = 0.5f;
		params.alpha = 1.0f;
		activity.getWindow().setAttributes(params);

		// The switcher takes this popup as its touch listener, so every swipe and tap on the image
		// goes through onTouch.
		switcher = contentView.findViewById(R.id.imageSwitcher1);
		// 给ImageSwitcher绑定一个ViewFactory
		switcher.setFactory(new ImageViewFactory(this));

		// 滑动切换图片
		switcher.setOnTouchListener(this);

		LinearLayout top = contentView.findViewById(R.id.viewGroup);
		// 创建显示图片个数的点
		indicators = new ImageView[imagePaths.length];

		ImageView close = contentView.findViewById(R.id.close);
		// Stays hidden until CloseCountDown finishes four seconds later.
		close.setVisibility(View.GONE);
		close.setOnClickListener(this);
		// 样式1：打开(tag 1)和取消(tag 0)按钮
		if (layoutStyle != 0) {
			View open = contentView.findViewById(R.id.open);
			View cancel = contentView.findViewById(R.id.cancel);
			open.setTag(1);
			cancel.setTag(0);
			open.setOnTouchListener(buttonTouchListener);
			cancel.setOnTouchListener(buttonTouchListener);
		}

		// 创建指示点
		for (int i = 0; i < imagePaths.length; i++) {

			// Each dot is 20 by 20 with 6 left and right margins and 15 below; highlightIndicator
			// sets its drawable.
			ImageView imageView = new ImageView(context);

			indicators[i] = imageView;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					20, 20);
			layoutParams.rightMargin = 6;
			layoutParams.leftMargin = 6;
			layoutParams.bottomMargin = 15;

			top.addView(imageView, layoutParams);
		}

		// The first image is set directly rather than through showNext, so currentIndex stays 0
		// and no report is sent for it.
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		switcher.setBackgroundDrawable(bd);
		// 高亮显示点
		highlightIndicator(0);
		// Starting the countdown also starts auto-sliding once under three seconds remain.
		new CloseCountDown(this,close).start();
	}

	@Override
	public final void onAnimationEnd(Animation arg0) {
	}

	@Override
	public final void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public final void onAnimationStart(Animation arg0) {
	}

	@Override
	public final void onClick(View v) {
		// Closing stops the auto-slide task and its timer thread, clears PopupConfig.isShowing
		// and finishes the activity.
		new AdLauncher(context, activity, layoutStyle, source, 2).show();
		v.setVisibility(View.INVISIBLE);
		slideTask.cancel();
		timer.cancel();
		PopupConfig.isShowing= false;
		activity.finish();
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Returns true for down and move events so the switcher keeps getting the gesture; only a
		// tap returns false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float lastX = event.getX();
			/** 若是点击动作 */
			if (Math.abs(lastX - downX) < 20) {
				try {
					JSONObject item =(JSONObject) items.get(currentIndex);
					//whatadv=0：下载软件
					//其他值：打开链接地址
					if(item.getInt("whatadv")==0){
		            	if(ToolUtils.isNetworkAvailable(activity)){//网络可用
		            		Soft sd=new Soft();
		    				sd.setSid(item.getString("id"));
		    				sd.setSname(item.getString("name"));
		    				sd.setPck(item.getString("pck"));
		    				sd.setSindex(item.getString("lsindex"));
		    				sd.setDownload(item.getString("apkurl"));
		    				sd.setIconUrl(item.getString("icon"));
							sd.setFirstpush("pop");
		    				StatReporter stReporter = new StatReporter(activity);
		    				stReporter.download(sd);
		            	}else{
		            		Toast.makeText(activity, "当前无网络链接!", Toast.LENGTH_SHORT).show();
		            	} 
					}else{
						//打开链接地址
						String url=item.getString("linkurl");
						// An empty linkurl starts nothing.
						if(url!=null&&!"".equals(url)){
							 String id=item.getString("id");
				   	        String lsindex=item.getString("lsindex");
				   	        Intent intent = new Intent();
				   	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				   	        intent.putExtra("url", url);
				   	        intent.putExtra("id", id);
				   	        intent.putExtra("index", lsindex);
				   	        intent.setClassName(activity, targetClassName);
				   	        activity.startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}else {
				// 从左向右滑动
				if (lastX > downX && currentIndex > 0) {
					showPrevious();
				}

				// 从右向左滑动
				if (lastX < downX && currentIndex < imagePaths.length - 1) {
					showNext();
				}
			}
			break;
		}
		return true;
	}

}

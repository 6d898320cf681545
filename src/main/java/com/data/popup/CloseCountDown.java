/*
 * Four-second countdown, ticking each second, that starts the owner's auto-slide timer once under
 * three seconds remain and reveals the given close view when it finishes.
 */
package com.data.popup;

import android.os.CountDownTimer;
import android.view.View;

/***
 * 
 *倒计时：结束后显示关闭按钮，期间启动图片自动轮播
 *
 */
public final class CloseCountDown extends CountDownTimer {
	final PhotoPopup owner;
	private final View v;

	public CloseCountDown(PhotoPopup photoPopup,View v) {
		super(4000, 1000);
		owner = photoPopup;
		this.v=v;
	}

	@Override
	public final void onFinish() {
		v.setVisibility(View.VISIBLE);
		this.cancel();
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// The flag keeps the same TimerTask from being scheduled twice; slides then follow every
		// 3000 ms.
		if (millisUntilFinished < 3000 && !owner.timerStarted) {
			owner.timerStarted = true;
			owner.timer.schedule(owner.slideTask, 1000, 3000);
		}
	}
}

/*
 * Timer task that, on the Timer's thread, sends message 0 to the owner's slideHandler so the slide
 * runs on that handler's thread.
 */
package com.data.popup;

import java.util.TimerTask;

final class SlideTask extends TimerTask {
	final PhotoPopup owner;

	SlideTask(PhotoPopup photoPopup) {
		this.owner = photoPopup;
	}

	@Override
	public final void run() {
		owner.slideHandler.sendEmptyMessage(0);
	}

}

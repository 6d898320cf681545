package com.data.popup;

import android.os.Handler;
import android.os.Message;

final class SlideHandler extends Handler {
	final PhotoPopup owner;

	SlideHandler(PhotoPopup photoPopup) {
		this.owner = photoPopup;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Steps forward until the last image, then back one. After that, the last two images
		// alternate on each tick.
		if (owner.currentIndex < owner.imagePaths.length - 1) {
			owner.showNext();
		} else {
			owner.showPrevious();
		}
	}

}

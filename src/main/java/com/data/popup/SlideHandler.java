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
		// Steps forward until the last image, then goes on from the first.
		if (owner.currentIndex < owner.imagePaths.length - 1) {
			owner.showNext();
		} else {
			owner.currentIndex = -1;
			owner.showNext();
		}
	}

}

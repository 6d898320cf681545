/*
 * Supplies child views for the popup's ImageSwitcher: each call builds an ImageView in the owner's
 * activity that fills its FrameLayout parent and center-crops its image.
 */
package com.data.popup;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

final class ImageViewFactory implements ViewSwitcher.ViewFactory {
	final PhotoPopup owner;

	ImageViewFactory(PhotoPopup photoPopup) {
		owner = photoPopup;
	}

	@Override
	public final View makeView() {
		ImageView imageView = new ImageView(owner.activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		return imageView;
	}

}

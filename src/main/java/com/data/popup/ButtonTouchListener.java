/*
 * Touch handler for the popup's open and cancel buttons: a press dims the button, and a release
 * restores it, opens every listed file when the tag is 1, then finishes the activity.
 */
package com.data.popup;

import android.content.Intent;
import android.main.tools.ToolUtils;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.Map;

final class ButtonTouchListener implements View.OnTouchListener{
	final PhotoPopup owner;

	ButtonTouchListener(PhotoPopup photoPopup) {
		this.owner = photoPopup;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()== MotionEvent.ACTION_DOWN){
			v.getBackground().setAlpha(150);
		}
		else if(event.getAction()== MotionEvent.ACTION_UP){
			v.getBackground().setAlpha(255);
			// Tag 1 marks the open button and tag 0 the cancel button; both tags are set in
			// PhotoPopup.show2.
			if((Integer)v.getTag()==1){
				for(int i=0;i<owner.files.size();i++){
					String path=((Map)owner.files.get(i)).get("path").toString();
					Intent intent = ToolUtils.getOpenFileIntent(new File(path));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					owner.activity.startActivity(intent);
				}
			}
			owner.activity.finish();
		}
		return true;
	}

}

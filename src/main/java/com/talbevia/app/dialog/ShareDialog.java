/*
 * Keeps dialog-style calls but shows no window of its own. The constructors ignore their
 * arguments, getWindow and setGravity return the same object unchanged, and show passes the stored
 * Share to BaseApplication.showShare.
 */
package com.talbevia.app.dialog;

import android.content.Context;

import com.talbevia.app.api.Share;
import com.talbevia.app.base.BaseApplication;

public class ShareDialog {

	private Share mShare;
	
	public ShareDialog(Context context, int theme) {
		
	}

	public ShareDialog(Context context) {
		
	}

	public ShareDialog getWindow() {
		return this;
	}

	public ShareDialog setGravity(int gravity) {
		return this;
	}

	public void setShareContent(Share share){
		mShare = share;
	}
	
	
	public void show() {
		BaseApplication.getInstance().showShare(mShare);
	}

	
}

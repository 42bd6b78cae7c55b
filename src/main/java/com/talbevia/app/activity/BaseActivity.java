/*
 * Base for the app's screens. It registers each activity with ActivityHelper for its whole
 * lifetime and reports resume and pause to the analytics agent. It also owns one loading dialog,
 * built lazily, that subclasses show and hide around their work.
 */
package com.talbevia.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {

	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before teardown so its window does not outlive the activity.
		// Requests registered under this activity are cancelled with it as the key.
		dismissProgressDialog();
		ActivityHelper.popActivity(this);
		BaseApplication.getHttpManager().cancel(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计时长
		MobclickAgent.onPause(this);
	}

	public void showProgressDialog() {
		// The dialog is created on first use only and then reused. It is checked again in case
		// creation produced no dialog.
		if (mProgressDialog == null) {
			mProgressDialog = AppUtils.createLoadingDialog(this);
		}
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			// hide keeps the dialog for the next show, while dismiss is kept for teardown in
			// onDestroy.
			mProgressDialog.hide();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}

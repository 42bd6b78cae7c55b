/*
 * Settings screen that links to the account and about pages, shows and clears the size of the
 * app's cache directory, and logs the user out. Clearing the cache and logging out each ask for
 * confirmation in a dialog first. Logout clears the stored login flag and default HTTP headers
 * before sending the logout request. On success it returns to the main screen with index 0 and
 * closes this screen.
 */
package com.talbevia.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Response;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.request.LogoutRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.util.Utils;

import java.io.File;

public class SettingActivity extends BaseActivity {

	/**
	 * Shows the formatted cache size. It is set in onCreate and refreshed after the cache is
	 * cleared.
	 */
	private TextView mTxtSize;

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnAccountOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SettingActivity.this, AccountActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnAboutOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the about page in the in-app web screen, passing its title and address as
			// extras.
			Intent intent = new Intent(SettingActivity.this, WebActivity.class);
			intent.putExtra("title", getString(R.string.about_me));
			intent.putExtra("url", "https://m.storefront.example/about");
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnClearOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
			builder.setMessage(R.string.ask_clear_cache);
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					File dir = AppUtils.getCacheDirectory(SettingActivity.this);
					Utils.deleteFile(dir);
					// The directory is measured again after deleting, so the label shows what
					// actually remains rather than assuming zero.
					long fileSize = Utils.getFileSize(dir);
					mTxtSize.setText(Utils.formatFileSize(fileSize));
				}
			});
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
		}
	};

	private View.OnClickListener mBtnLogoutOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
			builder.setMessage(R.string.ask_logout);
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Local login state and default headers are cleared before the request is
					// sent. If the request then fails, the app is still logged out locally. The
					// progress dialog covers the wait.
					BaseApplication.getConfigManager().setLogined(false);
					BaseApplication.getHttpManager().removeDefaultHeaders();
					showProgressDialog();
					LogoutRequest request = new LogoutRequest();
					request.setListener(mOnLogoutFinishedListener);
					request.send(SettingActivity.this);
				}
			});
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
		}
	};

	private LogoutRequest.OnFinishedListener mOnLogoutFinishedListener = new LogoutRequest.OnFinishedListener() {

		@Override
		public void onFailure(Response response) {
			// On failure the user stays on this screen, although local login state was already
			// cleared.
			AppUtils.handleErrorResponse(SettingActivity.this, response);
			hideProgressDialog();
		}

		@Override
		public void onSuccess(Response response) {
			AppUtils.showToast(SettingActivity.this, response.getMessage());

			// CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity and
			// hands it this intent through onNewIntent, instead of starting a new one. Index 0
			// rides along as an extra.
			Intent intent = new Intent(SettingActivity.this, MainActivity.class);
			intent.putExtra("index", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);

			hideProgressDialog();
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		LinearLayout btnAccount = findViewById(R.id.btn_account);
		btnAccount.setOnClickListener(mBtnAccountOnClickListener);

		LinearLayout btnAbout = findViewById(R.id.btn_about);
		btnAbout.setOnClickListener(mBtnAboutOnClickListener);

		LinearLayout btnClear = findViewById(R.id.btn_clear);
		btnClear.setOnClickListener(mBtnClearOnClickListener);

		Button btnLogout = findViewById(R.id.btn_logout);
		btnLogout.setOnClickListener(mBtnLogoutOnClickListener);

		mTxtSize = findViewById(R.id.txt_size);

		// The cache size is computed synchronously on the UI thread each time the screen is
		// created.
		long fileSize = Utils.getFileSize(AppUtils.getCacheDirectory(this));
		mTxtSize.setText(Utils.formatFileSize(fileSize));
	}
}

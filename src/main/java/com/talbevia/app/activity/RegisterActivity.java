/*
 * Runs a phone sign-up screen in two server steps: a verification code request for the entered
 * number, then a registration request carrying number, code and password. A successful code
 * request locks the phone field and code button and starts a 60-second countdown, driven by a
 * Handler that reposts CountdownTask every second until the minute has passed, then unlocks both.
 * Each request shows a progress dialog that its listener hides on either outcome. A successful
 * registration broadcasts ActionType.UPDATE_LOGIN, returns RESULT_OK and closes the screen, and
 * onDestroy removes any pending countdown post.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Response;
import com.talbevia.app.api.Session;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.GetVerifyCodeRequest;
import com.talbevia.app.request.RegisterRequest;
import com.talbevia.app.util.AppUtils;

public class RegisterActivity extends BaseActivity {

	private ImageView mBtnShow;
	private TextView mBtnCode;
	private EditText mEditPhone;
	private EditText mEditCode;
	private EditText mEditPassword;

	private Handler mCountdownHandler;
	private CountdownTask mCountdownTask;
	/**
	 * Wall-clock time of the last successful code request. CountdownTask measures elapsed time
	 * from it rather than counting ticks, so a late handler post still shows the right remaining
	 * seconds.
	 */
	private long mCountdownStartTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		mCountdownHandler = new Handler();
		mCountdownTask = new CountdownTask();

		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mEditPhone = findViewById(R.id.edit_phone);
		mEditCode = findViewById(R.id.edit_code);
		mEditPassword = findViewById(R.id.edit_password);

		mBtnCode = findViewById(R.id.btn_code);
		mBtnCode.setOnClickListener(mBtnCodeOnClickListener);

		mBtnShow = findViewById(R.id.btn_show);
		mBtnShow.setOnClickListener(mBtnShowOnClickListener);

		Button btnRegister = findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(mBtnRegisterOnClickListener);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending task stops the countdown from touching views after the activity is
		// gone; without it the handler would keep reposting for up to a minute.
		mCountdownHandler.removeCallbacks(mCountdownTask);
		super.onDestroy();
	}

	private class CountdownTask implements Runnable {
		@Override
		public void run() {
			long elapsed = System.currentTimeMillis() - mCountdownStartTime;
			if (elapsed < 60000) {
				// Example: 2500 ms elapsed gives 60 - 2 = 58 seconds shown, and 59999 ms gives 1;
				// the next post after 60000 ms falls to the else branch.
				int seconds = 60 - (int) (elapsed / 1000);
				mBtnCode.setText(getString(R.string.second_unit, seconds));
				// The task reposts itself, so the chain ends only when elapsed reaches 60000 ms or
				// onDestroy removes it.
				mCountdownHandler.postDelayed(this, 1000);
			} else {
				// With the countdown over, the phone field and code button come back, so the user
				// can ask for a new code, possibly for a different number.
				mBtnCode.setEnabled(true);
				mEditPhone.setEnabled(true);
				mBtnCode.setText(R.string.get_code);
			}
		}
	}

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnCodeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only emptiness after trimming is checked here; the format of the number is not.
			String phone = mEditPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				AppUtils.showAlertDialog(RegisterActivity.this,
						R.string.phone_hint);
				return;
			}
			showProgressDialog();
			GetVerifyCodeRequest request = new GetVerifyCodeRequest();
			request.setType("register");
			request.setMobile(phone);
			request.setListener(mOnGetVerifyCodeFinishedListener);
			request.send(RegisterActivity.this);
		}
	};

	private GetVerifyCodeRequest.OnFinishedListener mOnGetVerifyCodeFinishedListener = new GetVerifyCodeRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(RegisterActivity.this, response);
			hideProgressDialog();
		}

		@Override
		public void onSuccess(Response response) {
			AppUtils.showToast(RegisterActivity.this, response.getMessage());
			// Locking the phone field keeps the number the code was sent to from changing before
			// registering, since registration reads the phone from this same field.
			mBtnCode.setEnabled(false);
			mEditPhone.setEnabled(false);
			mEditCode.requestFocus();
			mCountdownStartTime = System.currentTimeMillis();
			// Clearing any earlier post first keeps a single countdown chain running if another
			// success arrives while one is active.
			mCountdownHandler.removeCallbacks(mCountdownTask);
			mCountdownHandler.postDelayed(mCountdownTask, 1000);
			hideProgressDialog();
		}
	};

	private View.OnClickListener mBtnShowOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean selected = !mBtnShow.isSelected();
			mBtnShow.setSelected(selected);
			mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT
					| (selected ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							: InputType.TYPE_TEXT_VARIATION_PASSWORD));
		}
	};

	private View.OnClickListener mBtnRegisterOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The phone number is sent as the username.
			String username = mEditPhone.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				AppUtils.showAlertDialog(RegisterActivity.this,
						R.string.phone_hint);
				return;
			}
			String code = mEditCode.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				AppUtils.showAlertDialog(RegisterActivity.this,
						R.string.code_hint);
				return;
			}
			// The password is trimmed like the other fields, so leading or trailing spaces are
			// never sent.
			String password = mEditPassword.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				AppUtils.showAlertDialog(RegisterActivity.this,
						R.string.password_hint);
				return;
			}
			showProgressDialog();
			RegisterRequest request = new RegisterRequest();
			request.setUsername(username);
			request.setCaptcha(code);
			request.setPassword(password);
			request.setListener(mOnRegisterFinishedListener);
			request.send(RegisterActivity.this);
		}
	};

	private RegisterRequest.OnFinishedListener mOnRegisterFinishedListener = new RegisterRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(RegisterActivity.this, response);
			hideProgressDialog();
		}

		@Override
		public void onSuccess(Response response, Session session) {
			AppUtils.showToast(RegisterActivity.this, response.getMessage());
			// Other receivers of UPDATE_LOGIN can refresh their login state from this broadcast;
			// the Session argument is not used here.
			Intent intent = new Intent(ActionType.UPDATE_LOGIN);
			sendBroadcast(intent);
			hideProgressDialog();
			setResult(RESULT_OK);
			finish();
		}
	};
}

/*
 * Resets a password in two server steps: request a verification code for the typed phone number
 * with type "reset_password", then send phone, code and new password together. A successful code
 * request locks the phone field and the code button and starts CountdownTask, which reposts itself
 * every second on mCountdownHandler, shows the remaining seconds and unlocks both controls 60
 * seconds after mCountdownStartTime. onDestroy removes any pending tick. A successful reset shows
 * the server message and closes the screen.
 */
package com.talbevia.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Response;
import com.talbevia.app.request.GetVerifyCodeRequest;
import com.talbevia.app.request.ResetPasswordRequest;
import com.talbevia.app.util.AppUtils;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {
    private EditText mEditPhone;
    private EditText mEditCode;
    private EditText mEditPassword;

    private TextView mBtnCode;

    /**
     * Wall-clock start of the countdown; the remaining time is derived from elapsed time rather
     * than by counting ticks, so late ticks do not stretch the 60 seconds.
     */
    private long mCountdownStartTime;
    private Handler mCountdownHandler;
    private CountdownTask mCountdownTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        mCountdownHandler = new Handler();
        mCountdownTask = new CountdownTask();

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mEditPhone = findViewById(R.id.edit_phone);
        mEditCode = findViewById(R.id.edit_code);
        mEditPassword = findViewById(R.id.edit_password);

        mBtnCode = findViewById(R.id.btn_code);
        mBtnCode.setOnClickListener(mBtnCodeOnClickListener);

        Button btnReset = findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(mBtnResetOnClickListener);
    }

    @Override
    protected void onDestroy() {
        // Drops any queued tick; without this the self-reposting task would keep updating views of
        // a destroyed activity.
        mCountdownHandler.removeCallbacks(mCountdownTask);
        super.onDestroy();
    }

    /**
     * 返回
     */
    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 获取验证码
     */
    private View.OnClickListener mBtnCodeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Input is trimmed, so a phone field of only spaces counts as empty and triggers the
            // alert instead of a request.
            String phone = mEditPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                AppUtils.showAlertDialog(ForgetPasswordActivity.this, R.string.phone_hint);
                return;
            }

            showProgressDialog();
            GetVerifyCodeRequest request = new GetVerifyCodeRequest();
            request.setMobile(phone);
            request.setType("reset_password");
            request.setListener(mOnGetVerifyCodeFinishedListener);
            request.send(ForgetPasswordActivity.this);
        }
    };

    private GetVerifyCodeRequest.OnFinishedListener mOnGetVerifyCodeFinishedListener =
            new GetVerifyCodeRequest.OnFinishedListener() {
                @Override
                public void onFailure(Response response) {
                    AppUtils.handleErrorResponse(ForgetPasswordActivity.this, response);
                    hideProgressDialog();
                }

                @Override
                public void onSuccess(Response response) {
                    AppUtils.showToast(ForgetPasswordActivity.this, response.getMessage());
                    // Locking the phone field keeps the number the code was sent to unchanged
                    // until the countdown unlocks it.
                    mBtnCode.setEnabled(false);
                    mEditPhone.setEnabled(false);
                    mEditCode.requestFocus();

                    mCountdownStartTime = System.currentTimeMillis();
                    // Removing first ensures only one chain of ticks runs, even if a second
                    // success arrives while a countdown is active.
                    mCountdownHandler.removeCallbacks(mCountdownTask);
                    // The first tick comes one second after the code is sent, so the button label
                    // first changes to the seconds left at that point.
                    mCountdownHandler.postDelayed(mCountdownTask, 1000L);

                    hideProgressDialog();
                }
            };

    /**
     * 重置密码
     */
    private View.OnClickListener mBtnResetOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fields are checked in order phone, code, password; the first empty one shows its
            // alert and no request is sent.
            String phone = mEditPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                AppUtils.showAlertDialog(ForgetPasswordActivity.this, R.string.phone_hint);
                return;
            }

            String code = mEditCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                AppUtils.showAlertDialog(ForgetPasswordActivity.this, R.string.code_hint);
                return;
            }

            String password = mEditPassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                AppUtils.showAlertDialog(ForgetPasswordActivity.this, R.string.password_hint);
                return;
            }

            showProgressDialog();
            ResetPasswordRequest request = new ResetPasswordRequest();
            request.setMobile(phone);
            request.setCaptcha(code);
            request.setPassword(password);
            request.setListener(mOnResetPasswordFinishedListener);
            request.send(ForgetPasswordActivity.this);
        }
    };

    private ResetPasswordRequest.OnFinishedListener mOnResetPasswordFinishedListener =
            new ResetPasswordRequest.OnFinishedListener() {
                @Override
                public void onFailure(Response response) {
                    AppUtils.handleErrorResponse(ForgetPasswordActivity.this, response);
                    hideProgressDialog();
                }

                @Override
                public void onSuccess(Response response) {
                    AppUtils.showToast(ForgetPasswordActivity.this, response.getMessage());
                    hideProgressDialog();

                    finish();
                }
            };

    /**
     * 倒计时
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            // For example, 2,500 ms elapsed gives 2,500 / 1,000 = 2, so 60 - 2 = 58 is shown; at
            // 59,999 ms it shows 1, and from 60,000 ms the else branch unlocks the controls.
            long time = System.currentTimeMillis() - mCountdownStartTime;
            if (time < 60000L) {
                int second = 60 - (int) (time / 1000L);
                mBtnCode.setText(getString(R.string.second_unit, second));

                // Reposts itself; the chain ends only through the else branch or the
                // removeCallbacks call in onDestroy.
                mCountdownHandler.postDelayed(this, 1000L);
            } else {
                mBtnCode.setEnabled(true);
                mEditPhone.setEnabled(true);
                mBtnCode.setText(R.string.get_code);
            }
        }
    }
}

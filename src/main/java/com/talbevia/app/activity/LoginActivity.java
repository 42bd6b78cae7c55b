/*
 * Sign-in screen that checks the agreement checkbox, account and password in that order before
 * sending a login request, with a progress dialog covering the request. Success shows the server
 * message, broadcasts a login-state change and closes the screen; failure hands the response to
 * the shared error handler. The screen also opens registration, password recovery and two document
 * pages, and closes itself when registration reports success.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Response;
import com.talbevia.app.api.Session;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.LoginRequest;
import com.talbevia.app.util.AppUtils;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {

    /**
     * Request code for the registration screen, matched again in onActivityResult.
     */
    public static final int REQUEST_REGISTER = 1;
    /**
     * Follows this screen's checkbox, which the layout shows checked, so it starts true and login
     * is allowed until the box is unchecked.
     */
    private boolean mAgreed = true;

    private EditText mEditAccount;
    private EditText mEditPassword;

    /**
     * Keeps mAgreed in step with the checkbox so the login click can read it without looking up
     * the view.
     */
    private CompoundButton.OnCheckedChangeListener mChkAgreeOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mAgreed = isChecked;
        }
    };

    /**
     * One listener serves both document links; it tells them apart by view id and opens the same
     * HtmlActivity with a different "fun" extra for each.
     */
    private View.OnClickListener mTxtLinkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.t_view2) {
                Intent intent = new Intent(LoginActivity.this, HtmlActivity.class);
                intent.putExtra("fun", "xieyi");
                startActivity(intent);
            }
            if(v.getId() == R.id.t_view4) {
                Intent intent = new Intent(LoginActivity.this, HtmlActivity.class);
                intent.putExtra("fun", "yinsi");
                startActivity(intent);
            }
        }
    };


    /**
     * 标题栏返回按钮点击事件
     */
    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 注册按钮点击事件
     */
    private View.OnClickListener mBtnRegisterOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivityForResult(intent, REQUEST_REGISTER);
        }
    };

    /**
     * 忘记密码按钮点击事件
     */
    private View.OnClickListener mBtnForgetOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
            startActivity(intent);
        }
    };

    /**
     * 登录按钮点击事件
     */
    private View.OnClickListener mBtnLoginOnClickListener = new View.OnClickListener() {
        // The agreement check runs first, so an unchecked box is reported even when both fields
        // are empty.
        @Override
        public void onClick(View v) {
            String account = mEditAccount.getText().toString().trim();
            if(!mAgreed) {
                AppUtils.showAlertDialog(LoginActivity.this, R.string.account_agree);
                return;
            }
            if (TextUtils.isEmpty(account)) {
                AppUtils.showAlertDialog(LoginActivity.this, R.string.account_hint);
                return;
            }

            // The password is trimmed like the account, so input made only of spaces counts as
            // empty and stops the request.
            String password = mEditPassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                AppUtils.showAlertDialog(LoginActivity.this, R.string.password_hint);
                return;
            }

            // The dialog is shown before sending and hidden only in the finish callbacks, so each
            // outcome path must call hideProgressDialog.
            showProgressDialog();
            LoginRequest request = new LoginRequest();
            request.setUsername(account);
            request.setPassword(password);
            // The listener is set before send so that the result is delivered to this screen's
            // callbacks.
            request.setListener(mOnLoginFinishedListener);
            request.send(LoginActivity.this);
        }
    };

    /**
     * 登录结果回调
     */
    private LoginRequest.OnFinishedListener mOnLoginFinishedListener = new LoginRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(LoginActivity.this, response);
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response, Session session) {
            // The toast text comes from the server response.
            AppUtils.showToast(LoginActivity.this, response.getMessage());

            // 发出登录状态更新广播
            Intent intent = new Intent(ActionType.UPDATE_LOGIN);
            // The broadcast lets other screens that listen for the login action refresh their
            // state before this screen closes.
            sendBroadcast(intent);

            // 退出页面
            hideProgressDialog();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // 标题栏返回按钮
        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        // 注册按钮
        TextView btnRegister = findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(mBtnRegisterOnClickListener);

        // 忘记密码按钮
        TextView btnForget = findViewById(R.id.btn_forget);
        btnForget.setOnClickListener(mBtnForgetOnClickListener);

        // 登录按钮
        Button btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(mBtnLoginOnClickListener);

        // 账号输入框
        mEditAccount = findViewById(R.id.edit_account);

        // 密码输入框
        mEditPassword = findViewById(R.id.edit_password);

        // 是否同意协议
        CheckBox chkAgree = findViewById(R.id.c_box);
        // 《用户服务协议》
        TextView txtAgreement = findViewById(R.id.t_view2);
        // 《用户隐私政策》
        TextView txtPrivacy = findViewById(R.id.t_view4);

        chkAgree.setOnCheckedChangeListener(mChkAgreeOnCheckedChangeListener);
        txtAgreement.setOnClickListener(mTxtLinkOnClickListener);
        txtPrivacy.setOnClickListener(mTxtLinkOnClickListener);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration closes the screen; a cancelled one leaves the user here
        // to log in.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_REGISTER) {
                // 注册成功退出页面
                finish();
            }
        }
    }
}

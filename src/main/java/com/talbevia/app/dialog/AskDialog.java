/*
 * Collects a phone number and question text, checks both, and sends them as a publish-ask request,
 * then closes itself. Values passed to setPhone and setContent are copied into the fields only in
 * onCreate, so they must be set before the dialog is first shown. On success the response message
 * is shown and UPDATE_COMMENT is broadcast so receivers can refresh. Failures go to the shared
 * error handler.
 */
package com.talbevia.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;

import com.talbevia.app.R;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.PublishAskRequest;
import com.talbevia.app.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AskDialog extends Dialog {

	private EditText mEditPhone;
	private EditText mEditContent;
	private String mId;
	private String mType;
	/**
	 * Prefill text is held here until onCreate creates the fields. Null leaves the field as the
	 * layout defines it.
	 */
	private String mStrEditPhone = null;
	private String mStrEditContent = null;
	
	public AskDialog(Context context) {
		super(context);
	}

	public AskDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Call this before the user submits, because publishAsk reads mId when it builds the request.
	 */
	public void setCommentRelated(String id, String type) {
		mId = id;
		mType = type;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ask);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		findViewById(R.id.btn_cancel).setOnClickListener(mBtnCancelOnClickListener);
		findViewById(R.id.btn_submit).setOnClickListener(mBtnSubmitOnClickListener);
		mEditPhone = findViewById(R.id.edit_phone);
		mEditContent = findViewById(R.id.edit_content);
		if(mStrEditPhone!=null){
			mEditPhone.setText(mStrEditPhone);
		}
		if(mStrEditContent!=null){
			mEditContent.setText(mStrEditContent);
		}
	}

	public void setContent(String content) {
		this.mStrEditContent = content;
	}

	public void setPhone(String phone) {
		this.mStrEditPhone = phone;
	}

	private View.OnClickListener mBtnCancelOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			dismiss();
		}
	};
	
	private View.OnClickListener mBtnSubmitOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Checks run in this order: empty phone, phone format, then empty content. The first
			// failure shows an alert and returns, so the dialog stays open with the typed text.
			String phone = mEditPhone.getText().toString().trim();
			String content = mEditContent.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				AppUtils.showAlertDialog(getContext(), R.string.ying_ask_phone_hint);
				return;
			}
			if(!isPhone(phone)){
				AppUtils.showAlertDialog(getContext(), "请输入正确的手机号");
				return;
			}
			if (TextUtils.isEmpty(content)) {
				AppUtils.showAlertDialog(getContext(), R.string.ying_ask_text_hint);
				return;
			}
			publishAsk(phone, content);
			// Dismisses right after sending, without waiting for the reply. The result is still
			// reported later through the dialog's context.
			dismiss();
		}
	};
	
	/*
	 * 判断手机号
	 */
	private boolean isPhone(String phone){
		// Requires exactly 11 digits: one of the listed three-digit starts, such as 13x, 145 or
		// 166, followed by \d{8}. For example, 13812345678 matches, while 12012345678 fails
		// because 12 is not a listed start.
		String regExp = "^((13[0-9])|(14[579])|(15([0-3]|[5-9]))|(166)|(17[0135678])|(18[0-9])|(19[89]))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	
	private void publishAsk(String phone , String content) {
		PublishAskRequest publishAskRequest = new PublishAskRequest();
		publishAskRequest.setId(mId);
		publishAskRequest.setPhone(phone);
		publishAskRequest.setContent(content);
		publishAskRequest.setListener(mOnPublishAskFinishedListener);
		publishAskRequest.send(getContext());
	}
	
	private PublishAskRequest.OnFinishedListener mOnPublishAskFinishedListener = new PublishAskRequest.OnFinishedListener() {
		
		@Override
		public void onSuccess(Response response) {
			AppUtils.showToast(getContext(), response.getMessage());
			getContext().sendBroadcast(new Intent(ActionType.UPDATE_COMMENT));
		}
		
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(getContext(), response);
		}
	};

}

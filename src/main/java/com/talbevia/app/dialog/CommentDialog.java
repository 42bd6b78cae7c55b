/*
 * Lets a logged-in user type a comment and posts it as a publish-comment request, together with
 * the id and type set through setCommentRelated. Submit first checks login, then rejects empty
 * text with an alert. On success the response message is shown and UPDATE_COMMENT is broadcast so
 * receivers can reload comments. Failures go to the shared error handler, as in the ask flow.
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
import com.talbevia.app.activity.ActivityHelper;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.PublishCommentRequest;
import com.talbevia.app.util.AppUtils;

public class CommentDialog extends Dialog {

	private EditText mEditContent;
	private String mId;
	private String mType;
	
	public CommentDialog(Context context) {
		super(context);
	}

	public CommentDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Call this before the user submits, because publishComment copies both values into the
	 * request at that moment.
	 */
	public void setCommentRelated(String id, String type) {
		mId = id;
		mType = type;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_comment);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		findViewById(R.id.btn_cancel).setOnClickListener(mBtnCancelOnClickListener);
		findViewById(R.id.btn_submit).setOnClickListener(mBtnSubmitOnClickListener);
		mEditContent = findViewById(R.id.edit_content);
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
			// Login is checked before the text is read. When checkLogined returns false, the
			// dialog stays open and nothing is sent.
			if (!ActivityHelper.checkLogined(getContext())) {
				return;
			}
			String content = mEditContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				AppUtils.showAlertDialog(getContext(), R.string.comment_hint);
				return;
			}
			publishComment(content);
			// Closes as soon as the request is sent. The result arrives later through
			// mOnPublishCommentFinishedListener.
			dismiss();
		}
	};
	
	private void publishComment(String content) {
		PublishCommentRequest publishCommentRequest = new PublishCommentRequest();
		publishCommentRequest.setId(mId);
		publishCommentRequest.setType(mType);
		publishCommentRequest.setContent(content);
		publishCommentRequest.setListener(mOnPublishCommentFinishedListener);
		publishCommentRequest.send(getContext());
	}
	
	private PublishCommentRequest.OnFinishedListener mOnPublishCommentFinishedListener = new PublishCommentRequest.OnFinishedListener() {
		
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

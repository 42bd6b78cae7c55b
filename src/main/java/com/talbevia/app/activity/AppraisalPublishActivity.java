/*
 * Lets the user write an appraisal, attach photos and publish them. Photos come from the camera,
 * whose target is stored as a file-scheme URI before capture, or from an album picker that returns
 * an "images" list. The grid shows them plus an add tile, up to MAX_APPRAISAL_COUNT cells. On
 * save, publishAppraisal and the upload listener form a loop: each pass uploads the first local
 * file-scheme image, the upload success swaps that entry for the returned dest, and
 * publishAppraisal runs again until no local image is left, then sends the publish request.
 * Success broadcasts UPDATE_APPRAISAL and closes the screen; any failure hides the progress dialog
 * and ends the loop.
 */
package com.talbevia.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.talbevia.app.R;
import com.talbevia.app.api.Response;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.constant.AppConstant;
import com.talbevia.app.constant.UploadType;
import com.talbevia.app.request.PublishAppraisalRequest;
import com.talbevia.app.request.UploadImageRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.util.Scheme;

import java.util.ArrayList;
import java.util.List;

public class AppraisalPublishActivity extends BaseActivity {

	/**
	 * Request codes that let onActivityResult tell a picker result from a camera result.
	 */
	public static final int REQUEST_PHOTO_LIBRARY = 1;

	public static final int REQUEST_IMAGE_CAPTURE = 2;

	private ImageAdapter mImageAdapter;

	private List<String> mImageList;

	private EditText mEditContent;

	private GridView mGridView;

	/**
	 * Capture target wrapped in the file scheme; set in openImageCapture before the camera
	 * returns, then appended on a REQUEST_IMAGE_CAPTURE result.
	 */
	private String mImageUri = "";

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnSaveOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			String content = mEditContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				AppUtils.showAlertDialog(AppraisalPublishActivity.this, R.string.appraisal_content_hint);
				return;
			}
			// At least one photo is required before anything is uploaded or published.
			if (mImageList.size() == 0) {
				AppUtils.showAlertDialog(AppraisalPublishActivity.this, R.string.select_photo_hint);
				return;
			}
			// The dialog stays up across every upload and the final publish, and is hidden only by
			// a failure or a publish success.
			showProgressDialog();
			publishAppraisal();
		}
	};

	private PublishAppraisalRequest.OnFinishedListener mOnPublishAppraisalFinishedListener = new PublishAppraisalRequest.OnFinishedListener() {

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(AppraisalPublishActivity.this, response);
			hideProgressDialog();
		}

		@Override
		public void onSuccess(Response response) {
			AppUtils.showToast(AppraisalPublishActivity.this, response.getMessage());
			sendBroadcast(new Intent(ActionType.UPDATE_APPRAISAL));
			hideProgressDialog();
			finish();
		}
	};

	private UploadImageRequest.OnFinishedListener mOnUploadImageFinishedListener = new UploadImageRequest.OnFinishedListener() {

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(AppraisalPublishActivity.this, response);
			hideProgressDialog();
		}

		@Override
		public void onSuccess(Response response, String src, String dest) {
			// Swaps the local entry for the server's dest, then re-enters publishAppraisal; with
			// three local photos this takes three upload callbacks before the publish request goes
			// out.
			updateImageInfo(src, dest);
			publishAppraisal();
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions below the list size are photos and open the delete prompt; the position
			// equal to the size is the add tile.
			if (position < mImageList.size()) {
				openDeletePhoto(position);
			} else {
				openSelectPhoto();
			}
		}
	};

	private android.content.DialogInterface.OnClickListener mPhotoTypeOnClickListener = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The index follows the order of R.array.photo_type: 0 opens the camera and 1 opens
			// the album.
			switch (which) {
			case 0:
				openImageCapture();
				break;

			case 1:
				openPhotoLibrary();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraisal_publish);

		findViewById(R.id.btn_back).setOnClickListener(mBtnBackOnClickListener);
		findViewById(R.id.btn_save).setOnClickListener(mBtnSaveOnClickListener);

		mEditContent = findViewById(R.id.edit_content);

		mImageList = new ArrayList<String>();
		mImageAdapter = new ImageAdapter();

		mGridView = findViewById(R.id.grid_view);
		mGridView.setOnItemClickListener(mOnItemClickListener);
		mGridView.setAdapter(mImageAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches need RESULT_OK, so a cancelled capture never adds mImageUri to the list.
		if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE) {
			mImageList.add(mImageUri);
			mImageAdapter.notifyDataSetChanged();
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_PHOTO_LIBRARY) {
			// Picker entries are appended as returned; how many can be picked is bounded by the
			// max_photo_count sent in openPhotoLibrary.
			mImageList.addAll(data.getStringArrayListExtra("images"));
			mImageAdapter.notifyDataSetChanged();
		}
	}

	private void publishAppraisal() {
		// Upload local images one at a time before publishing
		for (int i = 0; i < mImageList.size(); i++) {
			String image = mImageList.get(i);
			// Only file-scheme entries are local and need uploading; any other entry, such as a
			// dest returned by an earlier upload, is sent as is.
			if (Scheme.FILE.equals(Scheme.ofUri(image))) {
				// Strips the scheme prefix so the uploader gets a plain path; the listener rewraps
				// it to find the entry.
				image = Scheme.crop(Scheme.FILE, image);
				uploadImage(image);
				// Stops after one upload; the upload callback calls this method again, so uploads
				// run one at a time.
				return;
			}
		}

		String content = mEditContent.getText().toString().trim();
		PublishAppraisalRequest request = new PublishAppraisalRequest();
		request.setContent(content);
		request.setImages(mImageList);
		request.setListener(mOnPublishAppraisalFinishedListener);
		request.send(this);
	}

	private void uploadImage(String imagePath) {
		UploadImageRequest request = new UploadImageRequest(UploadType.APPRAISAL);
		request.setImagePath(imagePath);
		request.setListener(mOnUploadImageFinishedListener);
		request.send(this);
	}

	private void updateImageInfo(String src, String dest) {
		// Rewraps src in the file scheme to match how entries are stored; every equal entry is
		// replaced, so a file added twice is swapped in one pass.
		String uri = Scheme.wrap(Scheme.FILE, src);
		for (int i = 0; i < mImageList.size(); i++) {
			if (TextUtils.equals(mImageList.get(i), uri)) {
				mImageList.set(i, dest);
			}
		}
	}

	private void openDeletePhoto(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ask_delete_photo);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index comes from when the dialog opened and is removed only after the user
				// confirms.
				mImageList.remove(position);
				mImageAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	private void openSelectPhoto() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(R.array.photo_type, mPhotoTypeOnClickListener);
		builder.setTitle(R.string.select_photo);
		builder.show();
	}

	private void openImageCapture() {
		String image = ActivityHelper.openImageCapture(this, REQUEST_IMAGE_CAPTURE);
		mImageUri = Scheme.wrap(Scheme.FILE, image);
	}

	private void openPhotoLibrary() {
		Intent intent = new Intent(this, NativeAlbumSelectActivity.class);
		// Passes the number of free slots, the cap minus the photos already attached, so the
		// picker cannot push the list past the cap.
		intent.putExtra("max_photo_count", AppConstant.MAX_APPRAISAL_COUNT - mImageList.size());
		startActivityForResult(intent, REQUEST_PHOTO_LIBRARY);
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One cell per photo plus the add tile, capped at MAX_APPRAISAL_COUNT; once the list
			// reaches the cap the add tile falls off the end.
			return Math.min(mImageList.size() + 1, AppConstant.MAX_APPRAISAL_COUNT);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.layout_photo_add_item, parent, false);
			}
			ImageView imgCover = view.findViewById(R.id.img_cover);
			// The add tile has no URI, so the image manager shows only the add drawable.
			String uri = null;
			if (position < mImageList.size()) {
				uri = mImageList.get(position);
			}
			int resId;
			// Only the cell just past the last photo gets the add drawable; photo cells get a gray
			// placeholder.
			if (position == mImageList.size()) {
				resId = R.drawable.img_photo_add;
			} else {
				resId = R.color.gray_white;
			}
			BaseApplication.getImageManager().setImage(imgCover, uri, resId);
			return view;
		}
	}

}

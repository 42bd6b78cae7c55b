/*
 * Renders appraisal entries, each with author avatar, text, time, a fixed grid of thumbnails and a
 * freshly built list of comments. getView fills the scalar fields, then passes the thumbnail rows
 * to updateImageList and the comment container to updateCommentList. Thumbnail taps travel as a
 * Bundle of row and image index to an inner listener, which opens a full-size preview. Delete and
 * operate taps go with the row position to a listener supplied by the caller through
 * setOnItemViewClickListener.
 */
package com.talbevia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.activity.PreviewImageActivity;
import com.talbevia.app.api.Appraisal;
import com.talbevia.app.api.Comment;
import com.talbevia.app.api.Gallery;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.wrap.ItemViewClickWrap;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class AppraisalAdapter extends BaseAdapter {

	private Context mContext;
	private List<Appraisal> mAppraisalList;
	private OnItemViewClickListener<Integer> mOnItemViewClickListener;
	/**
	 * Collects the large-image URL of every image in the tapped appraisal and starts the preview
	 * at the tapped index. For example, tapping the third thumbnail passes index 2 together with
	 * all URLs.
	 */
	private OnItemViewClickListener<Bundle> mImgCoverOnItemViewClickListener = new OnItemViewClickListener<Bundle>() {
		@Override
		public void onClick(View v, Bundle data) {
			// These keys must match the ones written in updateImagesRow.
			int groupPosition = data.getInt("groupPosition");
			int childrenPosition = data.getInt("childrenPosition");
			
			List<Gallery> imageList = mAppraisalList.get(groupPosition).getImages();
			
			ArrayList<String> maxImgList = new ArrayList<String>();
			for (int i = 0; i < imageList.size(); i++) {
				maxImgList.add(imageList.get(i).getMaxImage());
			}
			
			Intent intent = new Intent(mContext, PreviewImageActivity.class);
			intent.putStringArrayListExtra("images", maxImgList);
			intent.putExtra("index", childrenPosition);
			mContext.startActivity(intent);
		}
	};
	
	/**
	 * The current listener is handed to each click wrap when a row is bound, so rows bound before
	 * this call keep the old value.
	 */
	public void setOnItemViewClickListener(OnItemViewClickListener<Integer> listener) {
		mOnItemViewClickListener = listener;
	}
	
	public AppraisalAdapter(Context context, List<Appraisal> appraisalList) {
		mContext = context;
		mAppraisalList = appraisalList;
	}
	
	@Override
	public int getCount() {
		return mAppraisalList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		
		if (itemView == null) {
			itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_appraisal_item, parent, false);
		}
		
		ImageView imgUser = itemView.findViewById(R.id.img_user);
		TextView txtUser = itemView.findViewById(R.id.txt_user);
		TextView txtDesc = itemView.findViewById(R.id.txt_desc);
		TextView txtTime = itemView.findViewById(R.id.txt_time);
		TextView btnDelete = itemView.findViewById(R.id.btn_delete);
		LinearLayout layoutImages = itemView.findViewById(R.id.layout_images);
		LinearLayout layoutComments = itemView.findViewById(R.id.layout_comments);
		ImageView btnOperate = itemView.findViewById(R.id.btn_operate);
		
		Appraisal appraisal = mAppraisalList.get(position);
		List<Gallery> imageList = appraisal.getImages();
		List<Comment> commentList = appraisal.getComments();
		
		BaseApplication.getImageManager().setImage(imgUser, appraisal.getUserHead(), R.drawable.img_default_head);
		txtUser.setText(appraisal.getUserName());
		txtDesc.setText(appraisal.getBrief());
		txtTime.setText(appraisal.getAddTime());
		// The delete button is shown only when the session user id equals the appraisal author id.
		btnDelete.setVisibility(TextUtils.equals(BaseApplication.getConfigManager().getSession().getUid(), appraisal.getUserId()) ? View.VISIBLE : View.GONE);
		// Delete and operate both report the row position to the same listener, which also
		// receives the clicked view.
		btnDelete.setOnClickListener(new ItemViewClickWrap<Integer>(position, mOnItemViewClickListener));
		btnOperate.setOnClickListener(new ItemViewClickWrap<Integer>(position, mOnItemViewClickListener));
		
		txtDesc.setVisibility(TextUtils.isEmpty(appraisal.getBrief()) ? View.GONE : View.VISIBLE);
		// The image rows are still updated below when the block is hidden, so no stale thumbnails
		// linger if it is shown again.
		layoutImages.setVisibility(imageList.size() == 0 ? View.GONE : View.VISIBLE);
		layoutComments.setVisibility(commentList.size() == 0 ? View.GONE : View.VISIBLE);
		
		updateImageList(layoutImages, imageList, position);
		
		updateCommentList(layoutComments, commentList);
		
		return itemView;
	}
	
	/**
	 * 图片列表
	 */
	private void updateImageList(LinearLayout layoutImages, List<Gallery> imgList, int groupPosition) {
		for (int i = 0; i < layoutImages.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) layoutImages.getChildAt(i);
			updateImagesRow(row, imgList, i, groupPosition);
		}
	}
	
	/**
	 * 更新图片行
	 */
	private void updateImagesRow(LinearLayout row, List<Gallery> list, int rowPosition, int groupPosition) {
		// Each row is a fixed set of cells. With 3 cells per row, row 1 starts at image 3. With 4
		// images, row 1 shows image 3 and blanks two cells, and row 2 (start 6) is GONE. Images
		// beyond rows times cells are never shown.
		int count = row.getChildCount();
		int beginIndex = rowPosition * count;
		row.setVisibility(beginIndex < list.size() ? View.VISIBLE : View.GONE);
		
		for (int i = 0; i < count; i++) {
			int childrenPosition = beginIndex + i;
			
			Bundle data = new Bundle();
			data.putInt("groupPosition", groupPosition);
			data.putInt("childrenPosition", childrenPosition);
			
			// Cells past the end get a null URL. INVISIBLE rather than GONE keeps their space, so
			// filled cells stay in their columns.
			final String imgUrl = childrenPosition < list.size() ? list.get(childrenPosition).getMinImage() : null;
			ImageView imgCover = row.getChildAt(i).findViewById(R.id.img_cover);
			BaseApplication.getImageManager().setImage(imgCover, imgUrl, R.color.gray_white);
			row.getChildAt(i).setVisibility(!TextUtils.isEmpty(imgUrl) ? View.VISIBLE : View.INVISIBLE);
			row.getChildAt(i).setOnClickListener(new ItemViewClickWrap<Bundle>(data, mImgCoverOnItemViewClickListener));
		}
	}
	
	/**
	 * 评论列表
	 */
	private void updateCommentList(LinearLayout layoutComments, List<Comment> list) {
		// A recycled row still holds the previous appraisal's comment views, so they are cleared
		// before new ones are inflated.
		layoutComments.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			initCommentLayout(layoutComments, list.get(i), i);
		}
	}
	
	/**
	 * 评论数据初始化
	 */
	private void initCommentLayout(LinearLayout layoutComments, Comment comment, int position) {
		TextView txtComment = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_appraisal_comment_item, layoutComments, false);
		// Renders as name, a full-width colon, then the content.
		txtComment.setText(String.format("%s：%s", comment.getUserName(), comment.getContent()));
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) txtComment.getLayoutParams();
		// The inflated params are edited in place before addView. The first comment has no top
		// gap, and each later one is spaced 5dp below the previous.
		lp.topMargin = AppUtils.dip2px(mContext, position == 0 ? 0 : 5);
		
		layoutComments.addView(txtComment);
	}

}

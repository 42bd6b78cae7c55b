/*
 * Binds each Comment in the supplied list to one row showing its related image, related title,
 * content and add time. The cover image is hidden when the comment has no related image.
 */
package com.talbevia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Comment;
import com.talbevia.app.base.BaseApplication;

import java.util.List;

/**
 * 我的晒单
 * 
 * @category 我的
 */
public class UserCommentAdapter extends BaseAdapter
{
	private List<Comment> mCommentList;
	private Context mContext;

	/**
	 * 构造方法
	 * 
	 * @param context 上下文
	 * @param commentList 我的晒单列表
	 */
	public UserCommentAdapter(Context context, List<Comment> commentList)
	{
		mContext = context;
		mCommentList = commentList;
	}

	@Override
	public int getCount()
	{
		// The list passed to the constructor must be non-null, since its size is read directly.
		return mCommentList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// A row is inflated only when no recycled view is offered.
		if (view == null)
		{
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_comment_item, parent, false);
		}

		ImageView cover = view.findViewById(R.id.img_cover);
		TextView title = view.findViewById(R.id.txt_title);
		TextView body = view.findViewById(R.id.txt_body);
		TextView time = view.findViewById(R.id.txt_time);

		Comment comment = mCommentList.get(position);
		BaseApplication.getImageManager().setImage(cover, comment.getRelatedImage(), R.color.gray_white);
		// GONE rather than INVISIBLE lets the text take the cover's space; visibility is set on
		// every bind, so a recycled row does not keep the previous row's state.
		cover.setVisibility(TextUtils.isEmpty(comment.getRelatedImage()) ? View.GONE : View.VISIBLE);
		title.setText(comment.getRelatedTitle());
		body.setText(comment.getContent());
		time.setText(comment.getAddTime());

		return view;
	}
}

/*
 * Binds Article records to rows showing a cover image, title, description, view count and time.
 * Titles and descriptions change colour according to whether ActivityHelper reports the article id
 * as read. That check runs again on every getView call, so the colour follows the current read
 * state whenever a row is rebound.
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
import com.talbevia.app.activity.ActivityHelper;
import com.talbevia.app.api.Article;
import com.talbevia.app.base.BaseApplication;

import java.util.List;

public class ArticleAdapter extends BaseAdapter {

	private Context mContext;
	private List<Article> mArticleList;
	
	public ArticleAdapter(Context context, List<Article> articleList) {
		mContext = context;
		mArticleList = articleList;
	}
	
	@Override
	public int getCount() {
		return mArticleList.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_article_item, parent, false);
		}
		
		ImageView imgCover = convertView.findViewById(R.id.img_cover);
		TextView txtName = convertView.findViewById(R.id.txt_name);
		TextView txtDesc = convertView.findViewById(R.id.txt_desc);
		TextView txtCount = convertView.findViewById(R.id.txt_count);
		TextView txtTime = convertView.findViewById(R.id.txt_time);
		
		Article article = mArticleList.get(position);
		
		// The image is requested even when the URL is empty. The cover is then hidden so text-only
		// articles take no image space.
		BaseApplication.getImageManager().setImage(imgCover, article.getImage());
		imgCover.setVisibility(TextUtils.isEmpty(article.getImage()) ? View.GONE : View.VISIBLE);
		txtName.setText(article.getTitle());
		txtDesc.setText(article.getDesc());
		// The view count is inserted into the views_count format string.
		txtCount.setText(mContext.getString(R.string.views_count, article.getViews()));
		txtTime.setText(article.getAddTime());
		
		// Both colours are set for read and unread rows alike, so a recycled row never keeps the
		// previous article's styling.
		boolean isRead = ActivityHelper.checkArticleRead(article.getId());
		txtName.setTextColor(mContext.getResources().getColor(isRead ? R.color.readed_title : R.color.unread_title));
		txtDesc.setTextColor(mContext.getResources().getColor(isRead ? R.color.readed_desc : R.color.unread_desc));
		
		return convertView;
	}

}

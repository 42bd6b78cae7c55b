/*
 * Feeds a list of Comment objects to a list view: getCount follows the list's size, and getView
 * fills one row per comment, reusing a recycled row when one is passed in. The caller's list is
 * stored rather than copied, so both methods read its current contents.
 */
package com.talbevia.app.adapter;

import android.content.Context;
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
 * Lists the comments of a goods or an article: avatar, user name, content and time.
 */
public class CommentAdapter extends BaseAdapter {

    private Context mContext;
    private List<Comment> mCommentList;

    public CommentAdapter(Context context, List<Comment> commentList) {
        mContext = context;
        mCommentList = commentList;
    }

    @Override
    public int getCount() {
        return mCommentList.size();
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
        // A row is inflated only when no recycled one is given; inflating without attaching to the
        // parent leaves the list free to place it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_item,
                    parent, false);
        }

        // The child views are looked up on every call, for new and recycled rows alike, because
        // each row is filled again from scratch.
        ImageView imgUser = convertView.findViewById(R.id.img_user);
        TextView txtUser = convertView.findViewById(R.id.txt_user);
        TextView txtBody = convertView.findViewById(R.id.txt_body);
        TextView txtTime = convertView.findViewById(R.id.txt_time);

        Comment comment = mCommentList.get(position);
        // The placeholder also stands in for a user without an avatar.
        BaseApplication.getImageManager().setImage(imgUser, comment.getUserHead(),
                R.drawable.img_default_head);
        // Every text is set on each call so that a reused row never keeps the values of an earlier
        // comment.
        txtUser.setText(comment.getUserName());
        txtBody.setText(comment.getContent());
        txtTime.setText(comment.getAddTime());

        return convertView;
    }
}

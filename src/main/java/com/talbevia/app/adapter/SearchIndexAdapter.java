/*
 * Lays out the search start page as groups of keywords shown in five columns.
 * refreshPositionMetadataList turns each KeywordGroup into a title row, one row per five keywords,
 * and a spacer, and getView binds each row by its entry in that table. Each keyword cell passes
 * the listener a Bundle holding the group index and the keyword's index in the group. The keyword
 * groups must be set and the table refreshed before the list is drawn, and again after they
 * change.
 */
package com.talbevia.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.KeywordGroup;
import com.talbevia.app.wrap.ItemViewClickWrap;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索首页的适配器。
 * 
 * @category 搜索
 */
public class SearchIndexAdapter extends BaseAdapter
{
	private static final int TYPE_GROUP = 0;
	private static final int TYPE_CHILD = 1;
	private static final int TYPE_SPACE = 2;
	private static final int TYPE_COUNT = 3;
	/**
	 * Keywords per child row; refresh and handleChildView both depend on it, and the child layout
	 * must hold the same number of TextView cells for columns to line up.
	 */
	private static final int NUM_COLUMNS = 5;

	private Context mContext;

	private List<KeywordGroup> mKeywordGroups;

	/**
	 * Row table; child rows carry their row index within the group, and every other row carries
	 * -1.
	 */
	private List<PositionMetadata> mPositionList;

	private LayoutInflater mLayoutInflater;

	private OnItemViewClickListener<Bundle> mOnItemViewClickListener;

	/**
	 * 构造方法
	 * 
	 * @param context 上下文
	 * @param keywordGroups 热搜数据列表
	 */
	public SearchIndexAdapter(Context context, List<KeywordGroup> keywordGroups)
	{
		mContext = context;
		mKeywordGroups = keywordGroups;
		mLayoutInflater = LayoutInflater.from(mContext);
		mPositionList = new ArrayList<PositionMetadata>();
	}

	/**
	 * 设置项目点击的监听器
	 * @param onItemViewClickListener 项目点击的监听器
	 */
	public void setOnItemViewClickListener(OnItemViewClickListener<Bundle> onItemViewClickListener)
	{
		mOnItemViewClickListener = onItemViewClickListener;
	}

	@Override
	public int getCount()
	{
		return mPositionList.size();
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
		// Example: groups with 7 and 2 keywords give group 0, child 0, child 1, space, group 1,
		// child 0, space, so position 2 is child row 1 of group 0.
		int type = mPositionList.get(position).getItemViewType();
		int groupPosition = mPositionList.get(position).getGroupPosition();
		int childrenPosition = mPositionList.get(position).getChildrenPosition();

		if (view == null)
		{
			view = createView(type, parent);
		}

		// Spacer rows need no binding and drop through the switch.
		switch (type)
		{
			case TYPE_GROUP:
				handleGroupView(groupPosition, view);
				break;
			case TYPE_CHILD:
				handleChildView(groupPosition, childrenPosition, view);
				break;
		}

		return view;
	}

	private void handleGroupView(int groupPosition, View view)
	{
		TextView name = view.findViewById(R.id.txt_name);
		name.setText(mKeywordGroups.get(groupPosition).getName());
	}

	private void handleChildView(int groupPosition, int childrenPosition, View view)
	{
		List<String> keywords = mKeywordGroups.get(groupPosition).getKeywords();

		// The child layout's root is cast directly, so it must be a LinearLayout containing only
		// TextViews.
		LinearLayout childLinearLayout = (LinearLayout) view;

		for (int i = 0; i < childLinearLayout.getChildCount(); i++)
		{
			TextView textView = (TextView) childLinearLayout.getChildAt(i);

			// Example: row 1 starts at keyword 5; in a group of 7 it shows keywords 5 and 6, and
			// the other three cells are hidden.
			int startPosition = NUM_COLUMNS * childrenPosition;

			if (startPosition + i < keywords.size())
			{
				textView.setText(keywords.get(startPosition + i));
			}

			// INVISIBLE keeps the width of empty cells so the shown keywords stay in their
			// columns; stale text on those cells is not seen.
			textView.setVisibility(startPosition + i < keywords.size() ? View.VISIBLE : View.INVISIBLE);

			// Each cell gets its own Bundle so the host can find the tapped keyword by group index
			// and index in the group.
			Bundle bundle = new Bundle();
			bundle.putInt("groupPosition", groupPosition);
			bundle.putInt("childrenPosition", startPosition + i);

			textView.setOnClickListener(new ItemViewClickWrap<Bundle>(bundle, mOnItemViewClickListener));
		}
	}

	private View createView(int type, ViewGroup parent)
	{
		switch (type)
		{
			case TYPE_GROUP:
				return mLayoutInflater.inflate(R.layout.layout_search_index_group_item, parent, false);
			case TYPE_CHILD:
				return mLayoutInflater.inflate(R.layout.layout_search_index_child_item, parent, false);
			case TYPE_SPACE:
				return mLayoutInflater.inflate(R.layout.layout_search_index_space_item, parent, false);
			default:
				break;
		}

		return null;
	}

	@Override
	public int getViewTypeCount()
	{
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position)
	{
		return mPositionList.get(position).getItemViewType();
	}

	/**
	 * 刷新位置数据结构<br>
	 * 要确保KeywordGroups实例不为空，如果为空会抛出异常<br>
	 * 在KeywordGroups实例发生变化后<br>
	 * 可能导致项目数量的改变，所以需要调用此方法重新建立位置数据结构<br>
	 */
	public void refreshPositionMetadataList()
	{
		mPositionList.clear();

		int noChildPosition = -1;

		for (int groupPosition = 0; groupPosition < mKeywordGroups.size(); groupPosition++)
		{
			// 添加分组域
			mPositionList.add(new PositionMetadata(TYPE_GROUP, groupPosition, noChildPosition));

			// 计算需要添加的子域的数量，并添加子域
			int childrenCount = mKeywordGroups.get(groupPosition).getKeywords().size();
			// Ceiling division: 7 keywords give (7+4)/5 = 2 rows, 5 give 1, and 0 give 0, so an
			// empty group still shows its title and spacer.
			int requiredLineCount = (childrenCount + NUM_COLUMNS - 1) / NUM_COLUMNS;
			for (int childrenPosition = 0; childrenPosition < requiredLineCount; childrenPosition++)
			{
				mPositionList.add(new PositionMetadata(TYPE_CHILD, groupPosition, childrenPosition));
			}

			// 添加 空白域
			mPositionList.add(new PositionMetadata(TYPE_SPACE, groupPosition, noChildPosition));
		}
	}

	/**
	 * Pairs a view type with a group index and a row index within that group.
	 */
	private class PositionMetadata
	{
		private int mItemViewType;
		private int mGroupPosition;
		private int mChildrenPosition;

		public PositionMetadata(int itemViewType, int groupPosition, int childrenPosition)
		{
			mItemViewType = itemViewType;
			mGroupPosition = groupPosition;
			mChildrenPosition = childrenPosition;
		}

		public int getItemViewType()
		{
			return mItemViewType;
		}

		public int getGroupPosition()
		{
			return mGroupPosition;
		}

		public int getChildrenPosition()
		{
			return mChildrenPosition;
		}
	}
}

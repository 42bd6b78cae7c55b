/*
 * Binds each Rank in the supplied list to one row of layout_rank_item, filling three text fields
 * with its name, birth and pro values. The list reference is held as given, so later changes to it
 * show up once the list redraws.
 */
package com.talbevia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Rank;

import java.util.List;

/**
 * 排行榜列表的适配器。
 */
public class RankAdapter extends BaseAdapter
{
	private Context mContext;
	private List<Rank> mRankList;

	/**
	 * 构造方法
	 * 
	 * @param context 上下文
	 * @param rankList 排行榜数据结构列表
	 */
	public RankAdapter(Context context, List<Rank> rankList)
	{
		mContext = context;
		mRankList = rankList;
	}

	@Override
	public int getCount()
	{
		// The list passed to the constructor must be non-null, because its size is read directly.
		return mRankList.size();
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
		// A row is inflated only when no recycled view is offered; all three fields are set on
		// every call, so a reused row never shows old text.
		if (view == null)
		{
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_rank_item, parent, false);
		}

		TextView name = view.findViewById(R.id.txt_name);
		TextView body = view.findViewById(R.id.txt_body);
		TextView pro = view.findViewById(R.id.txt_pro);

		Rank rank = mRankList.get(position);

		name.setText(rank.getName());
		body.setText(rank.getBirth());
		pro.setText(rank.getProname());

		return view;
	}
}

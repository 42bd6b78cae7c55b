/*
 * Lays out the order confirmation screen as rows of a list. refreshPositionMetadataList flattens
 * the current OrderConfirm into a table of PositionMetadata rows: an address or create-address
 * row, a spacer, one row per goods item, a spacer, the footer, and a spacer. getCount,
 * getItemViewType and getView all read that table. A caller must set an OrderConfirm and call
 * refreshPositionMetadataList before the list is drawn, and again whenever the address or goods
 * list changes, or the row count and indices go stale. The address, create, express and message
 * rows report one of the public TYPE_ codes to a single listener, while a tap on a goods cover
 * opens the goods detail screen directly.
 */
package com.talbevia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.activity.GoodsDetailActivity;
import com.talbevia.app.api.Address;
import com.talbevia.app.api.Express;
import com.talbevia.app.api.OrderConfirm;
import com.talbevia.app.api.OrderGoods;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.util.DataUtils;
import com.talbevia.app.wrap.ItemViewClickWrap;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单信息的适配器。
 * 
 * @category 提交订单
 */
public class OrderConfirmAdapter extends BaseAdapter
{
	/**
	 * Public codes passed to the item click listener so the host can tell which action was picked;
	 * they are separate from the private view types below, even where the numbers coincide.
	 */
	public static final int TYPE_CREATE_ADDRESS = 0;
	public static final int TYPE_SELECT_ADDRESS = 1;
	public static final int TYPE_SELECT_EXPRESS = 2;
	public static final int TYPE_INPUT_MESSAGE = 3;

	/**
	 * Private view types run from 0 to 4, which fits the range 0 to getViewTypeCount() minus 1
	 * that list recycling expects.
	 */
	private static final int TYPE_ADDRESS = 0;
	private static final int TYPE_CREATE = 1;
	private static final int TYPE_GOODS = 2;
	private static final int TYPE_FOOTER = 3;
	private static final int TYPE_SPACE = 4;
	/**
	 * Must equal the number of private view types above, because getViewTypeCount returns it.
	 */
	private static final int TYPE_COUNT = 5;

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private OnItemViewClickListener<Integer> mOnItemViewClickListener;
	/**
	 * Row table built by refreshPositionMetadataList, indexed by list position; each entry holds a
	 * view type and a goods index, or -1 for rows that are not goods.
	 */
	private List<PositionMetadata> mPositionList;

	/**
	 * Must be non-null before a refresh or any bind; mExpress and mMessage may stay null, which
	 * leaves the footer texts empty.
	 */
	private OrderConfirm mOrderConfirm;
	private Express mExpress;
	private String mMessage;

	/**
	 * 构造方法
	 * 
	 * @param context 上下文
	 */
	public OrderConfirmAdapter(Context context)
	{
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mPositionList = new ArrayList<PositionMetadata>();
	}

	/**
	 * 设置确认订单信息
	 * 
	 * @param orderConfirm 确认订单信息
	 */
	public void setOrderConfirm(OrderConfirm orderConfirm)
	{
		mOrderConfirm = orderConfirm;
	}

	/**
	 * 设置配送方式
	 * 
	 * @param express 配送方式
	 */
	public void setExpress(Express express)
	{
		mExpress = express;
	}

	/**
	 * 设置买家留言
	 * 
	 * @param message 留言内容
	 */
	public void setMessage(String message)
	{
		mMessage = message;
	}

	/**
	 * 设置项目点击的监听器
	 * 
	 * @param onItemViewClickListener 项目点击监听器
	 */
	public void setOnItemViewClickListener(OnItemViewClickListener<Integer> onItemViewClickListener)
	{
		mOnItemViewClickListener = onItemViewClickListener;
	}

	@Override
	public int getCount()
	{
		// The count comes from the row table, not the goods list, so it stays zero until
		// refreshPositionMetadataList has run.
		return mPositionList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, so callers get no model object from this adapter.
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
		// Example: with an address and two goods the table is address, space, goods 0, goods 1,
		// space, footer, space, so position 3 resolves to TYPE_GOODS with item index 1.
		int type = mPositionList.get(position).getItemViewType();
		int itemPosition = mPositionList.get(position).getItemPosition();

		// A recycled view is bound as is, since getItemViewType lets the list hand back only views
		// of the same type.
		if (view == null)
		{
			view = createView(type, parent);
		}

		switch (type)
		{
			case TYPE_ADDRESS:
				handleAddress(itemPosition, view);
				break;
			case TYPE_CREATE:
				handleCreate(itemPosition, view);
				break;
			case TYPE_GOODS:
				handleGoods(itemPosition, view);
				break;
			case TYPE_FOOTER:
				handleFooter(itemPosition, view);
				break;
			// Spacer rows have nothing to bind.
			case TYPE_SPACE:
				break;
		}

		return view;
	}

	private void handleCreate(int position, View view)
	{
		// The create-address row shows no data; only its click is wired.
		view.setOnClickListener(new ItemViewClickWrap<Integer>(TYPE_CREATE_ADDRESS, mOnItemViewClickListener));
	}

	private void handleAddress(int position, View view)
	{
		TextView name = view.findViewById(R.id.txt_name);
		TextView body = view.findViewById(R.id.txt_body);
		TextView phone = view.findViewById(R.id.txt_phone);

		// This row type only enters the table when refreshPositionMetadataList saw a non-null
		// address, so no null check is made here.
		Address address = mOrderConfirm.getAddress();
		name.setText(address.getConsignee());
		body.setText(DataUtils.getUserAddressText(address));
		phone.setText(address.getTelephone());

		view.setOnClickListener(new ItemViewClickWrap<Integer>(TYPE_SELECT_ADDRESS, mOnItemViewClickListener));
	}

	private void handleGoods(int position, View view)
	{
		ImageView cover = view.findViewById(R.id.img_cover);
		TextView name = view.findViewById(R.id.txt_name);
		TextView price = view.findViewById(R.id.txt_price);
		TextView count = view.findViewById(R.id.txt_count);

		// position here is the goods index stored in the row table, not the list position.
		OrderGoods orderGoods = mOrderConfirm.getGoodsList().get(position);
		BaseApplication.getImageManager().setImage(cover, orderGoods.getGoodsImage(), R.color.gray_white);
		name.setText(orderGoods.getGoodsName());
		// When isShowPrice is false, the price_auditing string replaces the formatted amount.
		price.setText(orderGoods.isShowPrice() ? DataUtils.getPrice(mContext, orderGoods.getBuyPrice()) : mContext.getString(R.string.price_auditing));
		count.setText(mContext.getString(R.string.goods_unit, orderGoods.getBuyNumber()));

		// The goods index travels with the click so mImgCoverOnItemViewClickListener can look up
		// the goods id; it must still match the current goods list when the tap happens.
		cover.setOnClickListener(new ItemViewClickWrap<Integer>(position, mImgCoverOnItemViewClickListener));
	}

	private void handleFooter(int position, View view)
	{
		LinearLayout express = view.findViewById(R.id.btn_express);
		LinearLayout message = view.findViewById(R.id.btn_message);

		TextView expressText = view.findViewById(R.id.txt_express);
		TextView messageText = view.findViewById(R.id.txt_message);

		// A null express or message sets empty text, so a recycled footer does not keep earlier
		// text.
		expressText.setText(mExpress != null ? mExpress.getName() : null);
		messageText.setText(mMessage);

		// Both footer buttons go to the same host listener, told apart by TYPE_SELECT_EXPRESS and
		// TYPE_INPUT_MESSAGE.
		express.setOnClickListener(new ItemViewClickWrap<Integer>(TYPE_SELECT_EXPRESS, mOnItemViewClickListener));
		message.setOnClickListener(new ItemViewClickWrap<Integer>(TYPE_INPUT_MESSAGE, mOnItemViewClickListener));
	}

	/**
	 * attachToRoot is false so the parent's layout params apply while the list itself adds the
	 * view.
	 */
	private View createView(int type, ViewGroup parent)
	{
		switch (type)
		{
			case TYPE_ADDRESS:
				return mLayoutInflater.inflate(R.layout.layout_order_confirm_address, parent, false);
			case TYPE_CREATE:
				return mLayoutInflater.inflate(R.layout.layout_order_confirm_create, parent, false);
			case TYPE_GOODS:
				return mLayoutInflater.inflate(R.layout.layout_order_goods_item, parent, false);
			case TYPE_FOOTER:
				return mLayoutInflater.inflate(R.layout.layout_order_confirm_footer, parent, false);
			case TYPE_SPACE:
				return mLayoutInflater.inflate(R.layout.layout_order_confirm_space, parent, false);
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
	 * 要确保OrderConfirm实例不为空，如果为空会抛出异常<br>
	 * 在OrderConfirm实例发生变化后<br>
	 * 可能导致项目数量的改变，所以需要调用此方法重新建立位置数据结构<br>
	 */
	public void refreshPositionMetadataList()
	{
		// The table is rebuilt from scratch; this method does not call notifyDataSetChanged, so
		// the list only shows new rows once that happens elsewhere.
		mPositionList.clear();

		int noItemPosition = -1;
		int viewType = -1;

		// A missing address turns the top row into the create-address prompt; either way exactly
		// one row sits at the top.
		if (mOrderConfirm.getAddress() == null)
		{
			viewType = TYPE_CREATE;
		}
		else
		{
			viewType = TYPE_ADDRESS;
		}

		mPositionList.add(new PositionMetadata(viewType, noItemPosition));
		mPositionList.add(new PositionMetadata(TYPE_SPACE, noItemPosition));

		// Goods rows keep their list index for getView; with no goods the table holds 5 rows and
		// the two spacers are adjacent.
		for (int i = 0; i < mOrderConfirm.getGoodsList().size(); i++)
		{
			mPositionList.add(new PositionMetadata(TYPE_GOODS, i));
		}

		mPositionList.add(new PositionMetadata(TYPE_SPACE, noItemPosition));
		mPositionList.add(new PositionMetadata(TYPE_FOOTER, noItemPosition));
		mPositionList.add(new PositionMetadata(TYPE_SPACE, noItemPosition));
	}

	/**
	 * Pairs a view type with the index of the item the row shows.
	 */
	private class PositionMetadata
	{
		// 注意：
		// 在类中统一使用“item”来表示项目，而不是“View”，View是Item的呈现形式，即使一个Item有不同View的呈现形式也统一使用“Item”来命名
		private int mItemViewType;
		private int mItemPosition;

		public PositionMetadata(int itemViewType, int itemPosition)
		{
			mItemViewType = itemViewType;
			mItemPosition = itemPosition;
		}

		public int getItemViewType()
		{
			return mItemViewType;
		}

		public int getItemPosition()
		{
			return mItemPosition;
		}
	}

	private OnItemViewClickListener<Integer> mImgCoverOnItemViewClickListener = new OnItemViewClickListener<Integer>()
	{
		@Override
		public void onClick(View view, Integer data)
		{
			Intent intent = new Intent(mContext, GoodsDetailActivity.class);
			// Passes the goods id under the extra key "id", taking data as the goods index bound
			// in handleGoods.
			intent.putExtra("id", mOrderConfirm.getGoodsList().get(data.intValue()).getGoodsId());
			mContext.startActivity(intent);
		}
	};
}

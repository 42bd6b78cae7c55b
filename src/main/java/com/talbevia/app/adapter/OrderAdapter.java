/*
 * Shows one row per order with its number, status, goods previews, a count of goods that did not
 * fit, the total quantity and the amount. The number of previews is capped by the slots in the
 * layout_items container. Action buttons appear according to the order status. getView does the
 * binding and uses initGoodsLayout for each preview slot. The buttons do not act themselves: each
 * wraps the order index for the listener set through setOnItemViewClickListener.
 */
package com.talbevia.app.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Order;
import com.talbevia.app.api.OrderGoods;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.constant.OrderStatus;
import com.talbevia.app.util.DataUtils;
import com.talbevia.app.wrap.ItemViewClickWrap;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context mContext;
    private List<Order> mOrderList;
    /**
     * Read when a row is bound, so the buttons of that row keep whichever listener was set at that
     * moment.
     */
    private OnItemViewClickListener<Integer> mOnItemViewClickListener;

    public OrderAdapter(Context context, List<Order> orderList) {
        this.mContext = context;
        this.mOrderList = orderList;
    }

    /**
     * Call before rows are shown, because rows bound earlier keep their old listener until they
     * are bound again.
     */
    public void setOnItemViewClickListener(OnItemViewClickListener<Integer> listener) {
        this.mOnItemViewClickListener = listener;
    }

    @Override
    public int getCount() {
        return mOrderList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = view;
        if (view == null) {
            rowView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_item, viewGroup, false);
        }

        TextView txtNumber = rowView.findViewById(R.id.txt_number);
        TextView txtStatus = rowView.findViewById(R.id.txt_status);
        LinearLayoutCompat layoutItems = rowView.findViewById(R.id.layout_items);
        FrameLayout layoutOther = rowView.findViewById(R.id.layout_other);
        TextView txtOther = rowView.findViewById(R.id.txt_other);
        TextView txtTotal = rowView.findViewById(R.id.txt_total);
        TextView txtAmount = rowView.findViewById(R.id.txt_amount);
        LinearLayout layoutOperate = rowView.findViewById(R.id.layout_operate);
        TextView btnDelete = layoutOperate.findViewById(R.id.btn_delete);
        TextView btnCancel = layoutOperate.findViewById(R.id.btn_cancel);
        TextView btnExpress = layoutOperate.findViewById(R.id.btn_express);
        TextView btnBuy = layoutOperate.findViewById(R.id.btn_buy);
        TextView btnConfirm = layoutOperate.findViewById(R.id.btn_confirm);

        Order order = mOrderList.get(i);
        List<OrderGoods> goodsList = order.getGoodsList();
        // Slots past the end of goodsList are bound with this empty OrderGoods and then hidden, so
        // initGoodsLayout always receives an object.
        OrderGoods extraOrderGoods = new OrderGoods();
        boolean isConfirm = TextUtils.equals(order.getOrderStatus(), OrderStatus.CONFIRM);
        boolean isPending = TextUtils.equals(order.getOrderStatus(), OrderStatus.PENDING);
        boolean isDelivery = TextUtils.equals(order.getOrderStatus(), OrderStatus.DELIVERY);
        boolean isReceived = TextUtils.equals(order.getOrderStatus(), OrderStatus.RECEIVED);
        boolean isFinished = TextUtils.equals(order.getOrderStatus(), OrderStatus.FINISHED);
        boolean isClosed = TextUtils.equals(order.getOrderStatus(), OrderStatus.CLOSED);

        int itemCount = 0;
        // Example: 3 slots and 5 goods bought once each give itemCount 3 here and otherCount 2
        // below. The other layout then shows 2 and the total shows 5.
        for (int j = 0; j < layoutItems.getChildCount(); j++) {
            View itemView = layoutItems.getChildAt(j);
            initGoodsLayout(itemView, j < goodsList.size() ? goodsList.get(j) : extraOrderGoods);
            itemView.setVisibility(j < goodsList.size() ? View.VISIBLE : View.GONE);
            itemCount += j < goodsList.size() ? goodsList.get(j).getBuyNumber() : 0;
        }

        int otherCount = 0;
        // Starts after the last slot. With no more goods than slots the loop does not run,
        // otherCount stays 0 and layoutOther is hidden.
        for (int j = layoutItems.getChildCount(); j < goodsList.size(); j++) {
            otherCount += goodsList.get(j).getBuyNumber();
        }
        // True only when every goods has isShowPrice set, and also true for an empty list. If any
        // goods lacks it, the auditing text replaces the amount.
        boolean allPriced = true;
        for (int j = 0; j < goodsList.size(); j++) {
            allPriced &= goodsList.get(j).isShowPrice();
        }

        // Both amount texts are built on every bind, and allPriced picks one when the amount is
        // set.
        String totalAmount = DataUtils.getPrice(mContext, order.getGoodsAmount());
        String lockAmount = mContext.getString(R.string.price_auditing);

        txtNumber.setText(mContext.getString(R.string.order_number, order.getOrderNumber()));
        txtStatus.setText(order.getStatusText());
        layoutOther.setVisibility(otherCount > 0 ? View.VISIBLE : View.GONE);
        txtOther.setText(mContext.getString(R.string.order_other_item, otherCount));
        txtTotal.setText(mContext.getString(R.string.order_items_count, itemCount + otherCount));
        txtAmount.setText(mContext.getString(R.string.total_amount, allPriced ? totalAmount : lockAmount));
        // Delete shows for finished or closed orders, cancel for confirm or pending, buy only for
        // pending, and express and confirm only for received.
        btnDelete.setVisibility(isFinished || isClosed ? View.VISIBLE : View.GONE);
        btnCancel.setVisibility(isConfirm || isPending ? View.VISIBLE : View.GONE);
        btnBuy.setVisibility(isPending ? View.VISIBLE : View.GONE);
        btnExpress.setVisibility(isReceived ? View.VISIBLE : View.GONE);
        btnConfirm.setVisibility(isReceived ? View.VISIBLE : View.GONE);
        // The whole button bar hides only for delivery. A status matching none of the six flags
        // keeps the bar visible with every button gone.
        layoutOperate.setVisibility(isDelivery ? View.GONE : View.VISIBLE);

        // All five buttons pass the same order index to the same listener.
        btnDelete.setOnClickListener(new ItemViewClickWrap<Integer>(i, mOnItemViewClickListener));
        btnCancel.setOnClickListener(new ItemViewClickWrap<Integer>(i, mOnItemViewClickListener));
        btnExpress.setOnClickListener(new ItemViewClickWrap<Integer>(i, mOnItemViewClickListener));
        btnBuy.setOnClickListener(new ItemViewClickWrap<Integer>(i, mOnItemViewClickListener));
        btnConfirm.setOnClickListener(new ItemViewClickWrap<Integer>(i, mOnItemViewClickListener));

        return rowView;
    }

    /**
     * Fills one preview slot, and is called for hidden slots too with the empty OrderGoods.
     */
    private void initGoodsLayout(View view, OrderGoods orderGoods) {
        ImageView ivCover = view.findViewById(R.id.img_cover);
        TextView txtName = view.findViewById(R.id.txt_name);
        TextView txtPrice = view.findViewById(R.id.txt_price);
        TextView txtCount = view.findViewById(R.id.txt_count);

        // Formats the buy price even when isShowPrice leads to the auditing text being shown
        // instead.
        String priceText = DataUtils.getPrice(mContext, orderGoods.getBuyPrice());
        String lockPrice = mContext.getString(R.string.price_auditing);

        BaseApplication.getImageManager().setImage(ivCover, orderGoods.getGoodsImage(), R.color.gray_white);
        txtName.setText(orderGoods.getGoodsName());
        // The price of each goods shows only when its isShowPrice is set, otherwise the auditing text.
        txtPrice.setText(orderGoods.isShowPrice() ? priceText : lockPrice);
        txtCount.setText(mContext.getString(R.string.goods_unit, orderGoods.getBuyNumber()));
    }

}

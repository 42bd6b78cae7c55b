/*
 * Shows one cart line per Cart entry: cover, name, price or status text, and quantity, with a
 * check mark. In edit mode the line instead shows a delete button and plus/minus controls. Rows
 * themselves are not clickable. Cover, check, delete, add and subtract all report the row position
 * to the one listener from setOnItemViewClickListener, which must tell them apart by the View it
 * is given. setEditMode only stores the flag, so the caller must refresh the list for it to show.
 */
package com.talbevia.app.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Cart;
import com.talbevia.app.api.Goods;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.util.DataUtils;
import com.talbevia.app.wrap.ItemViewClickWrap;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.List;

public class CartAdapter extends BaseAdapter {

    private Context mContext;
    private OnItemViewClickListener<Integer> mOnItemViewClickListener;
    private List<Cart> mCartList;
    private boolean mEditMode;

    public CartAdapter(Context context, List<Cart> cartList) {
        mContext = context;
        mCartList = cartList;
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener<Integer>
                                                   onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public int getCount() {
        return mCartList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Disables the row itself, so the list does not handle row clicks. All actions go through the
     * child views' own listeners.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_cart_item, parent,
                    false);
        }

        FrameLayout btnCheck = convertView.findViewById(R.id.btn_check);
        ImageView imgSelect = convertView.findViewById(R.id.img_select);
        ImageView imgCover = convertView.findViewById(R.id.img_cover);
        FrameLayout layoutView = convertView.findViewById(R.id.layout_view);
        // Both layoutView and layoutEdit contain a view with id txt_count, so each lookup is
        // scoped to its own container to get the right one.
        TextView txtName = layoutView.findViewById(R.id.txt_name);
        TextView txtPrice = layoutView.findViewById(R.id.txt_price);
        TextView txtCount = layoutView.findViewById(R.id.txt_count);

        LinearLayoutCompat layoutEdit = convertView.findViewById(R.id
                .layout_edit);
        TextView txtEditCount = layoutEdit.findViewById(R.id.txt_count);
        ImageView imgAdd = layoutEdit.findViewById(R.id.btn_add);
        ImageView imgSub = layoutEdit.findViewById(R.id.btn_sub);

        FrameLayout btnDelete = convertView.findViewById(R.id.btn_delete);
        Cart cart = mCartList.get(position);
        Goods goods = cart.getGoods();
        // Status order: a quantity above stock shows the low-stock text even when the price is
        // visible. For example, 3 in the cart with 2 in stock shows low_stocks, and price_auditing
        // appears only when stock suffices and the price is hidden.
        if (cart.getNumber() > goods.getStock()) {
            txtPrice.setText(R.string.low_stocks);
        } else if (goods.isShowPrice()) {
            txtPrice.setText(DataUtils.getPrice(mContext, goods.getPriceVip()));
        } else {
            txtPrice.setText(R.string.price_auditing);
        }
        imgSelect.setSelected(cart.isChecked());
        BaseApplication.getImageManager().setImage(imgCover, goods.getImage(), R.color.gray_white);
        txtName.setText(goods.getName());
        txtCount.setText(mContext.getString(R.string.goods_unit, cart.getNumber()));
        // Edit mode swaps the plain display for the edit controls and delete button. Normal mode
        // does the reverse.
        btnDelete.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        layoutView.setVisibility(mEditMode ? View.GONE : View.VISIBLE);
        layoutEdit.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        txtEditCount.setText(String.valueOf(cart.getNumber()));
        // Plus works only below stock and minus only above 1, so the edit controls keep the
        // quantity between 1 and stock. For example, 2 of 2 in stock disables plus.
        imgAdd.setEnabled(cart.getNumber() < goods.getStock());
        imgSub.setEnabled(cart.getNumber() > 1);
        // Every control gets the same position and listener, so the listener must use the View
        // argument to tell which control was pressed.
        imgCover.setOnClickListener(new ItemViewClickWrap<Integer>(position,
                mOnItemViewClickListener));
        btnCheck.setOnClickListener(new ItemViewClickWrap<Integer>(position,
                mOnItemViewClickListener));
        btnDelete.setOnClickListener(new ItemViewClickWrap<Integer>(position,
                mOnItemViewClickListener));
        imgAdd.setOnClickListener(new ItemViewClickWrap<Integer>(position,
                mOnItemViewClickListener));
        imgSub.setOnClickListener(new ItemViewClickWrap<Integer>(position,
                mOnItemViewClickListener));

        return convertView;
    }
}

/*
 * Binds Address records to selectable rows and marks the row whose id matches a selected id with a
 * checked image. The selected id is set from outside through setAddressId and read again on each
 * getView call. There are no colour changes: only the check state and the text vary per row.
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
import com.talbevia.app.api.Address;
import com.talbevia.app.util.DataUtils;

import java.util.List;

public class AddressSelectAdapter extends BaseAdapter {

	private Context mContext;
	private List<Address> mAddressList;
	/**
	 * Stays null until setAddressId is called.
	 */
	private String mSelectedAddressId;
	
	public AddressSelectAdapter(Context context, List<Address> addressList) {
		mContext = context;
		mAddressList = addressList;
	}
	
	/**
	 * Only stores the id. Rows already on screen keep their old check state until the view rebinds
	 * them, for example after notifyDataSetChanged.
	 */
	public void setAddressId(String addressId) {
		mSelectedAddressId = addressId;
	}
	
	@Override
	public int getCount() {
		return mAddressList.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_address_select_item, parent, false);
		}
		
		ImageView btnCheck = convertView.findViewById(R.id.btn_check);
		TextView txtName = convertView.findViewById(R.id.txt_name);
		TextView txtPhone = convertView.findViewById(R.id.txt_phone);
		TextView txtBody = convertView.findViewById(R.id.txt_body);
		
		Address address = mAddressList.get(position);
		boolean isDefault = address.isDefault();
		String addressText = DataUtils.getUserAddressText(address);
		
		// TextUtils.equals treats two nulls as equal, so an address with a null id is checked
		// while no id has been selected.
		btnCheck.setSelected(TextUtils.equals(address.getId(), mSelectedAddressId));
		txtName.setText(address.getConsignee());
		txtPhone.setText(address.getTelephone());
		// The default address gets the same default_address wrapping as in the plain address list,
		// but no colour change here.
		txtBody.setText(isDefault ? mContext.getString(R.string.default_address, addressText) : addressText);
		
		return convertView;
	}

}

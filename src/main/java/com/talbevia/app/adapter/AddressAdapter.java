/*
 * Binds a list of Address records to rows of a list view, one row per address. getView reuses a
 * recycled row when one is given and inflates a new one otherwise, then fills name, phone and
 * formatted address text. The default address is drawn with inverted colours: white text on gray.
 * Every other address gets gray text on white.
 */
package com.talbevia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Address;
import com.talbevia.app.util.DataUtils;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list is kept by reference, not copied, so edits to it show once the view calls getView
	 * again.
	 */
	private List<Address> mAddressList;
	
	public AddressAdapter(Context context, List<Address> addressList) {
		mContext = context;
		mAddressList = addressList;
	}
	
	@Override
	public int getCount() {
		return mAddressList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index boxed as an Integer, not the Address, so callers must index the
		// list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every style property is set below on each call, so a recycled row never keeps the
		// colours of the address it showed before.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_address_item, parent, false);
		}
		
		TextView txtName = convertView.findViewById(R.id.txt_name);
		TextView txtPhone = convertView.findViewById(R.id.txt_phone);
		TextView txtBody = convertView.findViewById(R.id.txt_body);
		
		Address address = mAddressList.get(position);
		boolean isDefault = address.isDefault();
		String addressText = DataUtils.getUserAddressText(address);
		
		txtName.setText(address.getConsignee());
		txtPhone.setText(address.getTelephone());
		// The default address is wrapped in the default_address format string with the address
		// text as its argument; others show the plain text.
		txtBody.setText(isDefault ? mContext.getString(R.string.default_address, addressText) : addressText);
		txtName.setTextColor(mContext.getResources().getColor(isDefault ? R.color.white : R.color.gray));
		txtPhone.setTextColor(mContext.getResources().getColor(isDefault ? R.color.white : R.color.gray));
		txtBody.setTextColor(mContext.getResources().getColor(isDefault ? R.color.white : R.color.gray));
		// The background is the reverse of the text colour, so the default row reads as
		// white-on-gray.
		convertView.setBackgroundResource(isDefault ? R.color.gray : R.color.white);
		
		return convertView;
	}

}

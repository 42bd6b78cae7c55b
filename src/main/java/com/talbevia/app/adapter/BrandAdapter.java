/*
 * Lays out brands in a grid by packing NUM_COLUMNS brands into each list row. getCount turns the
 * brand count into a row count, and getView maps each cell of a row back to a brand index. Cells
 * past the last brand are hidden. A tap on a cell sends its brand index to an inner listener,
 * which opens BrandDetailActivity with that brand's id.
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
import com.talbevia.app.activity.BrandDetailActivity;
import com.talbevia.app.api.Brand;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.wrap.ItemViewClickWrap;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.List;

public class BrandAdapter extends BaseAdapter {

	/**
	 * The index arithmetic assumes each row layout has this many child cells.
	 */
	private static final int NUM_COLUMNS = 2;
	private Context mContext;
	private List<Brand> mBrandList;
	/**
	 * Looks up the brand by its flat index, not the row position.
	 */
	private OnItemViewClickListener<Integer> mOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
		@Override
		public void onClick(View v, Integer brandIndex) {
			Intent intent = new Intent(mContext, BrandDetailActivity.class);
			intent.putExtra("id", mBrandList.get(brandIndex).getId());
			mContext.startActivity(intent);
		}
	};
	
	public BrandAdapter(Context context, List<Brand> brandList) {
		mContext = context;
		mBrandList = brandList;
	}
	
	@Override
	public int getCount() {
		// Rounds up the division: 5 brands give (5+1)/2 = 3 rows, and 0 brands give 0 rows.
		return (mBrandList.size() + NUM_COLUMNS - 1) / NUM_COLUMNS;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_brand_row_item, parent, false);
		}
		
		LinearLayout layout = (LinearLayout) convertView;
		
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Row 2, cell 1 maps to brand 2*2+1 = 5.
			int brandIndex = NUM_COLUMNS * position + i;
			View childView = layout.getChildAt(i);
			
			// Empty trailing cells are not bound, so they keep whatever a recycled row showed,
			// hidden by the next line.
			if (brandIndex < mBrandList.size()) {
				initChildView(brandIndex, childView);
			}
			
			// INVISIBLE rather than GONE keeps a lone last brand at one column width instead of
			// stretching it.
			childView.setVisibility(brandIndex < mBrandList.size() ? View.VISIBLE : View.INVISIBLE);
			childView.setOnClickListener(new ItemViewClickWrap<Integer>(brandIndex, mOnItemViewClickListener));
		}
		
		return convertView;
	}
	
	/**
	 * Fills one cell from its brand, with a gray placeholder while the logo loads.
	 */
	private void initChildView(int brandIndex, View childView) {
		ImageView imgCover = childView.findViewById(R.id.img_cover);
		TextView txtName = childView.findViewById(R.id.txt_name);
		TextView txtPro = childView.findViewById(R.id.txt_pro);
		
		Brand brand = mBrandList.get(brandIndex);
		
		BaseApplication.getImageManager().setImage(imgCover, brand.getLogo(), R.color.gray_white);
		txtName.setText(brand.getName());
		txtPro.setText(brand.getPro());
	}
	
}

/*
 * Shows one album's images in a grid, lets the user select up to a maximum, and returns the
 * selected paths to the caller. Selection lives in a boolean array parallel to the image list plus
 * a running count; grid toggles and the preview screen both change them, and updateButtonStatus
 * keeps the counter text and enabled state in step. Tapping a cell opens
 * NativePhotoPreviewActivity with the full list and selection, and its result replaces the local
 * selection; a RESULT_OK from the preview also finishes this screen. The complete button builds
 * the result from the flagged images in list order.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.wrap.ItemViewClickWrap;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class NativePhotoSelectActivity extends BaseActivity {
    public static final int REQUEST_PHOTO_PREVIEW = 1;
    private GridView mGridView;
    private ImageAdapter mImageAdapter;
    private TextView mBtnComplete;
    private TextView mTxtCount;
    private List<String> mImageList;
    /**
     * Indexed like mImageList, sized to it in onCreate and replaced wholesale by the array the
     * preview returns.
     */
    private boolean[] mSelectList;
    /**
     * Must equal the number of true entries in mSelectList; each toggle changes both together.
     */
    private int mSelectedPhotoCount;
    private int mMaxPhotoCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_photo_select);

        Intent intent = getIntent();
        mMaxPhotoCount = intent.getIntExtra("max_photo_count", 0);
        mImageList = intent.getStringArrayListExtra("images");
        mSelectList = new boolean[mImageList.size()];

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);
        TextView txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(intent.getStringExtra("title"));

        mImageAdapter = new ImageAdapter();
        mGridView = findViewById(R.id.grid_view);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        mGridView.setAdapter(mImageAdapter);

        mTxtCount = findViewById(R.id.txt_count);

        mBtnComplete = findViewById(R.id.btn_complete);
        mBtnComplete.setOnClickListener(mBtnCompleteOnClickListener);

        mSelectedPhotoCount = 0;
        updateButtonStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result codes carry the preview's selection state, so toggles made there are kept
        // either way; only RESULT_OK also ends this screen with the selection.
        if (requestCode == REQUEST_PHOTO_PREVIEW && resultCode == RESULT_CANCELED) {
            updateSelectList(data);
        } else if (requestCode == REQUEST_PHOTO_PREVIEW && resultCode == RESULT_OK) {
            updateSelectList(data);
            finishForResult();
        }
    }

    private void updateSelectList(Intent data) {
        mSelectedPhotoCount = data.getIntExtra("selected_photo_count", 0);
        // The returned array replaces the local one; the adapter reads mSelectList at draw time,
        // so notifying it is enough to redraw the marks.
        mSelectList = data.getBooleanArrayExtra("selects");
        mImageAdapter.notifyDataSetChanged();
        updateButtonStatus();
    }

    private void finishForResult() {
        Intent intent = new Intent();
        // The cast holds because getSelectedImageList builds an ArrayList.
        intent.putStringArrayListExtra("images", (ArrayList<String>) getSelectedImageList());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void updateButtonStatus() {
        // Counter and complete button are enabled only while at least one image is selected, so a
        // result from the button always holds at least one image.
        mTxtCount.setEnabled(mSelectedPhotoCount > 0);
        mBtnComplete.setEnabled(mSelectedPhotoCount > 0);
        mTxtCount.setText(String.format("%d/%d", mSelectedPhotoCount, mMaxPhotoCount));
    }

    private List<String> getSelectedImageList() {
        List<String> imageList = new ArrayList<String>();
        // Walks the flags in list order, e.g. flags [true, false, true] over images a, b, c give
        // [a, c].
        for (int i = 0; i < mImageList.size(); i++) {
            if (mSelectList[i]) {
                imageList.add(mImageList.get(i));
            }
        }
        return imageList;
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImageList.size();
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
                convertView = getLayoutInflater().inflate(R.layout.layout_select_photo_item, parent, false);
            }
            ImageView imgCover = convertView.findViewById(R.id.img_cover);
            ImageView imgSelect = convertView.findViewById(R.id.img_select);
            String image = mImageList.get(position);
            BaseApplication.getImageManager().setImage(imgCover, image);
            imgSelect.setSelected(mSelectList[position]);
            // A fresh wrapper binds this cell's current position, since a recycled view would
            // otherwise report the position it was first drawn for.
            imgSelect.setOnClickListener(new ItemViewClickWrap<Integer>(position, mImgSelectOnItemViewClickListener));
            return convertView;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(NativePhotoSelectActivity.this, NativePhotoPreviewActivity.class);
            // The cast holds because the list came from getStringArrayListExtra.
            intent.putStringArrayListExtra("images", (ArrayList<String>) mImageList);
            intent.putExtra("selected_photo_count", mSelectedPhotoCount);
            intent.putExtra("max_photo_count", mMaxPhotoCount);
            intent.putExtra("selects", mSelectList);
            intent.putExtra("index", position);
            startActivityForResult(intent, REQUEST_PHOTO_PREVIEW);
        }
    };
    private OnItemViewClickListener<Integer> mImgSelectOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View view, Integer position) {
            boolean select = mSelectList[position];

            // Same cap as the preview screen: selecting beyond mMaxPhotoCount shows the alert and
            // leaves state unchanged, while deselecting is always allowed.
            if (!select && mSelectedPhotoCount == mMaxPhotoCount) {
                String alertMessage = getString(R.string.max_photo_selected, mMaxPhotoCount);
                AppUtils.showAlertDialog(NativePhotoSelectActivity.this, alertMessage);
                return;
            }

            mSelectedPhotoCount += (select ? -1 : 1);
            mSelectList[position] = !select;
            mImageAdapter.notifyDataSetChanged();
            updateButtonStatus();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Back leaves without setting a result, so the caller receives RESULT_CANCELED.
            finish();
        }
    };

    private View.OnClickListener mBtnCompleteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finishForResult();
        }
    };
}

/*
 * Shows images full-screen in a pager and lets the user toggle each one's selection, working on
 * the selection state NativePhotoSelectActivity passes in. The "selects" array and
 * "selected_photo_count" arrive in the intent, are changed in place by the select toggle and the
 * complete button, and go back in the result whether the user finishes or backs out. Paging only
 * updates the select icon to match the flag of the new page.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.util.AppUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class NativePhotoPreviewActivity extends BaseActivity {
    private ViewPager mViewPager;
    private TextView mBtnComplete;
    private TextView mTxtCount;
    private ImageView mImgSelect;

    private List<String> mImageList;
    /**
     * One flag per image, indexed like mImageList; its length must match the list, since the
     * current pager position indexes it directly.
     */
    private boolean[] mSelectList;
    private int mSelectedPhotoCount;
    private int mMaxPhotoCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_photo_preview);

        Intent intent = getIntent();
        int index = intent.getIntExtra("index", 0);
        mMaxPhotoCount = intent.getIntExtra("max_photo_count", 0);
        mImageList = intent.getStringArrayListExtra("images");
        mSelectedPhotoCount = intent.getIntExtra("selected_photo_count", 0);
        mSelectList = intent.getBooleanArrayExtra("selects");

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mImgSelect = findViewById(R.id.img_select);
        mImgSelect.setOnClickListener(mImgSelectOnClickListener);

        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);

        mViewPager.setAdapter(new ImageAdapter());
        mViewPager.setCurrentItem(index);

        mTxtCount = findViewById(R.id.txt_count);

        mBtnComplete = findViewById(R.id.btn_complete);
        mBtnComplete.setOnClickListener(mBtnCompleteOnClickListener);

        mImgSelect.setSelected(mSelectList[index]);
        // The counter shows selected over maximum, e.g. "2/9".
        mTxtCount.setText(String.format("%d/%d", mSelectedPhotoCount, mMaxPhotoCount));
    }

    @Override
    public void onBackPressed() {
        // Backing out still returns the current selection, only with RESULT_CANCELED, so the
        // caller can keep the toggles made here.
        finishByResult(RESULT_CANCELED);
    }

    private void finishByResult(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("selected_photo_count", mSelectedPhotoCount);
        intent.putExtra("selects", mSelectList);
        setResult(resultCode, intent);
        finish();
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.layout_preview_image_item, container, false);
            PhotoView imgCover = view.findViewById(R.id.img_cover);
            ProgressBar progressBar = view.findViewById(R.id.progress_bar);
            BaseApplication.getImageManager().setImage(imgCover, mImageList.get(position), progressBar);
            // Returning the inflated view as the page key lets isViewFromObject match by identity
            // and destroyItem remove it directly.
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finishByResult(RESULT_CANCELED);
        }
    };

    private View.OnClickListener mBtnCompleteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Finishing with nothing selected first selects the page on screen, so a RESULT_OK
            // result reports at least one selected image.
            if (mSelectedPhotoCount == 0) {
                int index = mViewPager.getCurrentItem();
                mSelectedPhotoCount++;
                mSelectList[index] = true;
                mImgSelect.setSelected(true);
                mTxtCount.setText(String.format("%d/%d", mSelectedPhotoCount, mMaxPhotoCount));
            }
            finishByResult(RESULT_OK);
        }
    };

    private View.OnClickListener mImgSelectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = mViewPager.getCurrentItem();
            boolean select = mSelectList[index];

            // Only adding is capped: with a maximum of 3 and 3 selected, tapping an unselected
            // page shows the alert and changes nothing, while tapping a selected one drops the
            // count to 2.
            if (!select && mSelectedPhotoCount == mMaxPhotoCount) {
                String alertMessage = getString(R.string.max_photo_selected, mMaxPhotoCount);
                AppUtils.showAlertDialog(NativePhotoPreviewActivity.this, alertMessage);
                return;
            }

            mSelectedPhotoCount += (select ? -1 : 1);
            mSelectList[index] = !select;
            mImgSelect.setSelected(!select);
            mTxtCount.setText(String.format("%d/%d", mSelectedPhotoCount, mMaxPhotoCount));
        }
    };
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the select icon in step with the flag of the page that becomes current.
            mImgSelect.setSelected(mSelectList[position]);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}

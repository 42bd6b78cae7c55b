/*
 * Shows a swipeable full-screen gallery of the image URIs in the images extra, starting at the
 * index extra, with an optional matching list of descriptions. The ViewPager pulls its pages from
 * ImageAdapter, and each page selection calls updatePageView to refresh the counter title and
 * description. Long-pressing an image opens a confirm dialog that saves that image through the
 * application's image manager.
 */
package com.talbevia.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.wrap.ItemViewLongClickWrap;
import com.talbevia.app.wrap.OnItemViewLongClickListener;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PreviewImageActivity extends BaseActivity {
    
    private TextView mTxtTitle;
    private TextView mTxtDesc;

    /**
     * Both lists come from intent extras. mDescs may be null; when present it is read at the same
     * index as mImages, so it needs at least as many entries.
     */
    private List<String> mImages;
    private List<String> mDescs;
    
    private ImageAdapter mImageAdapter;
    
    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
        
    };
    
    /**
     * Only page selection matters here; both scroll callbacks are empty.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updatePageView(position);
        }
        
    };
    
    /**
     * Receives the page position stored by ItemViewLongClickWrap, so the URI looked up is the one
     * for the pressed page.
     */
    private OnItemViewLongClickListener<Integer> mImgCoverOnItemViewLongClickListener = new OnItemViewLongClickListener<Integer>() {

        @Override
        public boolean onLongClick(View view, Integer position) {
            // Held in a final local so the dialog's click listener can use it.
            final String imageUri = mImages.get(position);
            
            AlertDialog.Builder builder = new AlertDialog.Builder(PreviewImageActivity.this);
            builder.setMessage(R.string.ask_save_photo);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveImage(imageUri);
                }
                
            });
            // A null listener means cancel just dismisses the dialog.
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
            
            // Returning true consumes the long click.
            return true;
        }
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_image);
        
        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        Intent intent = getIntent();
        
        // Defaults to the first image when no index is given.
        int index = intent.getIntExtra("index", 0);
        mImages = intent.getStringArrayListExtra("images");
        mDescs = intent.getStringArrayListExtra("descs");
        
        LinearLayout layoutBottom = findViewById(R.id.layout_bottom);
        // With no descriptions, the bottom panel is hidden entirely.
        layoutBottom.setVisibility(mDescs == null ? View.GONE : View.VISIBLE);

        mTxtTitle = findViewById(R.id.txt_title);
        mTxtDesc = findViewById(R.id.txt_desc);
        // Lets a long description scroll inside its text view.
        mTxtDesc.setMovementMethod(ScrollingMovementMethod.getInstance());

        mImageAdapter = new ImageAdapter();
        
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(mOnPageChangeListener);
        viewPager.setAdapter(mImageAdapter);
        // When index is 0 the page does not change and onPageSelected is not called, so the view
        // is also updated directly below.
        viewPager.setCurrentItem(index);

        updatePageView(index);
    }
    
    private void updatePageView(int position) {
        // The counter is 1-based: position 2 of 5 images shows "3/5".
        mTxtTitle.setText(String.format("%d/%d", position + 1, mImages.size()));
        // Passing null clears the text when there are no descriptions.
        mTxtDesc.setText(mDescs != null ? mDescs.get(position) : null);
    }
    
    private void saveImage(String imageUri) {
        BaseApplication.getImageManager().saveImage(this, imageUri);
    }
    
    /**
     * Builds one page per image; pages are inflated on demand and removed when the pager drops
     * them.
     */
    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout = getLayoutInflater().inflate(R.layout.layout_preview_image_item, container, false);
            
            PhotoView imgCover = layout.findViewById(R.id.img_cover);
            ProgressBar progressBar = layout.findViewById(R.id.progress_bar);
            
            BaseApplication.getImageManager().setImage(imgCover, mImages.get(position), progressBar);
            // Wraps the one shared listener with this page's position, so a single listener serves
            // every page.
            imgCover.setOnLongClickListener(new ItemViewLongClickWrap<Integer>(position, mImgCoverOnItemViewLongClickListener));

            // The page is added to the container and returned as its own key object, which
            // isViewFromObject compares by identity.
            container.addView(layout, 0);

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((View)object));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}

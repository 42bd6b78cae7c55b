/*
 * Welcome screen: a pager of four full-screen guide images with a page indicator, plus a consent
 * checkbox and links to the agreement and privacy pages. The next button shows only on the last
 * page, and the indicator only on the others. Pressing next goes on to MainActivity and closes
 * this screen only while mAgreed is true; otherwise it shows an alert. mAgreed mirrors the
 * checkbox through its listener.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    /**
     * Drawable ids in page order. It is filled in onCreate before the adapter is set, since
     * getCount and onPageSelected both read it.
     */
    private List<Integer> mGuideList;

    private ImageView mBtnNext;
    private CirclePageIndicator mPageIndicator;

    /**
     * Each page gets a new ImageView, and that view is also the page's key object, which is why
     * isViewFromObject compares them by identity.
     */
    private class GuideAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mGuideList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(WelcomeActivity.this);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ScaleType.CENTER_CROP);
            imageView.setImageResource(mGuideList.get(position));
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem returned for this page.
            container.removeView((View) object);
        }

    }
    private CheckBox mChkAgree = null;
    private TextView mTxtAgreement = null;
    private TextView mTxtPrivacy = null;
    /**
     * One listener serves both links and tells them apart by view id; each opens HtmlActivity with
     * its own "fun" extra.
     */
    private OnClickListener mTxtLinkOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.t_view2) {
                Intent intent = new Intent(WelcomeActivity.this, HtmlActivity.class);
                intent.putExtra("fun", "xieyi");
                startActivity(intent);
            }
            if (v.getId() == R.id.t_view4) {
                Intent intent = new Intent(WelcomeActivity.this, HtmlActivity.class);
                intent.putExtra("fun", "yinsi");
                startActivity(intent);
            }
        }
    };
    /**
     * Follows this screen's checkbox, which the layout shows checked, so it starts as true and
     * changes only through the checkbox listener.
     */
    private boolean mAgreed = true;
    private OnCheckedChangeListener mChkAgreeOnCheckedChangeListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mAgreed = isChecked;
        }
    };
    private OnClickListener mBtnNextOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Leaving is blocked until the checkbox is checked; the screen stays as it is behind
            // the alert.
            if (!mAgreed) {
                AppUtils.showAlertDialog(WelcomeActivity.this, R.string.account_agree);
                return;
            }
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(intent);
            // Finished so that Back from MainActivity does not come back to the welcome pages.
            finish();
        }
    };



    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Example: with four images, position 3 shows the next button and hides the indicator;
            // swiping back to position 2 reverses this.
            boolean showNext = position == mGuideList.size() - 1;
            mBtnNext.setVisibility(showNext ? View.VISIBLE : View.GONE);
            mPageIndicator.setVisibility(showNext ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        mBtnNext = findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(mBtnNextOnClickListener);

        // Filled before the adapter is attached below, which reads its size.
        mGuideList = new ArrayList<Integer>();
        mGuideList.add(R.drawable.img_guide_1);
        mGuideList.add(R.drawable.img_guide_2);
        mGuideList.add(R.drawable.img_guide_3);
        mGuideList.add(R.drawable.img_guide_4);

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new GuideAdapter());

        
        mChkAgree = findViewById(R.id.c_box);
        mTxtAgreement = findViewById(R.id.t_view2);
        mTxtPrivacy = findViewById(R.id.t_view4);
        mChkAgree.setOnCheckedChangeListener(mChkAgreeOnCheckedChangeListener);
        mTxtAgreement.setOnClickListener(mTxtLinkOnClickListener);
        mTxtPrivacy.setOnClickListener(mTxtLinkOnClickListener);
        
        mPageIndicator = findViewById(R.id.page_indicator);
        mPageIndicator.setOnPageChangeListener(mOnPageChangeListener);
        mPageIndicator.setViewPager(viewPager);
    }

}

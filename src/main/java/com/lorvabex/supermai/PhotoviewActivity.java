/*
 * Full-screen image viewer. It takes a comma-separated list of image URLs and a start index from
 * the launching intent and pages through the images in a PhotoViewPager, keeping a "current/total"
 * counter in step with the selected page. The inner PagerAdapter builds each page on demand,
 * loading its image with Glide and attaching zoom handling. A tap on any image finishes the
 * activity.
 */
package com.lorvabex.supermai;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvabex.supermai.view.PhotoViewPager;

import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看大图界面
 */

public class PhotoviewActivity extends BaseActivity implements PhotoViewAttacher.OnViewTapListener {

    private PhotoViewAdapter mAdapter;
    private PhotoViewAttacher mAttacher;
    private List<String> mImgUrls;
    @Bind(R.id.view_pager)
    PhotoViewPager mViewPager;
    @Bind(R.id.tv_postion)
    TextView tv_postion;
    private String imgs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewpager);
        // Must run after setContentView and before setupData, because setupData uses mViewPager
        // and tv_postion right away.
        butterknife.ButterKnife.bind(this);
        setupData();
    }

    private void setupData() {
        int startPosition = getIntent().getIntExtra("position", 0);
        imgs = getIntent().getStringExtra("imgs");
        // String.split drops trailing empty entries, so "a.jpg,b.jpg," gives two URLs; both the
        // page count and the counter total come from this split.
        String urls[] = imgs.split(",");
        mImgUrls = Arrays.asList(urls);
        mAdapter = new PhotoViewAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(startPosition);
        // The counter is one-based: with position 1 and imgs "a,b,c" it shows "2/3".
        tv_postion.setText((startPosition + 1) + "/" + (imgs.split(",")).length);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The total is recomputed by splitting imgs again on each page change, and it
                // always matches mImgUrls.size() because both split the same string.
                tv_postion.setText((position + 1) + "/" + (imgs.split(",")).length);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Holds only the PhotoView of the page built most recently, because each instantiateItem call
     * overwrites it.
     */
    PhotoView mPhotoView;

    class PhotoViewAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and then added to the container by hand below, as
            // instantiateItem must do.
            View view = View.inflate(PhotoviewActivity.this, R.layout.item_photo_view, null);
            mPhotoView = view.findViewById(R.id.photo);

            // The loading drawable serves both as the placeholder during the fetch and as the
            // image shown if the load fails.
            Glide.with(PhotoviewActivity.this).load(mImgUrls.get(position))
                    .error(R.drawable.loading)
                    .placeholder(R.drawable.loading)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mPhotoView);
            // Each page gets its own attacher, kept as its view's tag and cleaned up in
            // destroyItem; mAttacher keeps only the latest one. Tapping any page closes the viewer
            // through onViewTap.
            mAttacher = new PhotoViewAttacher(mPhotoView);
            mAttacher.setOnViewTapListener(PhotoviewActivity.this);
            view.setTag(mAttacher);
            container.addView(view);
            // The page view itself is the key object, which isViewFromObject compares by identity.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Before removeView: the view is still attached, so the listener leaves the window's
            // observer.
            ((PhotoViewAttacher) ((View) object).getTag()).cleanup();
            mAttacher = null;
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mImgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Called by a page's PhotoViewAttacher when the user taps inside the image, and closes the
        // viewer.
        finish();
    }


}

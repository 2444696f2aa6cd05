/*
 * Full-screen image pager. It reads a list of image addresses and a start index from the launching
 * intent, builds one ImageView per page as the pager asks for it, and closes when any image is
 * tapped. The adapter reads mPictures for its count, so the "data" extra must be present before
 * the pager first lays out.
 */
package com.taltetix.fanbianli.Store.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;

import java.util.ArrayList;

/**
 * 查看大图：extras "data" 为图片地址列表，"position" 为起始下标，点击图片关闭
 */
public class ShowBigPictureActivity extends BaseActivity {
    @BindView(R.id.viewpager_big_picture)
    ViewPager mViewpagerBigPicture;

    private ArrayList<String> mPictures;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_picture);
        ButterKnife.bind(this);
        // Both values come from the caller's extras; with no "position" extra, the pager starts on
        // page 0.
        mPictures = getIntent().getStringArrayListExtra("data");
        int position = getIntent().getIntExtra("position", 0);
        mViewpagerBigPicture.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPictures.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is the ImageView itself, as returned by instantiateItem,
                // so an identity check is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A new ImageView is built for each page and destroyItem removes pages the pager
                // drops, so views are not reused. FIT_CENTER shows the whole image at its aspect
                // ratio, and default_image is passed to BitmapUtil as the fallback drawable.
                ImageView imageView = new ImageView(ShowBigPictureActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                BitmapUtil.loadNormalImg(imageView, mPictures.get(position), R.drawable.default_image);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the index refers to an existing page; ViewPager clamps an index
        // past the end to the last page.
        mViewpagerBigPicture.setCurrentItem(position);
    }
}

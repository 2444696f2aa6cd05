/*
 * An image carousel that pages through ImageViews built from local drawables or from URLs, with an
 * optional row of dot indicators. A background single-thread timer advances currentItem every
 * three seconds. A main-thread Handler then applies that index to the ViewPager, whose page
 * listener recolors the dots. With dots hidden, it acts as a guide screen: an "experience" button
 * appears on the last page and opens the main or login screen depending on the stored login flag.
 * The timer is stopped when the view leaves the window and rebuilt when it returns. Page taps go
 * to OnSlideShowListener with the page index.
 */
package com.taltetix.fanbianli.weight;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShow extends FrameLayout {
    private Context mContext;
    private ViewPager mViewPager;
    /**
     * One page per source image; indexes match the positions reported to the page listener.
     */
    private ArrayList<ImageView> mImageViews;
    /**
     * Dot indicator views, parallel by index to mImageViews; the selected dot uses the black
     * drawable and the rest use white.
     */
    private ArrayList<View> mViews;
    private ArrayList<Drawable> mDrawables;
    /**
     * Written by the timer thread in SlideShowTask and by the page listener on the main thread;
     * the Handler reads it to pick the page.
     */
    private int currentItem = 0;
    //切换图片的定时任务
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * mStart and mEnd are assigned only when the setAnim fade ends.
     */
    private Context mStart;
    private Class mEnd;
    /**
     * True shows the dot row; false hides it and turns on the last-page experience button logic in
     * onPageScrollStateChanged.
     */
    private boolean isDot;
    private Activity mActivity;
    private List<String> mUrls;
    /**
     * Chooses the placeholder scheme used when loading URL images in initUI.
     */
    private int mType;
    private int mDefaultImage;
    TextView mTvExperience;
    private OnSlideShowListener mOnSlideShowListener;

    public SlideShow(@NonNull Context context, ArrayList<Drawable> drawables, List<String> urls, Boolean isStart, Boolean isDot, int type, int defaultImage) {
        this(context, null, drawables, urls, isStart, isDot, type, defaultImage);
    }

    public SlideShow(@NonNull Context context, @Nullable AttributeSet attrs, ArrayList<Drawable> drawables, List<String> urls, Boolean isStart, Boolean isDot, int type, int defaultImage) {
        this(context, attrs, 0, drawables, urls, isStart, isDot, type, defaultImage);
    }

    /**
     * Sources and mode flags are stored before initData because initUI reads them, and pages exist
     * before the timer's first run one second later.
     */
    public SlideShow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, ArrayList<Drawable> drawables, List<String> urls, Boolean isStart, Boolean isDot, int type, int defaultImage) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.mDrawables = drawables;
        this.mUrls = urls;
        this.isDot = isDot;
        this.mType = type;
        this.mDefaultImage = defaultImage;
        initData(isDot);
        initTimer(isStart);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * 类描述：初始化定时任务
     */
    private void initTimer(Boolean isStart) {
        // Without isStart the executor stays null, so onAttachedToWindow never starts a timer for
        // this view.
        if (isStart) {
            mScheduledExecutorService = Executors
                    .newSingleThreadScheduledExecutor();
            // 延迟1秒后，每三秒钟切换一次图片显示
            mScheduledExecutorService.scheduleAtFixedRate(
                    new SlideShowTask(), 1, 3, TimeUnit.SECONDS);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A carousel shown again after a detach switches pages again.
        if (mScheduledExecutorService != null && mScheduledExecutorService.isShutdown()) {
            // A shut-down executor accepts no new tasks, so initTimer builds a fresh one; paging
            // resumes after the one-second initial delay.
            initTimer(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer thread, which would otherwise keep this view and its context alive.
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Fades the page at position from transparent to opaque over 1 second and keeps the end state.
     * When the fade ends it shows a toast and starts mEnd from mStart: the screen the experience
     * button opens, from this view's context.
     */
    public void setAnim(int position) {
        ImageView view = mImageViews.get(position);
        //淡入动画, 将透明度从0变为1.0
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(1000); //1秒的时间完成上述动画
        alphaAnimation.setFillAfter(true);
        view.setAnimation(alphaAnimation);
        //在动画结束之后, 进行页面跳转
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Toast.makeText(mContext, "退出页面！", Toast.LENGTH_SHORT).show();
                mStart = mContext;
                mEnd = SPKeyStorage.getInstance().getLogin() ? MainActivity.class : LoginActivity.class;
                mContext.startActivity(new Intent(mStart, mEnd));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initData(Boolean isDot) {
        mImageViews = new ArrayList<>();
        mViews = new ArrayList<>();
        initUI(isDot);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initUI(Boolean isDot) {
        // Attaches the layout to this FrameLayout, so the following findViewById calls search it.
        LayoutInflater.from(mContext).inflate(R.layout.view_slideshow, this, true);
        LinearLayout dotLayout = findViewById(R.id.lyt_slideshow);
        mTvExperience = findViewById(R.id.tv_experience);
        mTvExperience.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPKeyStorage.getInstance().getLogin()) {
                    mContext.startActivity(new Intent(mContext, MainActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
        if (isDot) {
            dotLayout.setVisibility(VISIBLE);
        } else {
            dotLayout.setVisibility(GONE);
        }
        // Clears any views the layout placed in the dot row so only the generated dots remain.
        dotLayout.removeAllViews();
        // Drawables take precedence over URLs; when both are null, no pages or dots are built.
        if (mDrawables != null) {
            for (int i = 0; i < mDrawables.size(); i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setBackground(mDrawables.get(i));
                mImageViews.add(imageView);

                View dotView = new View(mContext);
                // Sizes and margin are raw pixels: each dot is 10 by 10 px with 10 px to its left.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
                // The first dot starts black to match currentItem 0.
                if (i == 0) {
                    dotView.setBackgroundResource(R.drawable.black);
                } else {
                    dotView.setBackgroundResource(R.drawable.white);
                }
                params.leftMargin = 10;
                dotView.setLayoutParams(params);
                mViews.add(dotView);
                dotLayout.addView(dotView, params);
            }
        } else if (mUrls != null) {
            for (int i = 0; i < mUrls.size(); i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Type 0 uses guide placeholders and type 1 uses banner placeholders with radius 6
                // corners, both chosen by index. Type 2 uses mDefaultImage. Any other type loads
                // nothing, but the ImageView is still added as a blank page.
                switch (mType) {
                    case 0:
                        if (i == 0) {
                            BitmapUtil.loadNormalImg(imageView, mUrls.get(i), R.drawable.guid_one);
                        } else if (i == 1) {
                            BitmapUtil.loadNormalImg(imageView, mUrls.get(i), R.drawable.guid_two);
                        } else {
                            // Every image from index 2 on shares this placeholder; with 5 URLs,
                            // indexes 2, 3 and 4 all get guid_three.
                            BitmapUtil.loadNormalImg(imageView, mUrls.get(i), R.drawable.guid_three);
                        }
                        break;
                    case 1:
                        if (i == 0) {
                            BitmapUtil.loadCornerImg(imageView, mUrls.get(i), R.drawable.icon_banner1, 6);
                        } else if (i == 1) {
                            BitmapUtil.loadCornerImg(imageView, mUrls.get(i), R.drawable.icon_banner2, 6);
                        } else {
                            BitmapUtil.loadCornerImg(imageView, mUrls.get(i), R.drawable.icon_banner3, 6);
                        }
                        break;
                    case 2:
                        BitmapUtil.loadNormalImg(imageView, mUrls.get(i), mDefaultImage);
                        break;
                }
                mImageViews.add(imageView);

                View dotView = new View(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
                if (i == 0) {
                    dotView.setBackgroundResource(R.drawable.black);
                } else {
                    dotView.setBackgroundResource(R.drawable.white);
                }
                params.leftMargin = 10;
                dotView.setLayoutParams(params);
                mViews.add(dotView);
                dotLayout.addView(dotView, params);
            }
        }


        mViewPager = findViewById(R.id.viewpager_slideshow);

        MyPagerAdapter adapter = new MyPagerAdapter();
        mViewPager.setFocusable(true);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        // currentItem is still 0 here, so the carousel opens on the first page.
        mViewPager.setCurrentItem(currentItem);
    }

    /**
     * 类描述：填充ViewPager的页面适配器
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Exactly one page per image, with no looping pages; going from the last page to the
            // first scrolls back across every page.
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // position is always below getCount, which equals the list size, so the modulo leaves
            // it unchanged.
            final int newPosition = position % mImageViews.size();
            ImageView view = mImageViews.get(newPosition);
            // Each page gets its click listener when it is made, so page 0 opens before any swipe.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSlideShowListener != null) {
                        mOnSlideShowListener.onSlideShowClick(newPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mImageViews.get(position));
        }
    }

    /**
     * 类描述：ViewPager的监听器
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Fires for swipes and for the Handler's setCurrentItem, so both keep the dots and
            // currentItem in step.
            currentItem = position;
            for (int i = 0; i < mViews.size(); i++) {
                if (i == position) {
                    mViews.get(i).setBackgroundResource(R.drawable.black);
                } else {
                    mViews.get(i).setBackgroundResource(R.drawable.white);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Runs after a swipe or programmatic scroll changes state, so currentItem already
            // holds the new page; for example, with 3 URLs the button shows only when currentItem
            // is 2.
            if (!isDot) {
                if (mDrawables != null) {
                    if (currentItem == mDrawables.size() - 1) {
                        mTvExperience.setVisibility(VISIBLE);
                    } else {
                        mTvExperience.setVisibility(GONE);
                    }
                } else if (mUrls != null) {
                    if (currentItem == mUrls.size() - 1) {
                        mTvExperience.setVisibility(VISIBLE);
                    } else {
                        mTvExperience.setVisibility(GONE);
                    }
                }
            }

        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view. The timer
     * posts here, so setCurrentItem runs on that thread instead of the executor thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message carries no data; the page index comes from currentItem as last set by
            // SlideShowTask.
            mViewPager.setCurrentItem(currentItem);
        }
    };

    /**
     * 类描述：切换图片的定时任务
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            // Wraps at the end: with 3 images, index 2 becomes (2 + 1) % 3 = 0, and the Handler
            // then moves the pager back to the first page.
            currentItem = (currentItem + 1) % mImageViews.size();
            mHandler.obtainMessage().sendToTarget();
        }
    }

    public void setOnSlideShowListener(OnSlideShowListener onSlideShowListener) {
        mOnSlideShowListener = onSlideShowListener;
    }

    public interface OnSlideShowListener {
        /**
         * position is the index into the image list, matching the order of the drawables or URLs
         * passed in.
         */
        void onSlideShowClick(int position);
    }
}

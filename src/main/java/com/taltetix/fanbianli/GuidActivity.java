/*
 * Shows the first-run guide screen. It binds the layout and records through SPKeyStorageInstall
 * that first install has been flagged. It then loads three guide drawables in a fixed order and
 * hands them to a SlideShow view that is added into the bound LinearLayout.
 */
package com.taltetix.fanbianli;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.utils.SPKeyStorageInstall;
import com.taltetix.fanbianli.weight.SlideShow;

import java.util.ArrayList;

public class GuidActivity extends BaseActivity {
    @BindView(R.id.lyt_guid)
    LinearLayout mLytGuid;

    ArrayList<Drawable> mDrawables;
    private SlideShow mSlideShow;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guid);
        ButterKnife.bind(this);
        // This runs on every onCreate, including when the activity is recreated, so the flag is
        // written again each time the guide is shown.
        SPKeyStorageInstall.getInstance().setFirstInstall(true);
        mDrawables = new ArrayList<>();
        // List order is the order the images are passed to SlideShow: guid_one, then guid_two,
        // then guid_three.
        mDrawables.add(getResources().getDrawable(R.drawable.guid_one));
        mDrawables.add(getResources().getDrawable(R.drawable.guid_two));
        mDrawables.add(getResources().getDrawable(R.drawable.guid_three));
        mSlideShow = new SlideShow(this,
                mDrawables,
                null,
                false,
                false,
                0,
                R.drawable.default_image);
        mSlideShow.setActivity(this);
        // The slide show is built in code and only becomes visible once it is added to the
        // container bound from activity_guid.
        mLytGuid.addView(mSlideShow);
    }

}

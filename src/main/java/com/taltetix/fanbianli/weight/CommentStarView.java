/*
 * A five-star rating picker: it inflates view_comment_star and listens for taps on each star
 * image. A tap paints the stars up to the tapped one red and the rest gray, stores the matching
 * score from 1 to 5, and writes a verbal label if a TextView was supplied through setTvEvaluate.
 * getScore returns the last tapped value.
 */
package com.taltetix.fanbianli.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetix.fanbianli.R;

public class CommentStarView extends LinearLayout implements View.OnClickListener {
    private ImageView mIvOne, mIvTwo, mIvThree, mIvFour, mIvFive;

    /**
     * Returned by getScore when the user never taps, whatever the layout's initial star images
     * show.
     */
    private double mScore = 3.0;
    private TextView tvEvaluate;
    private View mView;

    /**
     * Only this constructor does the setup; the other two chain into it with null attrs and style
     * 0.
     */
    public CommentStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mView=LayoutInflater.from(context).inflate(R.layout.view_comment_star,this);
        mIvOne = mView.findViewById(R.id.iv_star_one);
        mIvTwo = mView.findViewById(R.id.iv_star_two);
        mIvThree = mView.findViewById(R.id.iv_star_three);
        mIvFour = mView.findViewById(R.id.iv_star_four);
        mIvFive = mView.findViewById(R.id.iv_star_five);

        mIvOne.setOnClickListener(this);
        mIvTwo.setOnClickListener(this);
        mIvThree.setOnClickListener(this);
        mIvFour.setOnClickListener(this);
        mIvFive.setOnClickListener(this);
    }
    public CommentStarView(Context context) {
        this(context,null);
    }

    public CommentStarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onClick(View v) {
        // Each case sets all five images, so the result does not depend on which star was tapped
        // before.
        switch (v.getId()){
            case R.id.iv_star_one:
                mIvOne.setImageResource(R.drawable.icon_star_red);
                mIvTwo.setImageResource(R.drawable.icon_star_gray);
                mIvThree.setImageResource(R.drawable.icon_star_gray);
                mIvFour.setImageResource(R.drawable.icon_star_gray);
                mIvFive.setImageResource(R.drawable.icon_star_gray);
                // The label is optional and is checked on every tap. One and two stars share a
                // label, and so do four and five.
                if (tvEvaluate!=null){
                    tvEvaluate.setText("较差");
                }
                mScore=1;
                break;
            case R.id.iv_star_two:
                mIvOne.setImageResource(R.drawable.icon_star_red);
                mIvTwo.setImageResource(R.drawable.icon_star_red);
                mIvThree.setImageResource(R.drawable.icon_star_gray);
                mIvFour.setImageResource(R.drawable.icon_star_gray);
                mIvFive.setImageResource(R.drawable.icon_star_gray);
                if (tvEvaluate!=null){
                    tvEvaluate.setText("较差");
                }
                mScore=2;
                break;
            case R.id.iv_star_three:
                mIvOne.setImageResource(R.drawable.icon_star_red);
                mIvTwo.setImageResource(R.drawable.icon_star_red);
                mIvThree.setImageResource(R.drawable.icon_star_red);
                mIvFour.setImageResource(R.drawable.icon_star_gray);
                mIvFive.setImageResource(R.drawable.icon_star_gray);
                if (tvEvaluate!=null){
                    tvEvaluate.setText("一般");
                }
                mScore=3;
                break;
            case R.id.iv_star_four:
                mIvOne.setImageResource(R.drawable.icon_star_red);
                mIvTwo.setImageResource(R.drawable.icon_star_red);
                mIvThree.setImageResource(R.drawable.icon_star_red);
                mIvFour.setImageResource(R.drawable.icon_star_red);
                mIvFive.setImageResource(R.drawable.icon_star_gray);
                if (tvEvaluate!=null){
                    tvEvaluate.setText("很好");
                }
                mScore=4;
                break;
            case R.id.iv_star_five:
                mIvOne.setImageResource(R.drawable.icon_star_red);
                mIvTwo.setImageResource(R.drawable.icon_star_red);
                mIvThree.setImageResource(R.drawable.icon_star_red);
                mIvFour.setImageResource(R.drawable.icon_star_red);
                mIvFive.setImageResource(R.drawable.icon_star_red);
                if (tvEvaluate!=null){
                    tvEvaluate.setText("很好");
                }
                mScore=5;
                break;
        }
    }
    public void setTvEvaluate(TextView textView){
        // A view supplied here is only written on the next tap; it is not filled with the current
        // score.
        tvEvaluate=textView;
    }
    /**
     * 获取评分
     */
    public double getScore(){
        return mScore;
    }
}

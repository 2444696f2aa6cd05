/*
 * A two-tab time picker that inflates its own layout, labels the tabs "today" and "tomorrow" with
 * weekdays from DateUtils, and lists time slots in a RecyclerView. It shows today's slots at
 * first. A tab tap recolors both tabs and rebuilds the list from that day's slots. Tapping a slot
 * hands its text and the tab's label to the registered OnSelectTimeListener.
 */
package com.taltetix.fanbianli.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.utils.DateUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderSelectTimeView extends LinearLayout {

    private View mView;
    private TextView mTvToday;
    private TextView mTvTomorrow;
    private RecyclerView mRcyTime;
    private Context mContext;
    /**
     * Only holds the list fetched during initView; tab taps pass freshly fetched lists straight to
     * setAdapter and leave this field unchanged.
     */
    private List<String> mTimes = new ArrayList<>();
    private CommonAdapter mAdapter;
    private OnSelectTimeListener mOnSelectTimeListener;

    public OrderSelectTimeView(Context context) {
        this(context, null);
    }

    public OrderSelectTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderSelectTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups in initView work only after this call.
        mView = LayoutInflater.from(context).inflate(R.layout.view_select_time, this);
        mContext = context;
        initView();
    }

    private void initView() {
        mTvToday = mView.findViewById(R.id.tv_today);
        mTvTomorrow = mView.findViewById(R.id.tv_tomorrow);
        mRcyTime = mView.findViewById(R.id.rcy_time);
        mTvToday.setText("今天（" + DateUtils.getTodayWeek() + "）");
        mTvTomorrow.setText("明天（" + DateUtils.getTomorrowWeek() + "）");
        mTimes = DateUtils.getTodayList();
        // Tab backgrounds are set only in the click handlers, so until the first tap the colors
        // come from the layout itself.
        setAdapter(mTimes, "今天");

        mTvToday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected tab gets divider1 and the other gets bg_gray4; the tomorrow handler
                // mirrors this.
                mTvToday.setBackgroundColor(getResources().getColor(R.color.divider1));
                mTvTomorrow.setBackgroundColor(getResources().getColor(R.color.bg_gray4));
                // The slot list is fetched from DateUtils again on every tap rather than reused.
                setAdapter(DateUtils.getTodayList(), "今天");
            }
        });

        mTvTomorrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvToday.setBackgroundColor(getResources().getColor(R.color.bg_gray4));
                mTvTomorrow.setBackgroundColor(getResources().getColor(R.color.divider1));
                setAdapter(DateUtils.getTomorrowList(), "明天");
            }
        });
    }

    /**
     * Every call builds a new layout manager and a new adapter, dropping the old ones; type is the
     * day label returned with whichever slot is tapped.
     */
    private void setAdapter(final List<String> times, final String type) {
        mRcyTime.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CommonAdapter(mContext, R.layout.item_select_time, times) {
            @Override
            protected void convert(ViewHolder holder, Object item, final int position) {
                TextView tvTime = holder.getView(R.id.tv_time);
                // Text comes from the captured list by position; the adapter's item argument is
                // not used.
                tvTime.setText(times.get(position));
                holder.setOnClickListener(R.id.rly_select_time, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so it can be registered after
                        // construction; taps made before that do nothing.
                        if (mOnSelectTimeListener != null) {
                            mOnSelectTimeListener.selectTime(times.get(position), type);
                        }
                    }
                });
            }
        };
        mRcyTime.setAdapter(mAdapter);
    }

    public void setOnSelectTimeListener(OnSelectTimeListener onSelectTimeListener) {
        mOnSelectTimeListener = onSelectTimeListener;
    }

    public interface OnSelectTimeListener {
        /**
         * date receives the tab label passed to setAdapter ("今天" or "明天"), not a calendar date.
         */
        void selectTime(String time, String date);
    }
}

/*
 * Builds and shows a bottom dialog with three WheelPicker columns for year, month and day, limited
 * to a start and end date. Setters only store options; show creates fresh views each time and
 * reads them then. The wheels depend on each other from left to right: the year decides the month
 * range, and the year and month decide the day range. So a change refreshes the columns to its
 * right while trying to keep their previous choice.
 */
package com.taltetix.fanbianli.weight.date;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.utils.ScreenUtil;
import com.taltetix.fanbianli.utils.ViewUtils;
import com.taltetix.fanbianli.weight.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 年月日选择，底部弹窗。月、日以两位数字回调(如 01)。
 */
public class DatePicker {
    private final Activity mActivity;
    private boolean mCanLoop = true;
    // 滚轮模式下不显示“年/月/日”单位文字
    private boolean mWheelModeEnable;
    private boolean mWeightEnable;
    private int mTopPadding = 10;
    private int mLineColor = 0xFFDDDDDD;
    private int mSelectedTextColor = Color.BLACK;
    private int mSubmitTextColor;
    private String mTitleText = "";
    private boolean mCancelVisible = true;
    /**
     * Range bounds are inclusive and 1-based for month and day; updateDays caps the end day at the
     * month's real length and lowers a start day that is beyond it.
     */
    private int mStartYear = 1900, mStartMonth = 1, mStartDay = 1;
    private int mEndYear = 2100, mEndMonth = 12, mEndDay = 31;
    private int mSelectedYear, mSelectedMonth, mSelectedDay;
    private OnYearMonthDayPickListener mOnDatePickListener;
    private OnWheelListener mOnWheelListener;

    private WheelPicker mYearWheel, mMonthWheel, mDayWheel;

    public DatePicker(Activity activity) {
        mActivity = activity;
        mSubmitTextColor = activity.getResources().getColor(R.color.font_theme);
        Calendar calendar = Calendar.getInstance();
        mSelectedYear = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added to match the 1-12 numbering used everywhere
        // else here.
        mSelectedMonth = calendar.get(Calendar.MONTH) + 1;
        mSelectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
    }

    public void setWheelModeEnable(boolean wheelModeEnable) {
        mWheelModeEnable = wheelModeEnable;
    }

    /**
     * 顶部标题栏上下内边距(dp)
     */
    public void setTopPadding(int topPadding) {
        mTopPadding = topPadding;
    }

    public void setRangeStart(int year, int month, int day) {
        mStartYear = year;
        mStartMonth = month;
        mStartDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        mEndYear = year;
        mEndMonth = month;
        mEndDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        mSelectedYear = year;
        mSelectedMonth = month;
        mSelectedDay = day;
    }

    /**
     * 三个滚轮是否按权重平分宽度
     */
    public void setWeightEnable(boolean weightEnable) {
        mWeightEnable = weightEnable;
    }

    public void setLineColor(int lineColor) {
        mLineColor = lineColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        mSelectedTextColor = selectedTextColor;
    }

    public void setSubmitTextColor(int submitTextColor) {
        mSubmitTextColor = submitTextColor;
    }

    public void setTitleText(String titleText) {
        mTitleText = titleText;
    }

    public void setCancelVisible(boolean cancelVisible) {
        mCancelVisible = cancelVisible;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        mOnDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        mOnWheelListener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(mActivity, R.style.BottomDialog);
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // 顶部栏：取消 / 标题 / 确定
        LinearLayout top = new LinearLayout(mActivity);
        top.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtil.dp2px(mActivity, mTopPadding);
        top.setPadding(0, padding, 0, padding);
        TextView tvCancel = ViewUtils.createText(mActivity, "取消", mActivity.getResources().getColor(R.color.font_gray1));
        // INVISIBLE rather than GONE keeps the cancel button's space, so the weighted title stays
        // centered between the two buttons.
        tvCancel.setVisibility(mCancelVisible ? View.VISIBLE : View.INVISIBLE);
        TextView tvTitle = ViewUtils.createText(mActivity, mTitleText, mActivity.getResources().getColor(R.color.black));
        tvTitle.setGravity(Gravity.CENTER);
        TextView tvSubmit = ViewUtils.createText(mActivity, "确定", mSubmitTextColor);
        top.addView(tvCancel);
        // Zero width with weight 1 lets the title take all the space left between the two buttons.
        top.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(tvSubmit);
        root.addView(top);

        View line = new View(mActivity);
        line.setBackgroundColor(mLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout wheels = new LinearLayout(mActivity);
        wheels.setGravity(Gravity.CENTER);
        mYearWheel = createWheel(wheels, "年");
        mMonthWheel = createWheel(wheels, "月");
        mDayWheel = createWheel(wheels, "日");
        root.addView(wheels);

        // 年份
        List<String> years = new ArrayList<>();
        for (int y = mStartYear; y <= mEndYear; y++) {
            years.add(String.valueOf(y));
        }
        mYearWheel.setData(years);
        // A preset year outside the range is clamped to the nearest end before it becomes an
        // index: start 1900 and selected 1850 give position 0.
        mYearWheel.setSelectedItemPosition(clamp(mSelectedYear, mStartYear, mEndYear) - mStartYear);
        // Months must be filled before days, because updateDays reads the month from the month
        // wheel.
        updateMonths(mSelectedMonth);
        updateDays(mSelectedDay);

        // Listeners are attached after the initial fill; WheelPicker reports only user scrolling,
        // so the setup above triggers none of them.
        mYearWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // currentMonth and currentDay are read before their wheels are rebuilt, so the old
                // choice survives when the new year still allows it and is clamped otherwise:
                // moving to the start year with start month 3 turns a chosen 01 into 03.
                updateMonths(currentMonth());
                updateDays(currentDay());
                if (mOnWheelListener != null) {
                    mOnWheelListener.onYearWheeled(position, String.valueOf(data));
                }
            }
        });
        mMonthWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                updateDays(currentDay());
                if (mOnWheelListener != null) {
                    mOnWheelListener.onMonthWheeled(position, String.valueOf(data));
                }
            }
        });
        mDayWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                if (mOnWheelListener != null) {
                    mOnWheelListener.onDayWheeled(position, String.valueOf(data));
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values come from the wheels at click time; the selected fields are not
                // updated, so a later show starts again from the values given to the setters.
                dialog.dismiss();
                if (mOnDatePickListener != null) {
                    mOnDatePickListener.onDatePicked(String.valueOf(currentYear()),
                            fillZero(currentMonth()), fillZero(currentDay()));
                }
            }
        });

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = mActivity.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
        dialog.show();
    }

    // 按当前年份刷新月份范围，尽量保留原选中月
    private void updateMonths(int keepMonth) {
        int year = currentYear();
        // Only the boundary years narrow the month list; any year in between gets 1 to 12.
        int min = year == mStartYear ? mStartMonth : 1;
        int max = year == mEndYear ? mEndMonth : 12;
        List<String> months = new ArrayList<>();
        for (int m = min; m <= max; m++) {
            months.add(fillZero(m));
        }
        mMonthWheel.setData(months);
        mMonthWheel.setSelectedItemPosition(clamp(keepMonth, min, max) - min);
    }

    // 按当前年月刷新日期范围，尽量保留原选中日
    private void updateDays(int keepDay) {
        int year = currentYear();
        int month = currentMonth();
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so that only the year, month and day 1 decide
        // getActualMaximum; month - 1 converts to Calendar's 0-based month.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int min = 1;
        // For example, year 2024 with month 2 gives 29, while 2023 gives 28.
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == mStartYear && month == mStartMonth) {
            // Math.min keeps min no larger than max, so a start day of 31 in a 30-day month still
            // leaves one entry, day 30.
            min = Math.min(mStartDay, max);
        }
        if (year == mEndYear && month == mEndMonth) {
            max = Math.min(mEndDay, max);
        }
        List<String> days = new ArrayList<>();
        for (int d = min; d <= max; d++) {
            days.add(fillZero(d));
        }
        mDayWheel.setData(days);
        // The previous day is kept when it fits: day 31 after a switch to April becomes 30, which
        // is position 29.
        mDayWheel.setSelectedItemPosition(clamp(keepDay, min, max) - min);
    }

    private int currentYear() {
        // Items are stored as text such as 2024 or 05, so the selected text is parsed back into a
        // number; Integer.parseInt accepts the leading zero.
        return Integer.parseInt(String.valueOf(mYearWheel.getData().get(mYearWheel.getCurrentItemPosition())));
    }

    private int currentMonth() {
        return Integer.parseInt(String.valueOf(mMonthWheel.getData().get(mMonthWheel.getCurrentItemPosition())));
    }

    private int currentDay() {
        return Integer.parseInt(String.valueOf(mDayWheel.getData().get(mDayWheel.getCurrentItemPosition())));
    }

    private WheelPicker createWheel(LinearLayout parent, String unit) {
        WheelPicker wheel = new WheelPicker(mActivity);
        wheel.setCyclic(mCanLoop);
        // NumberPicker.setTextColor exists only from API 29, so older versions keep the default
        // text color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(mSelectedTextColor);
        }
        // With weights, each wheel gets an equal share of the row width; otherwise each wraps its
        // content and the row centers them.
        LinearLayout.LayoutParams params = mWeightEnable
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(wheel, params);
        // The unit label is added right after its wheel, so it sits to that wheel's right.
        if (!mWheelModeEnable) {
            parent.addView(ViewUtils.createText(mActivity, unit, mSelectedTextColor));
        }
        return wheel;
    }

    private static int clamp(int value, int min, int max) {
        // Returns min when the value is below it and max when above, e.g. clamp(13, 1, 12) is 12;
        // callers subtract min to get a wheel index.
        return Math.max(min, Math.min(max, value));
    }

    private static String fillZero(int number) {
        // A fixed locale makes the digits the same whatever the device locale; 5 becomes 05, while
        // 2024 stays 2024.
        return String.format(Locale.CHINA, "%02d", number);
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }
}

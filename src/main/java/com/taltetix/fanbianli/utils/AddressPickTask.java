/*
 * Loads the province, city and county tree from an asset with Gson on a background thread. On the
 * UI thread it then builds a bottom dialog holding three linked wheels. The names passed to
 * execute preselect the wheels; changing a province refills the city and county wheels, and
 * changing a city refills the counties. Confirm reads the three selections and hands them to the
 * Callback, while a failed or empty load reports onAddressInitFailed instead. Call setHideCounty
 * and setCallback before execute, since both fields are read once the data arrives.
 */
package com.taltetix.fanbianli.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.weight.WheelPicker;
import com.taltetix.fanbianli.weight.date.City;
import com.taltetix.fanbianli.weight.date.County;
import com.taltetix.fanbianli.weight.date.Province;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择：后台读取 assets/city.json，读完后弹出三级滚轮。
 * execute 的参数依次为默认选中的省、市、区名(可省略)，按名称包含匹配，如“陕西”匹配“陕西省”。
 */
public class AddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {
    private final Activity mActivity;
    private Callback mCallback;
    private boolean mHideCounty;
    /**
     * These are written in doInBackground and read later on the UI thread in showPicker; AsyncTask
     * orders these calls so the values are visible there. An empty string makes indexOf choose the
     * first entry.
     */
    private String mSelectedProvince = "", mSelectedCity = "", mSelectedCounty = "";

    /**
     * Assigned in showPicker and used by the listeners and by confirm, so they hold nothing until
     * the dialog has been built.
     */
    private WheelPicker mProvinceWheel, mCityWheel, mCountyWheel;

    public AddressPickTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * 隐藏区县时回调的 county 为 null
     */
    public void setHideCounty(boolean hideCounty) {
        mHideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        // Missing or short parameters keep the empty defaults, e.g. execute("陕西") preselects a
        // province and leaves the city and county at their first entries.
        if (params != null) {
            if (params.length > 0) mSelectedProvince = params[0];
            if (params.length > 1) mSelectedCity = params[1];
            if (params.length > 2) mSelectedCounty = params[2];
        }
        Reader reader = null;
        try {
            // Any failure here, such as a missing asset or JSON that does not fit a Province list,
            // is caught below and becomes a null result.
            reader = new InputStreamReader(mActivity.getAssets().open("city.json"), "UTF-8");
            return new Gson().fromJson(reader, new TypeToken<ArrayList<Province>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The reader is closed whether or not parsing succeeded, and a failure while closing
            // is ignored so it cannot replace the result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Province> result) {
        // An empty list is treated like a failed load, because showPicker reads an entry from the
        // province list and would fail on an empty one.
        if (result == null || result.isEmpty()) {
            if (mCallback != null) {
                mCallback.onAddressInitFailed();
            }
            return;
        }
        showPicker(result);
    }

    private void showPicker(final List<Province> provinces) {
        final Dialog dialog = new Dialog(mActivity, R.style.BottomDialog);
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // 顶部栏：取消 / 标题 / 确定
        LinearLayout top = new LinearLayout(mActivity);
        top.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 12 dp to pixels for the top and bottom padding of the title bar.
        int padding = ScreenUtil.dp2px(mActivity, 12);
        top.setPadding(0, padding, 0, padding);
        TextView tvCancel = ViewUtils.createText(mActivity, "取消", mActivity.getResources().getColor(R.color.font_gray1));
        TextView tvTitle = ViewUtils.createText(mActivity, "选择地区", mActivity.getResources().getColor(R.color.black));
        tvTitle.setGravity(Gravity.CENTER);
        TextView tvSubmit = ViewUtils.createText(mActivity, "确定", mActivity.getResources().getColor(R.color.font_theme));
        top.addView(tvCancel);
        // The title gets width 0 with weight 1, so it fills the space between the two buttons and
        // centres its text there.
        top.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(tvSubmit);
        root.addView(top);

        View line = new View(mActivity);
        line.setBackgroundColor(mActivity.getResources().getColor(R.color.divider1));
        // A divider 1 pixel high across the full width.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout wheels = new LinearLayout(mActivity);
        mProvinceWheel = createWheel(wheels);
        mCityWheel = createWheel(wheels);
        mCountyWheel = createWheel(wheels);
        // GONE rather than INVISIBLE, so a hidden county wheel takes no space and the two
        // remaining weighted wheels split the row.
        mCountyWheel.setVisibility(mHideCounty ? View.GONE : View.VISIBLE);
        root.addView(wheels);

        // 默认选中
        mProvinceWheel.setData(provinces);
        // p is never below 0 and the list is non-empty here, so get(p) stays in range.
        int p = indexOf(provinces, mSelectedProvince);
        mProvinceWheel.setSelectedItemPosition(p);
        List<City> cities = provinces.get(p).getCities();
        mCityWheel.setData(cities);
        int c = indexOf(cities, mSelectedCity);
        mCityWheel.setSelectedItemPosition(c);
        // A province with no cities gets an empty county list instead of indexing cities; c is 0
        // in that case.
        List<County> counties = cities.isEmpty() ? new ArrayList<County>() : cities.get(c).getCounties();
        mCountyWheel.setData(counties);
        mCountyWheel.setSelectedItemPosition(indexOf(counties, mSelectedCounty));

        mProvinceWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The county wheel is refilled from the new province's first city so it matches
                // the city list just set; an empty city list gives an empty county list.
                List<City> cities = ((Province) data).getCities();
                mCityWheel.setData(cities);
                mCountyWheel.setData(cities.isEmpty() ? new ArrayList<County>() : cities.get(0).getCounties());
            }
        });
        mCityWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                mCountyWheel.setData(((City) data).getCounties());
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
                // The dialog is dismissed before the callback runs, and it is dismissed even when
                // no callback is set.
                dialog.dismiss();
                if (mCallback == null) {
                    return;
                }
                // selected returns null for a wheel whose list is empty, so city or county may be
                // null here even while counties are shown.
                Province province = (Province) selected(mProvinceWheel);
                City city = (City) selected(mCityWheel);
                County county = mHideCounty ? null : (County) selected(mCountyWheel);
                mCallback.onAddressPicked(province, city, county);
            }
        });

        dialog.setContentView(root);
        // Touching outside closes the dialog without calling back, just as Cancel does.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sized to ScreenUtil.getWindowWidth so the bottom sheet spans the window.
        lp.width = ScreenUtil.getWindowWidth(mActivity);
        window.setAttributes(lp);
        dialog.show();
    }

    // 按名称包含匹配，找不到时取第一项
    private static int indexOf(List<?> list, String name) {
        // A null or empty name selects the first entry.
        if (name == null || name.length() == 0) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            // Matches against String.valueOf(item), so the result depends on the item's toString.
            // The first item that contains the name wins, so with two matches the lower index is
            // returned.
            if (String.valueOf(list.get(i)).contains(name)) {
                return i;
            }
        }
        return 0;
    }

    private static Object selected(WheelPicker wheel) {
        List<?> data = wheel.getData();
        int position = wheel.getCurrentItemPosition();
        // Guards an empty list or a position past the end: with no counties, position 0 is not
        // less than size 0, so null is returned.
        return position < data.size() ? data.get(position) : null;
    }

    private WheelPicker createWheel(LinearLayout parent) {
        WheelPicker wheel = new WheelPicker(mActivity);
        wheel.setCyclic(false);
        // Width 0 with weight 1 gives every visible wheel an equal share of the row.
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public interface Callback {
        /**
         * county is always null while counties are hidden, and city or county is null when its
         * wheel holds no entries.
         */
        void onAddressPicked(Province province, City city, County county);

        /**
         * Called only from onPostExecute when loading returned null or an empty list; no dialog is
         * shown in that case.
         */
        void onAddressInitFailed();
    }
}

/*
 * Shows a fixed page: onCreate runs BaseActivity's setup first, then inflates
 * activity_integral_rule and sets the title, and it loads no data and keeps no state.
 */
package com.taltetix.fanbianli.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;

/**
 * 积分规则，文字来自 integral_sign
 */
public class IntegralRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_rule);
        setTitle("积分规则");
    }
}

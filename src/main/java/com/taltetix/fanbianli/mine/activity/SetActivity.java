/*
 * Shows the settings screen. onCreate fills the avatar, a display name, the cache size and the app
 * version from SPKeyStorage, CacheUtils and AppUtils, and a single click handler sends each row to
 * logout, cache clearing, a disclaimer dialog, the feedback screen or a fixed version notice.
 * Logout wipes the shared SPKeyStorage singleton and restarts at the login screen; cache clearing
 * goes through a confirm dialog first.
 */
package com.taltetix.fanbianli.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.AppUtils;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.CacheUtils;
import com.taltetix.fanbianli.utils.DialogUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;

/**
 * 设置
 */
public class SetActivity extends BaseActivity {

    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.rly_clear_cache)
    RelativeLayout mRlyClearCache;
    @BindView(R.id.rly_law_exemption)
    RelativeLayout mRlyLawExemption;
    @BindView(R.id.rly_problem_feedback)
    RelativeLayout mRlyProblemFeedback;
    @BindView(R.id.rly_verson)
    RelativeLayout mRlyVerson;
    @BindView(R.id.btn_login_out)
    Button mBtnLoginOut;
    @BindView(R.id.tv_cache)
    TextView mTvCache;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.tv_version)
    TextView mTvVersion;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        ButterKnife.bind(this);
        mTitle.setText("设置");

        // Measuring the cache may throw. The exception is only printed, so the label keeps its
        // layout text and the rest of onCreate still runs.
        try {
            mTvCache.setText(CacheUtils.getTotalCacheSize(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }

        BitmapUtil.loadCircleImg(mIvAvatar, SPKeyStorage.getInstance().getAvatar(), R.drawable.boy);
        // TextUtils.isEmpty treats null and "" alike, so an unset nickname falls back to the
        // stored phone number.
        if (TextUtils.isEmpty(SPKeyStorage.getInstance().getNickName())) {
            mTvNickname.setText(SPKeyStorage.getInstance().getPhone());
        } else {
            mTvNickname.setText(SPKeyStorage.getInstance().getNickName());
        }
        mTvVersion.setText("版本" + AppUtils.getVersion(this));
    }

    /**
     * ButterKnife wires this one handler to every listed id during bind in onCreate, and the
     * switch tells the sources apart by view id.
     */
    @OnClick({
            R.id.btn_login_out,
            R.id.iv_back,
            R.id.rly_clear_cache,
            R.id.rly_law_exemption,
            R.id.rly_problem_feedback,
            R.id.rly_verson
    }) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login_out:
                // The login flag is cleared before the store is wiped. The login screen then opens
                // in a new task, so no earlier screen is left underneath it.
                SPKeyStorage.getInstance().setLogin(false);
                SPKeyStorage.getInstance().clear();
                startActivity(new Intent(this, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                // This activity is finished explicitly, on top of the task clear that the intent
                // flags request.
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rly_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.rly_law_exemption:
                //法律免责
                DialogUtils.showAgreementDialog(this, "法律免责", getString(R.string.law_exemption),
                        2.3);
                break;
            case R.id.rly_problem_feedback:
                //问题反馈
                startActivity(ProblemFeedBackActivity.class);
                break;
            case R.id.rly_verson:
                showVersionDilaog();
                break;
        }
    }

    /**
     * No version lookup is made, so this always shows the same up-to-date message.
     */
    private void showVersionDilaog() {
        DialogUtils.showAlertDialogNoCancle(this, "温馨提示", "您已是最新版本，无需更新");
    }

    /**
     * Cancel does nothing. Confirm clears the cache with the shared BaseActivity.mActivity
     * context, then writes "0KB" to the label without measuring the cache again.
     */
    private void showClearCacheDialog() {
        DialogUtils.showAlertDialog(this, "温馨提示", "是否清除缓存", "取消", "确认", new DialogUtils.DialogClicklistener() {
            @Override public void onCancleListener(Dialog dialog) {

            }

            @Override public void onOkListener(Dialog dialog) {
                CacheUtils.clearAllCache(BaseActivity.mActivity);
                mTvCache.setText("0KB");
            }
        });
    }
}

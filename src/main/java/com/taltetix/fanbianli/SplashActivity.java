/*
 * Shows a splash screen for five seconds and then routes to the guide, login or main screen, based
 * on stored install and login flags. onCreate shows a cached advertisement, starts two network
 * requests and then starts the countdown. The advertisement reply drives setAnim, which fades
 * through the banners one by one, and the profile reply is saved to SPKeyStorage. Both the
 * countdown finishing and a tap on the countdown label lead to the same routing.
 */
package com.taltetix.fanbianli;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataList;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.AdvertisementBean;
import com.taltetix.fanbianli.httpUtils.response.UserInfoBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.utils.SPKeyStorageInstall;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The profile request's Disposable is not kept (its answer is stored even after the splash has
 * gone), so the unused-result lint check is silenced for the class.
 */
@SuppressLint("CheckResult")
public class SplashActivity extends BaseActivity {

  @BindView(R.id.iv_advertisement) ImageView mIvAdvertisement;

  @BindView(R.id.tv_num)
  TextView mTvNum;
  @BindView(R.id.rly_splash)
  RelativeLayout mRlySplash;

  CountDownTimer mCountDownTimer;
  /**
   * Fade length in milliseconds for the current banner, set by setAnim before each animation.
   */
  private int time;

  /**
   * Position of the banner being shown; only the fade-end listener advances it.
   */
  int mBannerIndex = 0;
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    ButterKnife.bind(this);
    // Shows the banner cached on an earlier launch, or the loading drawable, at once, before any
    // network reply arrives.
    BitmapUtil.loadNormalImg(mIvAdvertisement, SPKeyStorage.getInstance().getAdvertisement(),
        R.drawable.loading);
    getAdvertisement();
    getUserInfo();
    // Five-second countdown that ticks every second; it runs apart from the banner fades, so the
    // splash leaves after about five seconds unless skipped sooner.
    mCountDownTimer = new CountDownTimer(5000, 1000) {
      @Override public void onTick(long millisUntilFinished) {
        mTvNum.setVisibility(View.VISIBLE);
        // Integer division truncates, so a tick with 4999 ms left shows 4.
        mTvNum.setText((millisUntilFinished / 1000 ) + "秒跳过");
      }

      @Override public void onFinish() {
        // Routing rule: a true first-install flag goes to MainActivity if logged in and to
        // LoginActivity otherwise, and a false flag goes to GuidActivity; onViewClicked repeats
        // this rule, so both copies must change together.
        if (SPKeyStorageInstall.getInstance().getFirstInstall()) {
          if (SPKeyStorage.getInstance().getLogin()) {
            startActivity(MainActivity.class);
          } else {
            startActivity(LoginActivity.class);
          }
        } else {
          startActivity(GuidActivity.class);
        }
        // Finishing takes the splash off the back stack, so Back from the next screen does not
        // return here.
        finish();
      }
    }.start();
  }

  private void getUserInfo() {
    AppApi appApi =
        ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-app.example/", mActivity);
    // Sends the stored uid, the access token, a fixed string and the push registration id; the
    // request runs on an io thread and its reply is handled on the main thread.
    appApi.getUserInfo(SPKeyStorage.getInstance().getUid() ,
        SPKeyStorage.getInstance().getAccessToken(),"tp5restfultest", JPushInterface.getRegistrationID(getApplicationContext()))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<BaseResponseDataT<UserInfoBean>>() {
          @Override public void accept(BaseResponseDataT<UserInfoBean> dataT) throws Exception {
            // Only code 200 stores the profile, turned back into JSON for SPKeyStorage; any other
            // code shows the server's message as a toast.
            if (dataT.code == 200) {
              UserInfoBean data = dataT.data;
              Gson gson = new Gson();
              String userInfo = gson.toJson(data);
              SPKeyStorage.getInstance().setUserInfo(userInfo);
            } else {
              showShortToast(dataT.msg);
            }
          }
        }, new Consumer<Throwable>() {
          // Network and parse errors are ignored, so any previously stored profile stays as it
          // was.
          @Override public void accept(Throwable throwable) throws Exception {
          }
        });
  }

  private void getAdvertisement() {
    AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-app.example/", this);
    // Unlike the profile request, this subscription is added to mDisposables from BaseActivity.
    mDisposables.add(appApi.getAdvertisement(2)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<BaseResponseDataList<AdvertisementBean>>() {
          @Override public void accept(BaseResponseDataList<AdvertisementBean> dataT)
              throws Exception {
            List<AdvertisementBean> data = dataT.data;
            // A null list leaves the splash unchanged; a non-null list, even an empty one, still
            // turns the background white before setAnim checks its size.
            if (data != null) {
              mRlySplash.setBackgroundColor(getResources().getColor(R.color.white));
              setAnim(data);
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            Log.e("---", "---" + throwable.getMessage());
          }
        }));
  }

  /**
   * Shows each banner in turn: when a fade ends, mBannerIndex advances and this runs again,
   * stopping once mBannerIndex reaches the list size. An empty list does nothing. mBannerIndex is
   * never reset, so a later call resumes from the current index.
   */
  private void setAnim(List<AdvertisementBean> data) {
    // Ends the chain once mBannerIndex passes the last banner: with 3 banners, indexes 0, 1 and 2
    // animate and 3 stops it.
    if (data.size() > mBannerIndex) {
      // Only the first banner is cached, so that is the image onCreate shows on the next launch.
      if(mBannerIndex == 0 ){
        SPKeyStorage.getInstance().setAdvertisement(data.get(mBannerIndex).getBanner());
      }
      // One banner fades for 6000 ms and several get 3000 ms each, so 3 banners need 9 s, longer
      // than the 5 s countdown that closes the splash.
      if(data.size() == 1){
        time = 6000;
      } else {
        time = 3000;
      }
      BitmapUtil.loadNormalImg(mIvAdvertisement, data.get(mBannerIndex).getBanner(),
          R.drawable.loading);
      // Fades from fully opaque to half opacity, not all the way out.
      AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);//AlphaAnimation 控制渐变透明的动画效果
      alphaAnimation.setDuration(time);//设置动画持续时间
      /**
       * 保持动画结束时的透明度；不加这句话，
       * 动画结束之后控件会恢复到动画开始之前的状态
       */
      alphaAnimation.setFillAfter(true);
      mIvAdvertisement.setAnimation(alphaAnimation);

      mIvAdvertisement.startAnimation(alphaAnimation);

      alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        // Advancing and then calling setAnim again is what steps through the list; each call
        // builds a new animation and listener.
        @Override public void onAnimationEnd(Animation animation) {
          mBannerIndex++;
          setAnim(data);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
    }
  }

  /**
   * Skip handler on the countdown label: cancelling first stops onFinish from launching a second
   * screen, and then the same routing as onFinish applies.
   */
  @OnClick(R.id.tv_num) public void onViewClicked() {
    if(mCountDownTimer != null){
      mCountDownTimer.cancel();
    }
    if (SPKeyStorageInstall.getInstance().getFirstInstall()) {
      if (SPKeyStorage.getInstance().getLogin()) {
        startActivity(MainActivity.class);
      } else {
        startActivity(LoginActivity.class);
      }
    } else {
      startActivity(GuidActivity.class);
    }
    finish();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Cancels the countdown so onFinish cannot start another activity after the splash is
    // destroyed.
    if(mCountDownTimer != null){
      mCountDownTimer.cancel();
    }
  }
}

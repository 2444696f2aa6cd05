/*
 * Declares the app's Retrofit POST endpoints, each returning an RxJava Observable of a response
 * wrapper: BaseResponseDataT for a single object, string or raw fastjson JSONObject, and
 * BaseResponseDataList for lists. Most methods are multipart forms that send each argument as a
 * named part. Signed-in calls take uid, access_token and appid on every call, because the
 * interface holds no state of its own. Several paths back more than one method, such as
 * order/index, mall/orderList, member/userEdit, store/index, store/collect and member/oauth, and
 * those methods differ only in which filter or field part they add.
 */
package com.taltetix.fanbianli.httpUtils;

import com.alibaba.fastjson.JSONObject;
import com.taltetix.fanbianli.httpUtils.response.ActivityOrderDescBean;
import com.taltetix.fanbianli.httpUtils.response.ActivityOrderListBean;
import com.taltetix.fanbianli.httpUtils.response.AdvertisementBean;
import com.taltetix.fanbianli.httpUtils.response.CashOutRecordBean;
import com.taltetix.fanbianli.httpUtils.response.CommentListBean;
import com.taltetix.fanbianli.httpUtils.response.ConvenienceCarBean;
import com.taltetix.fanbianli.httpUtils.response.DetailedRecordBean;
import com.taltetix.fanbianli.httpUtils.response.FansInfoBean;
import com.taltetix.fanbianli.httpUtils.response.GetIntegralRecodBean;
import com.taltetix.fanbianli.httpUtils.response.HomeBannerBean;
import com.taltetix.fanbianli.httpUtils.response.HomeSpikeBean;
import com.taltetix.fanbianli.httpUtils.response.IntegralShopBean;
import com.taltetix.fanbianli.httpUtils.response.InviteShopBean;
import com.taltetix.fanbianli.httpUtils.response.LogisticsBean;
import com.taltetix.fanbianli.httpUtils.response.MemberInfoBean;
import com.taltetix.fanbianli.httpUtils.response.OrderDescBean;
import com.taltetix.fanbianli.httpUtils.response.SearchBean;
import com.taltetix.fanbianli.httpUtils.response.ShopCollectBean;
import com.taltetix.fanbianli.httpUtils.response.ShopCommentBean;
import com.taltetix.fanbianli.httpUtils.response.ShopDetailsBean;
import com.taltetix.fanbianli.httpUtils.response.ShopIndexBean;
import com.taltetix.fanbianli.httpUtils.response.ShopOrderDescBean;
import com.taltetix.fanbianli.httpUtils.response.ShopOrderListBean;
import com.taltetix.fanbianli.httpUtils.response.ShopStoreBean;
import com.taltetix.fanbianli.httpUtils.response.ShopStoreCarBean;
import com.taltetix.fanbianli.httpUtils.response.StoreCollectBean;
import com.taltetix.fanbianli.httpUtils.response.StoreDescBean;
import com.taltetix.fanbianli.httpUtils.response.StoreListBean;
import com.taltetix.fanbianli.httpUtils.response.StoreOrderListBean;
import com.taltetix.fanbianli.httpUtils.response.TypeListBean;
import com.taltetix.fanbianli.httpUtils.response.UserInfoBean;
import com.taltetix.fanbianli.httpUtils.response.UserIntegralRecordBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 所有post接口类
 */
public interface AppApi {

  //短信验证码
  @Multipart
  @POST("system/code")
  Observable<BaseResponseDataT<String>> getCode(
    @Part("phone") String mobile,
    @Part("mode") String mode
  );

  //手机号验证
  @Multipart
  @POST("member/exists")
  Observable<BaseResponseDataT<JSONObject>> existsPhone(@Part("phone") String mobile);

  // 注册
  @Multipart
  @POST("member/register")
  Observable<BaseResponseDataT<JSONObject>> register(@Part("phone") String phone,
                                   @Part("password") String password,
                                   @Part("code") String code,
                                   @Part("uid") String uid,
                                   @Part("aid") String aid,
                                   @Part("rdcode") String rdcode
  );
  //登录
  @Multipart
  @POST("member/login")
  Observable<BaseResponseDataT<JSONObject>> login(@Part("phone") String phone,
                                 @Part("password") String password
  );

  //绑定手机号
  @Multipart
  @POST("member/oauth")
  Observable<BaseResponseDataT<JSONObject>> bindingPhone(@Part("type") String type,
                                    @Part("openid") String openid,
                                    @Part("phone") String phone,
                                    @Part("password") String password,
                                    @Part("code") int code,
                                    @Part("oauthInfo") String oauthInfo,
                                    @Part("uid") String uid,
                                    @Part("aid") String aid,
                                    @Part("rdcode") String rdcode
  );


  //第三方登录
  @Multipart
  @POST("member/oauth")
  Observable<BaseResponseDataT<JSONObject>> oauth(@Part("type") String type,
                                 @Part("openid") String openid,
                                 @Part("oauthInfo") String oauthInfo
  );

 //code登陆
  @Multipart
  @POST("member/code")
  Observable<BaseResponseDataT<JSONObject>> codeLogin(@Part("phone") String phone,
                                 @Part("code") String code
  );




  //忘记密码
  @Multipart
  @POST("member/forget")
  Observable<BaseResponseDataT<String>> changePassword(@Part("phone") String phone,
                                        @Part("password") String password,
                                        @Part("code") String code
  );

  //绑定 推荐码
  @Multipart
  @POST("member/rdcode")
  Observable<BaseResponseDataT<JSONObject>> rdcode(@Part("rdcode") String rdcode
  );

  //首页banner
  @POST("system/indexInfo")
  Observable<BaseResponseDataT<HomeBannerBean>> getHomeBanner();

  //首页商家抢购
  @Multipart
  @POST("system/spike")
  Observable<BaseResponseDataList<HomeSpikeBean>> getHomeSpike(@Part("nowVal") int nowVal);

  //商城首页
  @POST("system/shopIndex")
  Observable<BaseResponseDataT<ShopIndexBean>> getShopIndex();

  //商家入驻
  @Multipart
  @POST("business/entry")
  Observable<BaseResponseDataT<String>> businessEntry(@Part("uid") String uid,
                                  @Part("access_token") String access_token,
                                  @Part("appid") String appid,
                                  @Part("type") int type,
                                  @Part("name") String name,
                                  @Part("main") String main,
                                  @Part("desc") String desc,
                                  @Part("license") String license,
                                  @Part("contact") String contact,
                                  @Part("phone") String phone,
                                  @Part("email") String email
  );

  // 获取首页广告
  @Multipart
  @POST("system/banner")
  Observable<BaseResponseDataList<AdvertisementBean>> getAdvertisement(
          @Part("method") int method
  );

  // 搜索
  @Multipart
  @POST("system/search")
  Observable<BaseResponseDataT<SearchBean>> search(
          @Part("search") String search,
          @Part("type") String type,
          @Part("withId") int withId
  );

  // 积分商城
  @POST("Integral/index")
  Observable<BaseResponseDataList<IntegralShopBean>> getIntegralShop();

  //得到收益明细
  @Multipart
  @POST("integral/obtainProfit")
  Observable<BaseResponseDataList<DetailedRecordBean>> getDetailedRecord(@Part("uid") String uid,
                                                                     @Part("access_token") String token,
                                                                     @Part("appid") String appid
  );



  //提现记录
  @Multipart
  @POST("integral/cashList")
  Observable<BaseResponseDataList<CashOutRecordBean>> getCashOutRecord(@Part("uid") String uid,
                                                                   @Part("access_token") String token,
                                                                   @Part("appid") String appid
  );

  //邀请赚钱首页
  @POST("Invite/shop")
  Observable<BaseResponseDataT<InviteShopBean>> getInviteShop(
  );

  //提现
  @Multipart
  @POST("invite/getCash")
  Observable<BaseResponseDataT<String>> cashOut(@Part("uid") String uid,
                                     @Part("access_token") String token,
                                     @Part("appid") String appid,
                                     @Part("type") int type,
                                     @Part("method") int method,
                                     @Part("amount") double amount,
                                     @Part("payname") String payname,
                                     @Part("payaccount") String payaccount
  );

  //全部商品订单
  @Multipart
  @POST("order/index")
  Observable<BaseResponseDataList<StoreOrderListBean>> getAllOrderList(@Part("uid") String uid,
                                                                       @Part("access_token") String access_token,
                                                                       @Part("appid") String appid
  );

  //商品订单 待付款ispay 待收货isaction 已完成isaction 待评价iscomment
  @Multipart
  @POST("order/index")
  Observable<BaseResponseDataList<StoreOrderListBean>> getPayOrderList(@Part("uid") String uid,
                                                                       @Part("access_token") String access_token,
                                                                       @Part("appid") String appid,
                                                                       @Part("ispay") int ispay
  );
  /**
   * Posts to order/index like getAllOrderList and getPayOrderList, but adds an isaction part
   * instead of ispay, so the server filters on delivery state rather than payment state. The
   * isaction value is whatever the caller passes and is not fixed here. The shop-side twin,
   * getShopDeliverOrderList, sends the same four parts to mall/orderList and returns
   * ShopOrderListBean, so a part-name change on one side does not carry over to the other. The
   * result is a list of StoreOrderListBean, the same type every order/index variant returns, so
   * any change to that bean affects the parsing of all five variants.
   */
  @Multipart
  @POST("order/index")
  Observable<BaseResponseDataList<StoreOrderListBean>> getDeliverOrderList(@Part("uid") String uid,
                                                                       @Part("access_token") String access_token,
                                                                       @Part("appid") String appid,
                                                                       @Part("isaction") int isaction
  );
  /**
   * Same endpoint, part name and parameter types as getDeliverOrderList, so both methods build
   * identical requests. The waiting-for-delivery and completed lists differ only by the isaction
   * value the caller passes. Renaming or changing one
   * method leaves the other untouched, so a change to the isaction part name must be made in both.
   * As with the other filters, the int part is always present in the request.
   */
  @Multipart
  @POST("order/index")
  Observable<BaseResponseDataList<StoreOrderListBean>> getReceiveOrderList(@Part("uid") String uid,
                                                                       @Part("access_token") String access_token,
                                                                       @Part("appid") String appid,
                                                                       @Part("isaction") int isaction
  );

  /**
   * Last of the five order/index variants, this one filters by an iscomment part for orders
   * awaiting a review. It takes no ispay or isaction part, so each variant sends exactly one
   * filter and never combines them. The matching shop list is getShopEvaluateOrderList on
   * mall/orderList. Reviews for these orders are posted through storeComment to order/comment,
   * which identifies the order by oid, while the shop side uses shopComment to mall/comment. Keep
   * the filter part name in step with the server's field: a wrong name yields a request the server
   * cannot filter on.
   */
  @Multipart
  @POST("order/index")
  Observable<BaseResponseDataList<StoreOrderListBean>> getEvaluateOrderList(@Part("uid") String uid,
                                                                           @Part("access_token") String access_token,
                                                                           @Part("appid") String appid,
                                                                           @Part("iscomment") int iscomment
  );

  //订单详情
  @Multipart
  @POST("order/orderIndex")
  Observable<BaseResponseDataT<OrderDescBean>> getOrderDesc(@Part("uid") String uid,
                                                         @Part("access_token") String access_token,
                                                         @Part("appid") String appid,
                                                         @Part("oid") int oid,
                                                         @Part("orderid") String orderid,
                                                         @Part("sid") int sid
  );
  //提交订单
  @Multipart
  @POST("order/orderPlace")
  Observable<BaseResponseDataT<JSONObject>> orderPlace(@Part("uid") String uid,
                                      @Part("access_token") String access_token,
                                      @Part("appid") String appid,
                                      @Part("sid") int sid,
                                      @Part("type") int type,
                                      @Part("name") String name,
                                      @Part("phone") String phone,
                                      @Part("address") String address,
                                      @Part("apppickuptime") int apppickuptime,
                                      @Part("product") String product,
                                      @Part("price") double price,
                                      @Part("coupon") double coupon,
                                      @Part("reduction") String reduction,
                                      @Part("freight") double freight,
                                      @Part("remark") String remark,
                                      @Part("paymethod") int paymethod,
                                      @Part("money") double money
  );
  //订单支付
  @Multipart
  @POST("pay/orderPay")
  Observable<BaseResponseDataT<JSONObject>> OrderPay(@Part("uid") String uid,
                                                              @Part("access_token") String access_token,
                                                              @Part("appid") String appid,
                                                              @Part("sid") int sid,
                                                              @Part("oid") int oid,
                                                     @Part("orderid") String orderid,
                                                     @Part("paytype") int paytype
  );
  //取消订单
  @Multipart
  @POST("order/cancel")
  Observable<BaseResponseDataT<String>> cancelOrder(@Part("uid") String uid,
                                                    @Part("access_token") String access_token,
                                                    @Part("appid") String appid,
                                                    @Part("orderid") String orderid,
                                                    @Part("sid") int sid,
                                                    @Part("oid") int oid
  );
  //确认收货
  @Multipart
  @POST("order/receipt")
  Observable<BaseResponseDataT<String>> receiptGoods(@Part("uid") String uid,
                                                     @Part("access_token") String access_token,
                                                     @Part("appid") String appid,
                                                     @Part("orderid") String orderid,
                                                     @Part("sid") int sid,
                                                     @Part("oid") int oid
  );
  //物流
  @Multipart
  @POST("mall/logistics")
  Observable<BaseResponseDataT<LogisticsBean>> getLogistics(@Part("uid") String uid,
                                              @Part("access_token") String access_token,
                                              @Part("appid") String appid,
                                              @Part("shipperCode") String shipperCode,
                                              @Part("logisticCode") String logisticCode,
                                              @Part("orderid") String orderid
  );
  //商品评价
  @Multipart
  @POST("order/comment")
  Observable<BaseResponseDataT<String>> storeComment(@Part("uid") String uid,
                                                   @Part("access_token") String access_token,
                                                   @Part("appid") String appid,
                                                   @Part("oid") int oid,
                                                   @Part("describe") double describe,
                                                   @Part("logistics") double logistics,
                                                   @Part("service") double service,
                                                   @Part("comment") String comment,
                                                   @Part List<MultipartBody.Part> commentImage
  );
  //评价列表
  @Multipart
  @POST("order/commentList")
  Observable<BaseResponseDataT<CommentListBean>> getCommentList(@Part("uid") String uid,
                                                @Part("access_token") String access_token,
                                                @Part("appid") String appid,
                                                @Part("sid") int sid
  );
  // 添加购物车
  @Multipart
  @POST("store/addCar")
  Observable<BaseResponseDataT<String>> addCar(@Part("uid") String uid,
                                               @Part("access_token") String access_token,
                                               @Part("appid") String appid,
                                               @Part("aid") int aid,
                                               @Part("sid") int sid,
                                               @Part("pid") int pid,
                                               @Part("content") String content
  );

  // 获取购物车列表
  @Multipart
  @POST("store/listCar")
  Observable<BaseResponseDataList<ConvenienceCarBean>> getListCar(@Part("uid") String uid,
                                                                 @Part("access_token") String access_token,
                                                                 @Part("appid") String appid
  );

  // 删除购物车列表
  @Multipart
  @POST("store/delCar")
  Observable<BaseResponseDataT<String>> deleteCar(@Part("uid") String uid,
                                                @Part("access_token") String access_token,
                                                @Part("appid") String appid,
                                                @Part("aid") int aid,
                                                @Part("sid") int sid,
                                                @Part("info") String info

  );

  // 查看我的个人信息
  @Multipart
  @POST("member/userInfo")
  Observable<BaseResponseDataT<UserInfoBean>> getUserInfo(@Part("uid") String uid,
                                     @Part("access_token") String access_token,
                                     @Part("appid") String appid,
                                     @Part("regid") String regid
  );
  // 修改我的头像
  @Multipart
  @POST("member/fileImage")
  Observable<BaseResponseDataT<String>> updateAvatar(@Part("uid") String uid,
                                                   @Part("access_token") String access_token,
                                                   @Part("appid") String appid,
                                                   @Part("filename\"; filename=\"avatar.jpg\"") RequestBody body
  );
  // 修改我的昵称
  @Multipart
  @POST("member/userEdit")
  Observable<BaseResponseDataT<UserInfoBean>> changeNickName(@Part("uid") String uid,
                                                  @Part("access_token") String access_token,
                                                  @Part("appid") String appid,
                                                  @Part("nickname") String nickname
  );
  // 生日
  @Multipart
  @POST("member/userEdit")
  Observable<BaseResponseDataT<UserInfoBean>> changeBirthday(@Part("uid") String uid,
                                                  @Part("access_token") String access_token,
                                                  @Part("appid") String appid,
                                                  @Part("born") String born
  );
  // 性别
  @Multipart
  @POST("member/userEdit")
  Observable<BaseResponseDataT<UserInfoBean>> changeSex(@Part("uid") String uid,
                                             @Part("access_token") String access_token,
                                             @Part("appid") String appid,
                                             @Part("sex") int sex
  );
  // 地区
  @Multipart
  @POST("member/userEdit")
  Observable<BaseResponseDataT<UserInfoBean>> changeAddress(@Part("uid") String uid,
                                                  @Part("access_token") String access_token,
                                                  @Part("appid") String appid,
                                                  @Part("area") String area
  );
  // 签名
  @Multipart
  @POST("member/userEdit")
  Observable<BaseResponseDataT<UserInfoBean>> changeSign(@Part("uid") String uid,
                                               @Part("access_token") String access_token,
                                               @Part("appid") String appid,
                                               @Part("descript") String descript
  );

  //地址列表
  @Multipart
  @POST("member/addressInfo")
  Observable<BaseResponseDataList<UserInfoBean.AddressBean>> getAddress(@Part("uid") String uid,
                                                                        @Part("access_token") String access_token,
                                                                        @Part("appid") String appid
  );
  //编辑地址
  @Multipart
  @POST("member/addressEdit")
  Observable<BaseResponseDataT<UserInfoBean.AddressBean>> addresEdit(@Part("id") String id,
                                                                     @Part("uid") String uid,
                                                                                 @Part("access_token") String access_token,
                                                                                 @Part("appid") String appid,
                                                                                 @Part("name") String name,
                                                                                 @Part("phone") String phone,
                                                                                 @Part("area") String area,
                                                                                 @Part("remark") String remark,
                                                                                 @Part("default") int aDefault
  );
  //添加地址
  @Multipart
  @POST("member/addressAdd")
  Observable<BaseResponseDataT<UserInfoBean.AddressBean>> addressAdd(@Part("uid") String uid,
                                                  @Part("access_token") String access_token,
                                                  @Part("appid") String appid,
                                                  @Part("name") String name,
                                                  @Part("phone") String phone,
                                                  @Part("area") String area,
                                                  @Part("remark") String remark,
                                                  @Part("default") int aDefault
  );
  //删除地址
  @Multipart
  @POST("member/addressDel")
  Observable<BaseResponseDataT<String>> addressDelete(@Part("id") String id,
                                                    @Part("uid") String uid,
                                                    @Part("access_token") String access_token,
                                                    @Part("appid") String appid
  );
  //我的积分
  @Multipart
  @POST("integral/obtainIntegral")
  Observable<BaseResponseDataT<GetIntegralRecodBean>> obtainIntegral(@Part("uid") String uid,
                                                              @Part("access_token") String access_token,
                                                              @Part("appid") String appid
  );
  //问题反馈
  @Multipart
  @POST("system/opinion")
  Observable<BaseResponseDataT<String>> problemFeedBack(@Part("uid") String uid,
                                                        @Part("access_token") String access_token,
                                                        @Part("appid") String appid,
                                                        @Part("content") String content,
                                                        @Part List<MultipartBody.Part> parts
  );

  //店铺详情
  @Multipart
  @POST("store/desc")
  Observable<BaseResponseDataT<StoreDescBean>> storeDesc(@Part("uid") String uid,
                                                       @Part("access_token") String access_token,
                                                       @Part("appid") String appid,
                                                       @Part("sid") String sid,
                                                       @Part("aid") int aid
  );
  //店铺收藏
  @Multipart
  @POST("store/collect")
  Observable<BaseResponseDataT<String>> collectStore(@Part("uid") String uid,
                                                     @Part("access_token") String access_token,
                                                     @Part("appid") String appid,
                                                     @Part("sid") String sid
  );
  //取消店铺收藏
  @Multipart
  @POST("store/collect")
  Observable<BaseResponseDataT<String>> uncollectStore(@Part("uid") String uid,
                                                     @Part("access_token") String access_token,
                                                     @Part("appid") String appid,
                                                     @Part("sid") String sid,
                                                     @Part("uncollect") int uncollect
  );
  //附近店铺
  @Multipart
  @POST("store/index")
  Observable<BaseResponseDataList<StoreListBean>> storeList(@Part("uid") String uid,
                                                            @Part("access_token") String access_token,
                                                            @Part("appid") String appid,
                                                            @Part("lat") String lat,
                                                            @Part("lng") String lng,
                                                            @Part("stock") int stock,
                                                            @Part("score") int score,
                                                            @Part("service") int service
  );

  //店铺收藏列表
  @Multipart
  @POST("store/index")
  Observable<BaseResponseDataList<StoreCollectBean>> getStoreCollectList(@Part("uid") String uid,
                                                            @Part("access_token") String access_token,
                                                            @Part("appid") String appid,
                                                            @Part("iscollect") int iscollect
  );

  //商城
  //商品分类列表
  @Multipart
  @POST("mall/typeList")
  Observable<BaseResponseDataT<TypeListBean>> getTypeList(@Part("uid") String uid,
                                                        @Part("access_token") String access_token,
                                                        @Part("appid") String appid,
                                                        @Part("typeid") String typeid,
                                                        @Part("stock") int stock,
                                                        @Part("price") int price
  );

  //商品详情(销量)
  @Multipart
  @POST("mall/shopDetails")
  Observable<BaseResponseDataT<ShopDetailsBean>> getShopDetails(@Part("uid") String uid,
                                                                @Part("access_token") String access_token,
                                                                @Part("appid") String appid,
                                                                @Part("shopid") int shopid
  );

  //同分类店铺
  @Multipart
  @POST("mall/storeList")
  Observable<BaseResponseDataT<ShopStoreBean>> getStoreList(@Part("uid") String uid,
                                                            @Part("access_token") String access_token,
                                                            @Part("appid") String appid,
                                                            @Part("sid") int sid,
                                                            @Part("weigh") int weight,
                                                            @Part("stock") int stock,
                                                            @Part("price") int price
  );

  //添加商品到购物车
  @Multipart
  @POST("mall/addCar")
  Observable<BaseResponseDataT<String>> shopAddCar(@Part("uid") String uid,
                                              @Part("access_token") String access_token,
                                              @Part("appid") String appid,
                                              @Part("sid") int sid,
                                              @Part("pid") int pid,
                                              @Part("type") int type,
                                              @Part("key") String key,
                                              @Part("num") int num
  );

  // 获取商城购物车列表
  @Multipart
  @POST("mall/listCar")
  Observable<BaseResponseDataList<ShopStoreCarBean>> getShopListCar(@Part("uid") String uid,
                                                                 @Part("access_token") String access_token,
                                                                 @Part("appid") String appid
  );
  // 删除商城购物车商品
  @Multipart
  @POST("mall/delCar")
  Observable<BaseResponseDataT<String>> shopdeleteCar(@Part("uid") String uid,
                                           @Part("access_token") String access_token,
                                           @Part("appid") String appid,
                                           @Part("sid") int sid,
                                           @Part("info") String info
  );
  /**
   *
   * @param area 中国 广东 广州
   * @param name 收货人
   * @param phone 电话
   * @param product 商品数组
   * @param price 商品总价
   * @param coupon 优惠券
   * @param reduction 减免
   * @param freight 运费
   * @param remark 备注
   * @param paymethod 支付方式
   * @param money 实际金额
   * @param isspike   是否是秒杀
   */
  // 商城提交订单
  @Multipart
  @POST("mall/orderPlace")
  Observable<BaseResponseDataT<JSONObject>> shopCommitOrder(@Part("uid") String uid,
                                                            @Part("access_token") String access_token,
                                                            @Part("appid") String appid,
                                                            @Part("sid") int sid,
                                                            @Part("name") String name,
                                                            @Part("phone") String phone,
                                                            @Part("address") String area,
                                                            @Part("product") String product,
                                                            @Part("price") double price,
                                                            @Part("coupon") double coupon,
                                                            @Part("reduction") String reduction,
                                                            @Part("freight") double freight,
                                                            @Part("remark") String remark,
                                                            @Part("paymethod") int paymethod,
                                                            @Part("money") double money,
                                                            @Part("isspike") int isspike

  );

  //商城订单支付
  @Multipart
  @POST("mallpay/orderPay")
  Observable<BaseResponseDataT<JSONObject>> shopOrderPay(@Part("uid") String uid,
                                                         @Part("access_token") String access_token,
                                                         @Part("appid") String appid,
                                                         @Part("sid") int sid,
                                                         @Part("oid") int oid,
                                                         @Part("orderid") String orderid,
                                                         @Part("paytype") int paytype
  );

  //商城订单退款
  @Multipart
  @POST("mallpay/refund")
  Observable<BaseResponseDataT<String>> shopRefundOrder(@Part("uid") String uid,
                                                        @Part("access_token") String access_token,
                                                        @Part("appid") String appid,
                                                        @Part("orderid") String orderid,
                                                        @Part("sid") int sid,
                                                        @Part("oid") int oid,
                                                        @Part("paytype") String paytype,
                                                        @Part("transaction") String transaction
  );

  //我的分类信息
  @Multipart
  @POST("gift/index")
  Observable<BaseResponseDataT<MemberInfoBean>> getMemberIndex(@Part("uid") String uid,
                                                               @Part("access_token") String access_token,
                                                               @Part("appid") String appid
  );

  //商城我的粉丝
  @Multipart
  @POST("gift/fans")
  Observable<BaseResponseDataT<FansInfoBean>> getFans(@Part("uid") String uid,
                                                                     @Part("access_token") String access_token,
                                                                     @Part("appid") String appid,
                                                                     @Part("rdcode") String rdcode
  );

  //便利提现
  @Multipart
  @POST("integral/exhibition")
  Observable<BaseResponseDataT<UserIntegralRecordBean>> getExhibition(@Part("uid") String uid,
                                                                     @Part("access_token") String access_token,
                                                                     @Part("appid") String appid
  );

  //便利邀约订单列表
  @Multipart
  @POST("invite/listInv")
  Observable<BaseResponseDataList<ActivityOrderListBean>> listInv(@Part("uid") String uid,
                                                                     @Part("access_token") String access_token,
                                                                     @Part("appid") String appid
  );
  //商品收藏
  @Multipart
  @POST("mall/collect")
  Observable<BaseResponseDataT<String>> shopStoreCollect(@Part("uid") String uid,
                                                 @Part("access_token") String access_token,
                                                 @Part("appid") String appid,
                                                 @Part("sid") int sid,
                                                 @Part("uncollect") int uncollect
  );
  //商品收藏列表
  @Multipart
  @POST("mall/collectList")
  Observable<BaseResponseDataList<ShopCollectBean>> getShopCollectList(@Part("uid") String uid,
                                                            @Part("access_token") String access_token,
                                                            @Part("appid") String appid,
                                                            @Part("iscollect") int iscollect
  );

  //商城商品订单
  @Multipart
  @POST("mall/orderList")
  Observable<BaseResponseDataList<ShopOrderListBean>> getShopAllOrderList(@Part("uid") String uid,
                                                                       @Part("access_token") String access_token,
                                                                       @Part("appid") String appid
  );
  //商城待支付商品订单
  @Multipart
  @POST("mall/orderList")
  Observable<BaseResponseDataList<ShopOrderListBean>> getShopPayOrderList(@Part("uid") String uid,
                                                            @Part("access_token") String access_token,
                                                            @Part("appid") String appid,
                                                            @Part("ispay") int ispay
  );
  //待收货
  @Multipart
  @POST("mall/orderList")
  Observable<BaseResponseDataList<ShopOrderListBean>> getShopDeliverOrderList(@Part("uid") String uid,
                                                                   @Part("access_token") String access_token,
                                                                   @Part("appid") String appid,
                                                                   @Part("isaction") int isaction
  );
  //完成
  @Multipart
  @POST("mall/orderList")
  Observable<BaseResponseDataList<ShopOrderListBean>> getShopReceiveOrderList(@Part("uid") String uid,
                                                                   @Part("access_token") String access_token,
                                                                   @Part("appid") String appid,
                                                                   @Part("isaction") int isaction
  );

  //待评价
  @Multipart
  @POST("mall/orderList")
  Observable<BaseResponseDataList<ShopOrderListBean>> getShopEvaluateOrderList(@Part("uid") String uid,
                                                                   @Part("access_token") String access_token,
                                                                   @Part("appid") String appid,
                                                                   @Part("iscomment") int iscomment
  );

  //订单详情
  @Multipart
  @POST("mall/orderDesc")
  Observable<BaseResponseDataT<ShopOrderDescBean>> getShopOrderDesc(@Part("uid") String uid,
                                                            @Part("access_token") String access_token,
                                                            @Part("appid") String appid,
                                                            @Part("oid") int oid,
                                                            @Part("orderid") String orderid,
                                                            @Part("sid") int sid
  );

  //商城取消订单
  @Multipart
  @POST("mall/cancel")
  Observable<BaseResponseDataT<String>> shopCancelOrder(@Part("uid") String uid,
                                                        @Part("access_token") String access_token,
                                                        @Part("appid") String appid,
                                                        @Part("orderid") String orderid,
                                                        @Part("sid") int sid,
                                                        @Part("oid") int oid
  );

  //商城确认收货
  @Multipart
  @POST("mall/receipt")
  Observable<BaseResponseDataT<String>> shopReceiptGoods(@Part("uid") String uid,
                                                         @Part("access_token") String access_token,
                                                         @Part("appid") String appid,
                                                         @Part("orderid") String orderid,
                                                         @Part("sid") int sid,
                                                         @Part("oid") int oid
  );


  //商品评价
  @Multipart
  @POST("mall/comment")
  Observable<BaseResponseDataT<String>> shopComment(@Part("uid") String uid,
                                                 @Part("access_token") String access_token,
                                                 @Part("appid") String appid,
                                                 @Part("oid") int oid,
                                                 @Part("describe") double describe,
                                                 @Part("logistics") double logistics,
                                                 @Part("service") double service,
                                                 @Part("comment") String comment,
                                                 @Part List<MultipartBody.Part> commentimg
  );

  //商品评价列表
  @Multipart
  @POST("mall/commentList")
  Observable<BaseResponseDataT<ShopCommentBean>> getShopCommentList(@Part("uid") String uid,
                                                        @Part("access_token") String access_token,
                                                        @Part("appid") String appid,
                                                        @Part("sid") int sid
  );

  //删除订单
  @Multipart
  @POST("mall/orderdel")
  Observable<BaseResponseDataT<String>> shopDeletelOrder(@Part("uid") String uid,
                                               @Part("access_token") String access_token,
                                               @Part("appid") String appid,
                                               @Part("orderid") String orderid,
                                               @Part("sid") int sid,
                                               @Part("oid") int oid
  );
  //获取邀请抢购商品详情
  @Multipart
  @POST("invite/desc")
  Observable<BaseResponseDataT<ActivityOrderDescBean>> InvDesc(@Part("uid") String uid,
                                                              @Part("access_token") String access_token,
                                                              @Part("appid") String appid,
                                                              @Part("rdid") int rdid,
                                                              @Part("eventid") int eventid,
                                                              @Part("rid") int rid,
                                                              @Part("orderid") String orderid
  );
  //领取商品
  @Multipart
  @POST("invite/receipt")
  Observable<BaseResponseDataT<String>> receipt(@Part("uid") String uid,
                                              @Part("access_token") String access_token,
                                              @Part("appid") String appid,
                                              @Part("rdid") int rdid,
                                              @Part("eventid") int eventid,
                                              @Part("rid") int rid,
                                              @Part("orderid") String orderid
  );
  // 推广商品下单
  @Multipart
  @POST("invite/notCommodity")
  Observable<BaseResponseDataT<JSONObject>> notCommodity(@Part("uid") String uid,
                                                     @Part("access_token") String access_token,
                                                     @Part("appid") String appid,
                                                     @Part("eventid") int eventid,
                                                     @Part("rid") String rid,
                                                     @Part("name") String name,
                                                     @Part("nickname") String nickname,
                                                     @Part("phone") String phone,
                                                     @Part("address") String address,
                                                     @Part("image") String image,
                                                     @Part("paymethod") int paymethod
  );
  //推广商品支付
  @Multipart
  @POST("invite/pay")
  Observable<BaseResponseDataT<JSONObject>> pay(@Part("uid") String uid,
                                               @Part("access_token") String access_token,
                                               @Part("appid") String appid,
                                               @Part("rdid") int rdid,
                                               @Part("eventid") int eventid,
                                               @Part("orderid") String orderid,
                                               @Part("rid") int rid,
                                               @Part("paymethod") int paymethod
  );
  //推广商品删除订单
  @Multipart
  @POST("invite/delInv")
  Observable<BaseResponseDataT<String>> delInv(@Part("uid") String uid,
                                                @Part("access_token") String access_token,
                                                @Part("appid") String appid,
                                                @Part("rdid") int rdid,
                                                @Part("eventid") int eventid,
                                                @Part("rid") int rid,
                                                @Part("orderid") String orderid
  );
}

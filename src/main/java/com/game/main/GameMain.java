/*
 * Runs the game activity that links the QuickGameManager account and payment SDK, Google Play
 * product queries, and the ad and attribution SDKs to results sent out through XH_JsUtils.callJs.
 * onCreate initialises QuickGameManager with a SampleSDKCallback. A successful init starts
 * freeLogin, whose result is sent at once when XH_JsUtils.isLogin is set and is otherwise held in
 * loginStr until loginCallback delivers it. A purchase runs getOrderInfo, then an asynchronous
 * product query, then callPayment, which builds order and role info from the caller's JSON and
 * hands them to sdkInstance.pay. Results return through SamplePaymentCallback and a
 * GooglePurchaseCallback set before each payment.
 */
package com.game.main;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.game.ad.RewardAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.listener.GooglePurchaseCallback;
import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener;
import com.torrora.android.sdk.model.QGUserHolder;
import com.util.TenjinUtils;
import com.util.XH_JsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameMain extends BaseMain {
    private static final String TAG="GameMain";

    /**
     * Set in onCreate from QuickGameManager.getInstance(). callLogin, getOrderInfo,
     * checkOrderInfo, callPayment, callLogout and the lifecycle forwards use it without a null
     * check, so they assume onCreate has run. callFreeLogin, enterUserCenter, the float view
     * methods and the event loggers skip when it is null.
     */
    private QuickGameManager sdkInstance;
    /**
     * 生命周期方法
     * 初始化SDK
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES exists from API 28 (P), so the window may draw
        // into a display cutout on the short edges only on those versions. Older devices skip this
        // block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        //1.单例获取sdk对象
        sdkInstance = QuickGameManager.getInstance();

        //2.构造SampleSDKCallback，上述sdkInstance调用,会由SampleSDKCallback回调
        QuickGameManager.SDKCallback loginCallback = new SampleSDKCallback();

        //3.初始化方法
        sdkInstance.init(this, "YOUR_QUICKGAME_PRODUCT_CODE", loginCallback);

        //4.需要在相应生命周期方法中调用
        sdkInstance.onCreate(this);

        // Runs after the QuickGameManager setup, so the ad and attribution SDKs start on each
        // activity creation. The init call above reports back separately through
        // SampleSDKCallback.onInitFinished.
        initSDK();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The action is not checked, so both the press and the release of back call finish(), and
        // the event still goes on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false reports the back key-down as not handled after finishing. Every other
        // key takes the superclass path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else return super.onKeyDown(keyCode, event);
    }

    /**
     * Order is Tenjin, then the reward ad preload, then IronSource. In a debuggable build, IronSource's
     * test suite screen opens when its init completes.
     */
    public void initSDK() {
        TenjinUtils.getInstance().init(this, "YOUR_TENJIN_API_KEY");
        RewardAd.getInstance(this).loadAd();
        // The listener runs when IronSource init completes. GameMain.this is needed there because
        // inside the anonymous class, this is the listener.
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.e(TAG, "-------onInitializationComplete-------------");
                // Launch Mediation Debugger Activity, in a debuggable build only
                if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    IronSource.launchTestSuite(GameMain.this);
                }
            }
        });
    }

    /**
     * 获取SDK提供的登录方法
     */
    public void callLogin() {
        //5.调用登录方法
        sdkInstance.login(this);
    }

    /**
     * 无感登录
     */
    public void callFreeLogin() {
        // Called from onInitFinished after a successful init. It does nothing if sdkInstance has
        // not been set.
        if (sdkInstance != null) {
            //5.调用登录方法
            sdkInstance.freeLogin(this);
        }
    }

    /**
     * 获取SDK提供的道具信息
     */
    public void getOrderInfo(String data) {
        // Final so the query listener can still read it after this method has returned.
        final JSONObject finalJsonObject;
        Log.e(TAG, "0>>>>>>>>>>>>>>>pay>>>>>>>>");
        // An empty data string returns before any query, so nothing is sent back to the caller.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // Expects a JSON object with goodsId and, for callPayment, orderId, roleId, roleLevel,
            // roleName, serveryName and serveryId, e.g. {"goodsId":"gem_100","orderId":"a1",...}.
            // Malformed JSON or a missing goodsId key is rethrown as RuntimeException by the catch
            // below. An empty goodsId returns quietly.
            finalJsonObject = new JSONObject(data);
            if (TextUtils.isEmpty(finalJsonObject.getString("goodsId"))) {
                return;
            }
            List<String> goodsId = new ArrayList<>();
            goodsId.add(finalJsonObject.getString("goodsId"));
            // The query is asynchronous. Only the first returned product is paid for, and a null
            // or empty result ends the flow without any reply.
            sdkInstance.queryGoogleSkuV5(goodsId, new QueryGoogleSkuV5Listener() {
                @Override
                public void onResult(List<ProductDetails> skuDetailsList) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        Log.e(TAG, ">>>>>>>>>>>>>>>pay>>>>>>>>" + skuDetailsList.get(0).toString());
                        callPayment(skuDetailsList.get(0), finalJsonObject);
                    }
                }

            });

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * 获取SDK提供的道具信息
     */
    public void checkOrderInfo(List<String> productIds) {
        Log.e(TAG, "0>>>>>>>>>>>>>>>checkOrderInfo>>>>>>>>"+(productIds == null ? 0 : productIds.size()));
        // A null or empty list returns without a CODE_PAY_ORDER_INFO reply. An empty query result,
        // by contrast, still replies with [].
        if (productIds == null) {
            return;
        }
        if (productIds.size() <= 0) {
            return;
        }
        sdkInstance.queryGoogleSkuV5(productIds, new QueryGoogleSkuV5Listener() {
            @Override
            public void onResult(List<ProductDetails> skuDetailsList) {
                Log.e(TAG, "1>>>>>>>>>>>>>>>checkOrderInfo>>>>>>>>"+skuDetailsList);
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    Log.e(TAG, ">>>>>>>>>>>>>>>checkOrderInfo>>>>>>>>" + skuDetailsList.get(0).toString());
                    // Builds one object per product, e.g.
                    // {"productId":"gem_100","amount":990000,"currency":"USD","formattedPrice":"$0.99","priceAmountMicros":990000}.
                    // amount and priceAmountMicros hold the same micros value, where 990000 micros
                    // is 0.99 in the currency.
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        JSONObject jsonObject=new JSONObject();
                        // getOneTimePurchaseOfferDetails() is null for products without a one-time
                        // offer. The exception is swallowed, so such an entry keeps only productId
                        // and is still added to the array.
                        try {
                            jsonObject.put("productId",skuDetailsList.get(i).getProductId());
                            jsonObject.put("amount",skuDetailsList.get(i).getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                            jsonObject.put("currency",skuDetailsList.get(i).getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                            jsonObject.put("formattedPrice",skuDetailsList.get(i).getOneTimePurchaseOfferDetails().getFormattedPrice());
                            jsonObject.put("priceAmountMicros",skuDetailsList.get(i).getOneTimePurchaseOfferDetails().getPriceAmountMicros());

                        }catch (Exception e){

                        }
                        jsonArray.put(jsonObject);
                    }
                    // The reply is posted with runOnGLThread instead of being sent from the
                    // listener's thread. The empty branch does the same, so both outcomes reach
                    // XH_JsUtils.callJs the same way.
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            XH_JsUtils.callJs(XH_JsUtils.CODE_PAY_ORDER_INFO, jsonArray.toString());
                        }
                    });

                }else{
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONArray jsonArray = new JSONArray();
                            Log.e(TAG, "2>>>>>>>>>>>>>>>checkOrderInfo>>>>>>>>"+jsonArray.toString());
                            XH_JsUtils.callJs(XH_JsUtils.CODE_PAY_ORDER_INFO, jsonArray.toString());
                        }
                    });
                }
            }

        });
    }
    /**
     * 调用支付
     * @param productDetails
     */
    public void callPayment(ProductDetails productDetails, JSONObject jsonObject) {
        // Null product details end the flow with no reply.
        if (productDetails == null) {
            return;
        }
        String goodsId = null;
        // goodsId is read on its own so that a missing key shows the toast below instead of
        // throwing.
        try {
            goodsId = jsonObject.getString("goodsId");
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(goodsId)) {
            Toast.makeText(this, "please input goodsId", Toast.LENGTH_LONG).show();
            return;
        }
        // Any exception from here on is swallowed, such as a missing orderId, roleId, roleLevel,
        // roleName, serveryName or serveryId key, or a product without a one-time offer. In that
        // case pay is skipped and nothing is reported back.
        try {
            QuickGameManager.QGPaymentCallback paymentCallback = new SamplePaymentCallback();
            QGOrderInfo orderInfo = new QGOrderInfo();
            orderInfo.setOrderSubject(productDetails.getDescription());    //商品名称
            // The orderId key must exist, because getString throws otherwise. Its value is set on
            // orderInfo only when it is non-empty.
            if (!TextUtils.isEmpty(jsonObject.getString("orderId"))){
                orderInfo.setProductOrderId(jsonObject.getString("orderId"));    //商品订单号
            }
            // The price comes from the Play product, not from the caller's JSON. For example,
            // 990000 micros for a 0.99 item.
            orderInfo.setAmount(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());    //商品价格（单位：micros）
            orderInfo.setSuggestCurrency(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());    //货币单位
            orderInfo.setGoodsId(goodsId);    //商品ID
            orderInfo.setExtrasParams("extra_paras");    //额外的信息

            QGRoleInfo roleInfo = new QGRoleInfo();
            roleInfo.setRoleId(jsonObject.getString("roleId"));                    //游戏角色ID
            roleInfo.setRoleLevel(jsonObject.getString("roleLevel"));
            roleInfo.setRoleName(jsonObject.getString("roleName"));                //游戏角色名
            roleInfo.setServerName(jsonObject.getString("serveryName"));            //游戏服名称
            // The VIP level field is filled from the serveryId key.
            roleInfo.setVipLevel(jsonObject.getString("serveryId"));
            // goodsId is assigned more than once, so it is not effectively final and cannot be
            // captured. This copy can.
            String finalGoodsId = goodsId;
            // Set before pay so it is in place when the purchase returns. It runs alongside
            // SamplePaymentCallback, which reports CODE_PAY_RESULT.
            sdkInstance.setGooglePurchaseCallback(new GooglePurchaseCallback() {
                @Override
                public void onPaySuccessWithPurchase(String orderId, String orderNo, boolean isCard, Purchase purchase) {
                    Log.e(TAG, "billingResult=====jsonObject1==" + purchase.getPurchaseState());
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        // Stores the Purchase in the shared static field, then sends the caller's
                        // goodsId, not the purchase's own product, with CODE_PAY_RESULT_RECORD,
                        // e.g. {"productId":"gem_100"}.
                        GameMain.purchase = purchase;
                        jsonObject1.put("productId", finalGoodsId);
                        XH_JsUtils.callJs(XH_JsUtils.CODE_PAY_RESULT_RECORD, jsonObject1.toString());
                        Log.e(TAG, "billingResult=====jsonObject1==" + jsonObject1.toString());

                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            });

            sdkInstance.pay(this, orderInfo, roleInfo, paymentCallback);
        } catch (Exception e) {
        }
    }

    /**
     * In this class it is written only by the purchase callback in callPayment. It is null until
     * the first successful purchase and then holds the latest one.
     */
    public static Purchase purchase;
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        }
    };

    /**
     * 调用登出
     */
    public void callLogout() {
        sdkInstance.logout(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        sdkInstance.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        sdkInstance.onResume(this);
        // IronSource gets only resume and pause. Start, stop and destroy go to sdkInstance alone.
        IronSource.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        sdkInstance.onPause(this);
        IronSource.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        sdkInstance.onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sdkInstance.onDestroy(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that results of activities started for the SDK reach it.
        sdkInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * SDK回调的实现
     */
    private class SampleSDKCallback implements QuickGameManager.SDKCallback {
        @Override
        public void onLoginFinished(QGUserData data, QGUserHolder loginState) {
            //data 登录成功后，返回的用户信息。loginState 登陆当前状态（1 为登录成功）
            if (loginState.getStateCode() == 1) {
                //登录成功的情况下才显示浮标
                sdkInstance.showFloatView(GameMain.this);
                //将当前角色信息上报SDK
                QGRoleInfo roleData = new QGRoleInfo();

                // Reports a role built from the user's uid and name, with fixed level, VIP and
                // server id values.
                roleData.setRoleId(data.getUid());                    //游戏角色ID
                roleData.setRoleLevel("10");
                roleData.setRoleName(data.getUserName());                //游戏角色名
                roleData.setServerName("replace with serverName");            //游戏服名称
                roleData.setVipLevel("14");
                roleData.setServerId("12345");

                sdkInstance.submitRoleInfo(data.getUid(), roleData);
                Log.e(TAG, "--------------------------登录成功");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userName", data.getUserName());
                    jsonObject.put("userId", data.getUid());
                    // loginStr keeps the JSON even when it is sent right away, so a later
                    // loginCallback sends it again and then clears it.
                    loginStr = jsonObject.toString();
                    // isLogin is cleared before sending, so a second login result does not answer
                    // the same request twice.
                    if (XH_JsUtils.isLogin) {
                        XH_JsUtils.isLogin = false;
                        XH_JsUtils.callJs(XH_JsUtils.CODE_LOGIN, jsonObject.toString());
                    }
                } catch (Exception e) {
                }
            } else {
                // A failed login answers a pending request with {} and leaves loginStr unchanged.
                if (XH_JsUtils.isLogin) {
                    XH_JsUtils.isLogin = false;
                    XH_JsUtils.callJs(XH_JsUtils.CODE_LOGIN, "{}");
                }
            }
        }

        @Override
        public void onInitFinished(boolean isSuccess, String msg) {
            // A failed init does nothing, so no login starts and no login reply is sent.
            if (isSuccess) {
                //判断SDK是否初始化成功
                //初始化成功后调用登录方法
                callFreeLogin();
            }
        }

        @Override
        public void onLogout() {
            // The toast goes through runOnUiThread, so it still shows if the SDK calls back off
            // the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //登出回调
                    Toast.makeText(GameMain.this, "logout", Toast.LENGTH_LONG).show();
                }
            });

        }

        @Override
        public void onGooglePlaySub(String goodsId, String orderNo, boolean isAutoRenewing, boolean isAcknowledged) {
            Log.d(TAG, "goodsId=" + goodsId + "&&sdkOrder=" + orderNo);
        }
    }

    /**
     *  支付回调实现
     */
    private class SamplePaymentCallback implements QuickGameManager.QGPaymentCallback {

        @Override
        public void onPaySuccess(String orderId, String orderNo, String goodsId, String extraParams) {
            // The result is "1" for success and "0" for both failure and cancel. The error text
            // appears only in the toast.
            XH_JsUtils.callJs(XH_JsUtils.CODE_PAY_RESULT, "1");
            Toast.makeText(GameMain.this, "pay success", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPayFailed(String orderId, String orderNo, String errorMsg) {
            Toast.makeText(GameMain.this, "pay fail:" + errorMsg, Toast.LENGTH_LONG).show();
            XH_JsUtils.callJs(XH_JsUtils.CODE_PAY_RESULT, "0");
        }

        @Override
        public void onPayCancel(String orderId, String orderNo, String errorMsg) {
            Toast.makeText(GameMain.this, "pay cancel", Toast.LENGTH_LONG).show();
            XH_JsUtils.callJs(XH_JsUtils.CODE_PAY_RESULT, "0");
        }
    }

    /**
     * Holds the last successful login JSON until loginCallback takes it. An empty string means
     * nothing is pending.
     */
    String loginStr = "";

    /**
     * Sends the stored JSON once and clears it, e.g. {"userName":"a","userId":"42"}. With nothing
     * stored it sends {}, the same reply as a failed login.
     */
    public void loginCallback() {
        if (!TextUtils.isEmpty(loginStr)) {
            XH_JsUtils.callJs(XH_JsUtils.CODE_LOGIN, loginStr);
            loginStr = "";
        } else {
            XH_JsUtils.callJs(XH_JsUtils.CODE_LOGIN, "{}");
        }
    }

    public void enterUserCenter() {
        // Like the float view and logging wrappers below, this skips when sdkInstance is null,
        // unlike callLogin and callLogout.
        if (sdkInstance != null) {
            sdkInstance.enterUserCenter(this);
        }
    }

    public void showFloatView() {
        if (sdkInstance != null) {
            sdkInstance.showFloatView(this);
        }
    }

    public void closeFloatView() {
        if (sdkInstance != null) {
            sdkInstance.closeFloatView(this);
        }
    }

    /**
     * 事件上报
     *
     * @param content_data
     * @param content_id
     * @param content_type
     * @param num_items
     * @param currency
     * @param value
     */
    public void logInitiateCheckoutEvent(String content_data, String content_id, String content_type,
                                         int num_items, String currency, double value) {
        Log.e(TAG, "logInitiateCheckoutEvent=============");
        if (sdkInstance != null) {
            // Passes a fixed true as the boolean argument between num_items and currency.
            sdkInstance.logInitiateCheckoutEvent(content_data, content_id, content_type,
                    num_items, true, currency, value);
        }
    }

    public void logFbPurchase(double value, String currency) {
        Log.e(TAG, "logFbPurchase=============");
        if (sdkInstance != null) {
            // No extra parameters are passed; the third argument is null.
            sdkInstance.logFbPurchase(value, currency, null);
        }
    }

    public void showRewardAd() {
        XH_JsUtils.callJs(XH_JsUtils.CODE_VIDEO_AD, "1");
    }
}

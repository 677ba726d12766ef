/*
 * A second activity on the same base wires QuickGameManager login and payment to toasts instead of
 * outgoing messages. Its init override fetches the SDK, registers SampleSDKCallback and forwards
 * onCreate. A successful init starts an interactive login, which reports a fixed role and shows
 * the result. getOrderInfo queries one Play product and hands its details to callPayment, which
 * builds an order with a random id and fixed role values before calling pay, and
 * SamplePaymentCallback shows the outcome. Only activity results and permission results are
 * forwarded to the SDK here.
 */
package com.game.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener;
import com.torrora.android.sdk.model.QGUserHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MainActivity extends BaseMain {
    private static final String TAG = "MainActivity";

    /**
     * Null until init runs. callLogin, getOrderInfo, callPayment, callLogout and both forwards use
     * it without a null check, so init must come first.
     */
    private QuickGameManager sdkInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        //1.单例获取sdk对象
        sdkInstance = QuickGameManager.getInstance();

        //2.构造SampleSDKCallback，上述sdkInstance调用,会由SampleSDKCallback回调
        QuickGameManager.SDKCallback loginCallback = new SampleSDKCallback();

        //3.初始化方法
        sdkInstance.init(this, "YOUR_QUICKGAME_PRODUCT_CODE",loginCallback);

        //4.需要在相应生命周期方法中调用
        sdkInstance.onCreate(this);
    }

    /**
     * SDK登录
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
        if (sdkInstance != null) {
            //5.调用登录方法
            sdkInstance.freeLogin(this);
        }
    }

    /**
     * 获取SDK提供的道具信息
     */
    public void getOrderInfo(String goodsId) {
        // goodsId is not checked here, so even an empty one is queried. callPayment's empty-id
        // toast appears only if a product comes back.
        List<String> list=new ArrayList<>();
        list.add(goodsId);
        // Asynchronous. Only the first returned product is paid for, and an empty or null result
        // ends silently.
        sdkInstance.queryGoogleSkuV5(list, new QueryGoogleSkuV5Listener() {
            @Override
            public void onResult(List<ProductDetails> skuDetailsList) {
                if (skuDetailsList!=null && skuDetailsList.size()>0 ){
                     callPayment(skuDetailsList.get(0),goodsId);
                }
            }

        });
    }
    /**
     * 调用支付
     * @param productDetails
     */
    public void callPayment(ProductDetails productDetails,String goodsId) {
        // Null details return silently, while an empty goodsId shows a toast first.
        if (productDetails == null) {
            return;
        }
        if (TextUtils.isEmpty(goodsId)) {
            Toast.makeText(this, "please input goodsId", Toast.LENGTH_LONG).show();
            return;
        }
        QuickGameManager.QGPaymentCallback paymentCallback = new SamplePaymentCallback();
        QGOrderInfo orderInfo = new QGOrderInfo();
        orderInfo.setOrderSubject(productDetails.getDescription());    //商品名称
        // A fresh order id for each purchase, so buying the same product again is a new order.
        orderInfo.setProductOrderId(UUID.randomUUID().toString().replace("-", ""));    //商品订单号
        // No try block surrounds this, so a product whose getOneTimePurchaseOfferDetails() is null
        // throws here before pay is reached.
        orderInfo.setAmount(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());    //商品价格（单位：micros）
        orderInfo.setSuggestCurrency(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());    //货币单位
        orderInfo.setGoodsId(goodsId);    //商品ID
        orderInfo.setExtrasParams("extra_paras");    //额外的信息


        // These role values are fixed, not taken from the login. They match those reported after
        // login, except that no server id is set here.
        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId("1001");            //游戏角色ID
        roleInfo.setRoleLevel("10");
        roleInfo.setRoleName("replace with roleName");        //游戏角色名
        roleInfo.setServerName("replace with serverName");     //游戏服名称
        roleInfo.setVipLevel("14");

        sdkInstance.pay(this, orderInfo, roleInfo, paymentCallback);
    }

    /**
     * 调用登出
     */
    public void callLogout() {
        sdkInstance.logout(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
                sdkInstance.showFloatView(MainActivity.this);
                //将当前角色信息上报SDK
                  QGRoleInfo roleData = new QGRoleInfo();

                    roleData.setRoleId("1001");                    //游戏角色ID
                    roleData.setRoleLevel("10");
                    roleData.setRoleName("replace with roleName");                //游戏角色名
                    roleData.setServerName("replace with serverName");            //游戏服名称
                    roleData.setVipLevel("14");
                    roleData.setServerId("12345");

                sdkInstance.submitRoleInfo(data.getUid(), roleData);
                Log.e("MainActivity", "--------------------------初始化成功");
                // Shows the toast directly in the callback, whereas onLogout posts its toast
                // through runOnUiThread.
                Toast.makeText(MainActivity.this, "login success" + ",uid:" + data.getUid() + " displayUid>:" + data.getdisplayUid(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainActivity.this, "login fail", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onInitFinished(boolean isSuccess, String msg) {
            // Logged before the branch, so it runs for both outcomes. Unlike GameMain, success
            // here calls callLogin rather than callFreeLogin.
            Log.e("MainActivity", "--------------------------初始化失败" + msg);
            if (isSuccess) {
                //判断SDK是否初始化成功
                //初始化成功后调用登录方法
                callLogin();
                Toast.makeText(MainActivity.this, "channelId:" + sdkInstance.getChannelId() + "init success" + "->", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainActivity.this, "init fail " + msg, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onLogout() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //登出回调
                    Toast.makeText(MainActivity.this, "logout", Toast.LENGTH_LONG).show();
                }
            });

        }

        @Override
        public void onGooglePlaySub(String goodsId, String orderNo, boolean isAutoRenewing, boolean isAcknowledged) {
            Log.d("MainActivity", "goodsId=" + goodsId+"&&sdkOrder="+orderNo);
        }
    }

    /**
     *  支付回调实现
     */
    private class SamplePaymentCallback implements QuickGameManager.QGPaymentCallback {

        @Override
        public void onPaySuccess(String orderId, String orderNo, String goodsId, String extraParams) {
            // These callbacks only show toasts. Nothing else in this class learns the pay result.
            Toast.makeText(MainActivity.this, "pay success", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPayFailed(String orderId, String orderNo, String errorMessage) {
            Toast.makeText(MainActivity.this, "pay fail:" + errorMessage, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPayCancel(String orderId, String orderNo, String errorMessage) {
            Toast.makeText(MainActivity.this, "pay cancel", Toast.LENGTH_LONG).show();
        }
    }

}

/*
 * Runs one Google Play billing purchase end to end. It takes the pending order from PayManager and
 * first looks for a matching purchase already owned, so an earlier paid order is verified and
 * delivered instead of charging again. If none is found, it checks the SKU exists, has the
 * presenter create a server order, launches the billing flow keyed by that order number, and sends
 * the result to the presenter for server verification. The presenter then calls back into
 * verifyPurchase, which consumes or acknowledges the purchase, reports it and fires the game's pay
 * callbacks. Every path ends in dismissAndFinish, either directly or through finishWithError or
 * cancelPayment.
 */
package com.torrora.android.sdk.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.torrora.android.sdk.GameSdk;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.data.CallbackManager;
import com.torrora.android.sdk.data.GlobalData;
import com.torrora.android.sdk.data.PayConfig;
import com.torrora.android.sdk.error.ApiError;
import com.torrora.android.sdk.google.GooglePlayListener;
import com.torrora.android.sdk.mvp.MvpBaseActivity;
import com.torrora.android.sdk.pay.PayManager;
import com.torrora.android.sdk.pay.PurchaseVerifier;
import com.torrora.android.sdk.pay.presenter.PayCloseListener;
import com.torrora.android.sdk.pay.presenter.PayPresenter;
import com.torrora.android.sdk.report.PayReporter;
import com.torrora.android.sdk.util.ConfigUtils;

import java.util.List;

public class GoogleBillingV4Activity extends MvpBaseActivity<PayPresenter> implements GooglePlayListener.PayCallback, PayCloseListener {
    /**
     * Stays true until the billing flow has been launched, so a user cancel counts as a payment
     * cancel only before that point.
     */
    private boolean waitingForOrder = true;
    /**
     * Verification tag passed to the presenter; onCreate switches it for subscriptions and for
     * single-player games.
     */
    private String verifyTag = "SIGNATURE-V3";
    /**
     * False for "subs" orders; it selects which purchases are queried and takes the subscription
     * branch in handlePurchases.
     */
    private boolean useInAppPurchase = true;
    private QGRoleInfo roleInfo;
    QGOrderInfo orderInfo;
    /**
     * In single-player games the purchase is reported and the success callback fired as soon as
     * Google returns it, and verification failures end quietly without a failure callback.
     */
    boolean isSinglePlayerGame = false;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GoogleBillingV4Activity.class);
        activity.startActivity(intent);
    }

    private void uploadPayInfo(Purchase purchase, boolean isCard) {
        Log.d("QGPayBillingV4Act", "uploadPayInfo");
        if (null == purchase
                || purchase.getAccountIdentifiers() == null
                || TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
            return;
        }

        String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        try {
            // Card payments with card pay enabled are not reported; their stored order is only
            // dropped.
            if (isCard && PayConfig.getInstance().cardPayEnabled) {
                PayManager.getInstance().removeOrderInfo(orderId);
            } else {
                // 上传支付信息
                QGOrderInfo orderIn = PayManager.getInstance().getOrderInfo(orderId);
                // If no order was stored under this key, the current order is used; the trade
                // number comes from the order found, but amount, goods id, subject and currency
                // always come from the current orderInfo.
                if (orderIn == null) {
                    orderIn = orderInfo;
                }
                String trade_no = orderIn.getProductOrderId();
                PayReporter.reportPay(String.valueOf(orderInfo.getAmount()), trade_no, orderId,
                        orderInfo.getGoodsId(), orderInfo.getOrderSubject(), orderInfo.getSuggestCurrency(), purchase);
                PayManager.getInstance().removeOrderInfo(orderId);
            }
        } catch (Exception e) {
            Log.e("QGPayBillingV4Act", "uploadPayInfo exception: " + e.getMessage());
        }
    }

    /**
     * Only the first SKU of each purchase is compared with the order's goods id, and only
     * PURCHASED ones count. A match that is sent for verification returns early, so no new order
     * is created; with no match, or an already acknowledged subscription, the loop ends in
     * querySku.
     */
    private void handlePurchases(List<Purchase> purchases) {
        if (purchases != null && !purchases.isEmpty()) {
            for (Purchase purchase : purchases) {
                if(purchase.getSkus().get(0).equals(orderInfo.getGoodsId()) &&
                        purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                    // 已支付的有效订单，处理方式如下
                    if (purchase.getAccountIdentifiers() != null
                            && !TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
                        // The order stored for that purchase replaces the current one, so delivery
                        // goes to the order that was actually paid, e.g. one left over from an
                        // interrupted earlier session.
                        String qkOrderNo = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                        QGOrderInfo tempOrder = PayManager.getInstance().getOrderInfo(qkOrderNo);
                        if (tempOrder != null) {
                            orderInfo = tempOrder;
                        }
                    }

                    if (useInAppPurchase) {
                        // 如果是正常商品，直接进行服务端校验发货
                        presenter.checkPurchase(purchase, verifyTag);
                        return;
                    } else {
                        // 订阅：处理未确认的订单
                        if (!purchase.isAcknowledged()) {
                            if (purchase.getAccountIdentifiers() != null
                                    && !TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
                                presenter.checkPurchase(purchase, verifyTag);
                                return;
                            } else {
                                // An unacknowledged subscription with no order key is handled
                                // locally, reported to the subscription listener, and then ends as
                                // a failure because the SKU is already owned.
                                PurchaseVerifier.INSTANCE.handlePurchase(this, purchase, null);
                                CallbackManager.INSTANCE.getSubscriptionListener().onGooglePlaySub(purchase.getSkus().get(0),
                                        purchase.getAccountIdentifiers().getObfuscatedProfileId(),
                                        purchase.isAutoRenewing(),
                                        true);
                                finishWithError("you already had the sku");
                                return;
                            }
                        }
                    }
                }
            }
        }
        querySku();
    }

    /**
     * A failure while dismissing the loading dialog is caught so that finish always runs.
     */
    final void dismissAndFinish() {
        try {
            dismissLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    private void cancelPayment() {
        if (GameSdk.getInstance().getPayCallback() != null) {
            // The qk order number is still unset if the cancel comes before a server order was
            // created.
            GameSdk.getInstance().getPayCallback().onPayCancel(orderInfo.getProductOrderId(), orderInfo.getQkOrderNo(), "1");
        }
        dismissAndFinish();
    }

    final void finishWithError(String message) {
        Log.d("QGPayBillingV4Act", "finishActivityForError: " + message);
        if (GameSdk.getInstance().getPayCallback() != null) {
            GameSdk.getInstance().getPayCallback().onPayFailed(orderInfo.getProductOrderId(), orderInfo.getQkOrderNo(), message);
        }
        dismissAndFinish();
    }

    private void querySku() {
        PurchaseVerifier.INSTANCE.querySkuDetails(this, orderInfo.getGoodsId(), orderInfo.getSkuType().equals("inapp"),
                new PurchaseVerifier.Callback<SkuDetails>() {
                    @Override
                    public void onSuccess(SkuDetails data) {
                        // The returned SKU must equal the order's goods id; a null or different
                        // SKU ends the flow with a message pointing at the Play Console product
                        // setup.
                        if (data == null || !data.getSku().equals(orderInfo.getGoodsId())) {
                            finishWithError("query sku failed, check " + orderInfo.getGoodsId() + " in google play");
                            return;
                        }
                        presenter.createOrder(orderInfo, roleInfo);
                    }

                    @Override
                    public void onFailed(final String errorMessage) {
                        // Failure is posted to the UI thread because it shows a toast and finishes
                        // the activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLongToast(errorMessage);
                                finishWithError(errorMessage);
                            }
                        });
                    }
                });
    }

    @Override
    public void onCreateOrderFail(String errorMessage) {
        showLongToast(errorMessage);
        ConfigUtils.logError("create order failed", errorMessage);
        finishWithError(errorMessage);
    }

    @Override
    public void onUserCancel() {
        // 如果创建订单之前取消，则发取消回调
        if (waitingForOrder) {
            cancelPayment();
        }
    }

    @Override
    public void onVerifyPurchaseFail(Purchase purchase, ApiError error) {
        try {
            // Only positive error ids are passed on to handlePurchase; an exception while reading
            // the id is logged and the normal failure handling below still runs.
            if (error.getErrorId() > 0) {
                PurchaseVerifier.INSTANCE.handlePurchase(this, purchase, error.getErrorId());
            }
        } catch (Exception e) {
            Log.w("QGPayBillingV4Act", "onVerifyPurchaseFail getErrorId exception " + e.getMessage());
        }
        String msg = error.getMessage();
        showLongToast(msg);
        ConfigUtils.logError("verify purchase failed", msg);
        // Single-player games close without calling onPayFailed, because success was already
        // reported when the purchase came back.
        if (isSinglePlayerGame) {
            dismissAndFinish();
        } else {
            finishWithError(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass onCreate creates the presenter first, so it exists before any of the
        // queries below can call back into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qg_activity_main);

        orderInfo = PayManager.getInstance().orderInfo;
        roleInfo = PayManager.getInstance().roleInfo;
        // Both come from the PayManager singleton; if either is missing, onPayFailed gets empty
        // order ids, because no order is known yet.
        if (null == orderInfo || null == roleInfo) {
            if (GameSdk.getInstance().getPayCallback() != null) {
                GameSdk.getInstance().getPayCallback().onPayFailed("", "", "orderInfo or roleInfo is null");
            }
            dismissAndFinish();
            return;
        }
        isSinglePlayerGame = GlobalData.INSTANCE.getAppConfig().getProductConfig().isSingleGame();
        // 订阅
        if ("subs".equals(orderInfo.getSkuType())) {
            verifyTag = "SUBSCRIPTIONS-V3";
            useInAppPurchase = false;
        }
        // Single-player overrides the tag even for subscriptions, e.g. a "subs" order in a
        // single-player game gets SINGLEPLAYERGAME-V3 with useInAppPurchase still false.
        if (isSinglePlayerGame) {
            verifyTag = "SINGLEPLAYERGAME-V3";
        }

        if (TextUtils.isEmpty(orderInfo.getOrderSubject())) {
            Log.e("QGPayBillingV4Act", "orderInfo orderSubject is null");
            finishWithError("orderInfo orderSubject is null");
            return;
        }

        if (TextUtils.isEmpty(orderInfo.getSuggestCurrency())) {
            Log.e("QGPayBillingV4Act", "orderInfo suggestCurrency is null");
            finishWithError("orderInfo suggestCurrency is null");
            return;
        }

        // When this config switch is on, billing is skipped entirely: the pay report is sent with
        // an empty order id and no purchase, and success is signalled at once; plain finish is
        // enough because no loading dialog has been shown yet.
        if (GlobalData.INSTANCE.getAppConfig().getProductConfig().getAdZhifuSwt()) {
            Log.d("QGPayBillingV4Act", "pay report test " + orderInfo);
            PayReporter.reportPay(String.valueOf(orderInfo.getAmount()), orderInfo.getProductOrderId(), "",
                    orderInfo.getGoodsId(), orderInfo.getOrderSubject(), orderInfo.getSuggestCurrency(), null);
            if (GameSdk.getInstance().getPayCallback() != null) {
                GameSdk.getInstance().getPayCallback().onPaySuccess(orderInfo.getProductOrderId(), orderInfo.getQkOrderNo(),
                        orderInfo.getGoodsId(), orderInfo.getExtrasParams());
            }
            finish();
            return;
        }

        orderInfo.changeType(30);

        showLoading("");
        // Owned purchases are queried before any new order, so handlePurchases can deliver an
        // unfinished paid order instead of starting a second charge.
        PurchaseVerifier.INSTANCE.queryPurchases(this, useInAppPurchase, new PurchaseVerifier.Callback<List<Purchase>>() {
            @Override
            public void onFailed(String errorMessage) {
                finishWithError(errorMessage);
            }

            @Override
            public void onSuccess(List<Purchase> dataResult) {
                handlePurchases(dataResult);
            }
        });
    }

    @Override
    public void onCreateOrderSuccess(String purchaseToken, String qkOrderNo) {
        Log.d("QGPayBillingV4Act", "create order success " + qkOrderNo);
        orderInfo.setQkOrderNo(qkOrderNo);
        // The loading dialog is dismissed before the Google billing sheet opens, and shown again
        // in onPurchased while verification runs.
        dismissLoading();
        PayManager.getInstance().saveOrderNo(qkOrderNo);
        PurchaseVerifier.INSTANCE.launchBillingFlow(this, purchaseToken,
                GlobalData.INSTANCE.getUserInfo().getUid(),
                qkOrderNo, new PurchaseVerifier.BillingFlowCallback() {
                    @Override
                    public void onCancel() {
                        cancelPayment();
                    }

                    @Override
                    public void onPurchased(Purchase purchase, String qkOrderNo) {
                        showLoading("");
                        // 存储QKORDERNO
                        PayManager.getInstance().saveOrderNo(qkOrderNo);
                        // 单机游戏直接上报(不关注任何发货结果)
                        if (isSinglePlayerGame) {
                            uploadPayInfo(purchase, false);
                            Log.d("QGPayBillingV4Act", "singlePlay, callback app");
                            if (GameSdk.getInstance().getPayCallback() != null) {
                                GameSdk.getInstance().getPayCallback().onPaySuccess(orderInfo.getProductOrderId(), orderInfo.getQkOrderNo(),
                                        orderInfo.getGoodsId(), orderInfo.getExtrasParams());
                            }
                            // 回调购买结果
                            GameSdk.getInstance().getPurchaseListener().onPaySuccessWithPurchase(orderInfo.getProductOrderId(), orderInfo.getQkOrderNo(),
                                    false, purchase);
                        }
                        presenter.checkPurchase(purchase, verifyTag);
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        finishWithError(errorMessage);
                    }
                });
        // Set only after the launch call returns, so cancels that come later are left to the
        // billing flow's own onCancel.
        waitingForOrder = false;
    }

    @Override
    public void verifyPurchase(final Purchase purchase, final boolean isCard) {
        PurchaseVerifier purchaseVerifier = PurchaseVerifier.INSTANCE;
        if (purchaseVerifier.isConsumable(purchase)) {
            purchaseVerifier.consumePurchase(this, purchase, new PurchaseVerifier.Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    // 通知业务侧支付成功
                    if (!isSinglePlayerGame) {
                        // 非单机支付成功后才上传信息
                        uploadPayInfo(purchase, isCard);
                        if (GameSdk.getInstance().getPayCallback() != null) {
                            GameSdk.getInstance().getPayCallback().onPaySuccess(orderInfo.getProductOrderId(), orderInfo.getQkOrderNo(),
                                orderInfo.getGoodsId(), orderInfo.getExtrasParams());
                        }
                        // 回调购买结果
                        GameSdk.getInstance().getPurchaseListener().onPaySuccessWithPurchase(orderInfo.getProductOrderId(),
                                orderInfo.getQkOrderNo(), isCard, purchase);
                    }
                    dismissAndFinish();
                }

                @Override
                public void onFailed(String errorMessage) {
                    if (isSinglePlayerGame) {
                        dismissAndFinish();
                    } else {
                        finishWithError(errorMessage);
                    }
                }
            });
        } else {
            purchaseVerifier.acknowledgePurchase(this, purchase, new PurchaseVerifier.Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    if (!isSinglePlayerGame) {
                        uploadPayInfo(purchase, isCard);

                        // In the acknowledge path, both callbacks are posted to the UI thread and
                        // both depend on the pay callback being set, so without one the purchase
                        // listener is not called either.
                        if (GameSdk.getInstance().getPayCallback() != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GameSdk.getInstance().getPayCallback().onPaySuccess(orderInfo.getProductOrderId(), orderInfo.getQkOrderNo(),
                                            orderInfo.getGoodsId(), orderInfo.getExtrasParams());
                                    GameSdk.getInstance().getPurchaseListener().onPaySuccessWithPurchase(orderInfo.getProductOrderId(),
                                            orderInfo.getQkOrderNo(), isCard, purchase);
                                }
                            });
                        }
                    }
                    dismissAndFinish();
                }

                @Override
                public void onFailed(String errorMessage) {
                    if (isSinglePlayerGame) {
                        dismissAndFinish();
                    } else {
                        finishWithError(errorMessage);
                    }
                }
            });
        }
    }

    @Override
    public PayPresenter createPresenter() {
        return new PayPresenter(this);
    }

}

/*
 * Presenter for the payment view. createOrder asks the server for an order number for the chosen
 * goods, and checkPurchase asks it to verify a store purchase. Each one reports either success or
 * the ApiError back to the view.
 */
package com.torrora.android.sdk.pay.presenter;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.data.GlobalData;
import com.torrora.android.sdk.error.ApiError;
import com.torrora.android.sdk.google.GooglePlayListener;
import com.torrora.android.sdk.http.ApiServer;
import com.torrora.android.sdk.mvp.BasePresenter;

public class PayPresenter extends BasePresenter<GooglePlayListener.PayCallback> {

    public PayPresenter(GooglePlayListener.PayCallback view) {
        super(view);
    }

    public void createOrder(QGOrderInfo orderInfo, QGRoleInfo roleInfo) {
        // Both methods do nothing once the view is gone, so no result is delivered.
        if (view == null) {
            return;
        }
        try {
            String orderNo = ApiServer.getInstance().createOrder(GlobalData.INSTANCE.getUserInfo().getUid(),
                    orderInfo.getGoodsId(), orderInfo.getProductOrderId(), orderInfo.getAmount(), orderInfo.getSuggestCurrency());
            view.onCreateOrderSuccess(orderInfo.getGoodsId(), orderNo);
        } catch (ApiError e) {
            view.onCreateOrderFail(e.getMessage());
        }
    }

    public void checkPurchase(Purchase purchase, String verifyTag) {
        if (view == null) {
            return;
        }
        Log.d("QGPayPresenter", "checkPurchase " + verifyTag);
        try {
            // Only the purchase's first product id is sent, with the profile id from its account
            // identifiers; verifyTag is used only in the log line.
            ApiServer.getInstance().verifyPurchase(purchase.getAccountIdentifiers().getObfuscatedProfileId(),
                    purchase.getSkus().get(0));
            view.verifyPurchase(purchase, false);
        } catch (ApiError e) {
            view.onVerifyPurchaseFail(purchase, e);
        }
    }
}

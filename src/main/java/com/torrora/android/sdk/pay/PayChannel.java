/*
 * Base for payment channels: startPay records the current order and role, and saveOrderNo files
 * that order under its order number for later lookup or removal. saveOrderNo stores whatever
 * startPay last set, which is null if startPay never ran.
 */
package com.torrora.android.sdk.pay;

import android.app.Activity;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class PayChannel {
    public QGOrderInfo orderInfo;
    public QGRoleInfo roleInfo;
    private final Map<String, QGOrderInfo> orders = new HashMap<>();

    public void startPay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo) {
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
    }

    public void saveOrderNo(String orderNo) {
        orders.put(orderNo, orderInfo);
    }

    public QGOrderInfo getOrderInfo(String orderNo) {
        return orders.get(orderNo);
    }

    public void removeOrderInfo(String orderNo) {
        orders.remove(orderNo);
    }
}

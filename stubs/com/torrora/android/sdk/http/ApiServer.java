// Stand-in for the SDK's server: in-memory product configs, accounts, orders and roles; synchronous; failures throw ApiError.
package com.torrora.android.sdk.http;

import android.text.TextUtils;
import android.util.Log;

import com.torrora.android.sdk.error.ApiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    private static final String TAG = "ApiServer";
    /** The token is unknown or no longer valid: the user must log in again. */
    public static final int AUTH_REQUIRED = 401;
    private static final int BAD_REQUEST = 400;

    private static ApiServer instance;

    private final Map<String, JSONObject> configs = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> uidByDevice = new HashMap<>();
    private final Map<String, String> uidByOpenId = new HashMap<>();
    private final Map<String, String> uidByToken = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, List<JSONObject>> roles = new HashMap<>();
    private int lastUid = 100000;
    private int lastOrder = 0;

    private static class Account {
        String uid;
        String displayUid;
        String userName;
        String token;
    }

    private static class Order {
        String uid;
        String goodsId;
        boolean verified;
    }

    public static synchronized ApiServer getInstance() {
        if (instance == null) {
            instance = new ApiServer();
        }
        return instance;
    }

    public synchronized void setProductConfig(String productCode, JSONObject config) {
        Log.d(TAG, "setProductConfig " + productCode + " " + config);
        configs.put(productCode, copy(config));
    }

    public synchronized JSONObject init(String productCode) throws ApiError {
        Log.d(TAG, "init " + productCode);
        if (TextUtils.isEmpty(productCode)) {
            throw new ApiError(BAD_REQUEST, "product code is empty");
        }
        JSONObject config = configs.get(productCode);
        return config == null ? new JSONObject() : copy(config);
    }

    public synchronized JSONObject guestLogin(String deviceId) throws ApiError {
        Log.d(TAG, "guestLogin " + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            throw new ApiError(BAD_REQUEST, "device id is empty");
        }
        return userJson(linkedAccount(uidByDevice, deviceId, "guest"));
    }

    public synchronized JSONObject tokenLogin(String token) throws ApiError {
        Log.d(TAG, "tokenLogin " + token);
        String uid = token == null ? null : uidByToken.get(token);
        if (uid == null) {
            throw new ApiError(AUTH_REQUIRED, "login expired, please log in again");
        }
        return userJson(accounts.get(uid));
    }

    public synchronized JSONObject thirdLogin(String userId, String openId, String openToken) throws ApiError {
        Log.d(TAG, "thirdLogin userId=" + userId + " openId=" + openId);
        if (TextUtils.isEmpty(openId)) {
            throw new ApiError(BAD_REQUEST, "open id is empty");
        }
        return userJson(linkedAccount(uidByOpenId, openId, "player"));
    }

    public synchronized String createOrder(String uid, String goodsId, String productOrderId, long amount,
                                           String currency) throws ApiError {
        Log.d(TAG, "createOrder uid=" + uid + " goodsId=" + goodsId + " productOrderId=" + productOrderId
                + " amount=" + amount + " currency=" + currency);
        if (uid == null || !accounts.containsKey(uid)) {
            throw new ApiError(BAD_REQUEST, "unknown user " + uid);
        }
        Order order = new Order();
        order.uid = uid;
        order.goodsId = goodsId;
        String orderNo = String.format("QK%08d", ++lastOrder);
        orders.put(orderNo, order);
        Log.d(TAG, "createOrder -> " + orderNo);
        return orderNo;
    }

    public synchronized void verifyPurchase(String orderNo, String productId) throws ApiError {
        Log.d(TAG, "verifyPurchase " + orderNo + " " + productId);
        Order order = orderNo == null ? null : orders.get(orderNo);
        if (order == null) {
            throw new ApiError(BAD_REQUEST, "unknown order " + orderNo);
        }
        if (!TextUtils.equals(order.goodsId, productId)) {
            throw new ApiError(BAD_REQUEST, "order " + orderNo + " is not for " + productId);
        }
        if (order.verified) {
            throw new ApiError(BAD_REQUEST, "order " + orderNo + " is already verified");
        }
        order.verified = true;
    }

    public synchronized void submitRole(String uid, JSONObject role) throws ApiError {
        Log.d(TAG, "submitRole " + uid + " " + role);
        if (uid == null || !accounts.containsKey(uid)) {
            throw new ApiError(BAD_REQUEST, "unknown user " + uid);
        }
        List<JSONObject> list = roles.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            roles.put(uid, list);
        }
        list.add(copy(role));
    }

    public synchronized void deleteAccount(String uid, String token) throws ApiError {
        Log.d(TAG, "deleteAccount " + uid);
        Account account = uid == null ? null : accounts.get(uid);
        if (account == null) {
            throw new ApiError(BAD_REQUEST, "unknown user " + uid);
        }
        if (!account.token.equals(token)) {
            throw new ApiError(AUTH_REQUIRED, "login expired, please log in again");
        }
        accounts.remove(uid);
        uidByToken.remove(token);
        roles.remove(uid);
        removeLinks(uidByDevice, uid);
        removeLinks(uidByOpenId, uid);
    }

    /** The account that the key is linked to; a new one, linked to it, the first time. */
    private Account linkedAccount(Map<String, String> links, String key, String namePrefix) {
        String uid = links.get(key);
        if (uid == null) {
            uid = newAccount(namePrefix).uid;
            links.put(key, uid);
        }
        return accounts.get(uid);
    }

    private Account newAccount(String namePrefix) {
        Account account = new Account();
        account.uid = String.valueOf(++lastUid);
        account.displayUid = "QG" + account.uid;
        account.userName = namePrefix + account.uid;
        account.token = UUID.randomUUID().toString().replace("-", "");
        accounts.put(account.uid, account);
        uidByToken.put(account.token, account.uid);
        return account;
    }

    private JSONObject userJson(Account account) {
        JSONObject user = new JSONObject();
        try {
            user.put("uid", account.uid);
            user.put("displayUid", account.displayUid);
            user.put("userName", account.userName);
            user.put("token", account.token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.d(TAG, "-> " + user);
        return user;
    }

    private static void removeLinks(Map<String, String> links, String uid) {
        Iterator<Map.Entry<String, String>> it = links.entrySet().iterator();
        while (it.hasNext()) {
            if (uid.equals(it.next().getValue())) {
                it.remove();
            }
        }
    }

    private static JSONObject copy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

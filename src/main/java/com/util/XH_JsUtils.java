/*
 * Gives the JavaScript side static entry points that forward to GameMain and to TenjinUtils, and
 * callJs sends results back by running a script on the GL thread. Every GameMain call goes through
 * the Activity stored by the first getInstance. Most entry points return quietly while it is null,
 * but callJs has no such check. JSON inputs are parsed with org.json, and a parse failure or
 * missing key is rethrown as RuntimeException. Tenjin forwarding only has an effect after
 * TenjinUtils.init has run.
 */
package com.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.game.main.GameMain;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between JS and GameMain. Calls into GameMain cast the stored Activity to it, so getInstance
 * must receive a GameMain or those calls throw ClassCastException.
 */
public class XH_JsUtils {

    /**
     * These codes are public and not final, so any code can reassign them.
     */
    public static int CODE_INIT = 1000;
    public static int CODE_LOGIN = 1001;
    public static int CODE_PAY_ORDER_INFO = 1002;
    public static int CODE_VIDEO_AD = 1003;
    public static int CODE_VIDEO_SHOW = 1004;
    public static int CODE_PAY_RESULT = 1005;
    public static int CODE_PAY_RESULT_RECORD = 1006;
    private static XH_JsUtils jsUtil;
    /**
     * Set only by the constructor, which getInstance runs once.
     */
    private static Activity activity;
    /**
     * Set to true on each login request and never cleared in this class.
     */
    public static boolean isLogin;

    public XH_JsUtils(Activity context) {

        activity = context;
    }




    public static synchronized XH_JsUtils getInstance(Activity activity)
    {
        if (jsUtil == null)
            jsUtil = new XH_JsUtils(activity);
        return jsUtil;
    }

    public static void init(){
        Log.e("JsUtil",">>>>>>>>>>>>>>>>>>>>>>init");
        if(activity != null) {
            ((GameMain) activity).loginCallback();
        }
    }

    public static void login(){
        Log.e("JsUtil",">>>>>>>>>>>>>>>>>>>>>>login");
        // Logs out first, then sets the flag before callLogin runs.
        if(activity != null) {
            ((GameMain) activity).callLogout();
            isLogin = true;
            ((GameMain) activity).callLogin();
        }
    }

    public static void pay(String data){
        Log.e("JsUtil",">>>>>>>>>>>>>>>>>>>>>>pay"+data);
        if(activity != null) {
            // getOrderInfo runs on the UI thread, not on the thread that called pay.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((GameMain) activity).getOrderInfo(data);
                }
            });

        }
    }

    public static void queryOrder(String goodsId) {
        Log.e("JsUtil",">>>>>>>>>>>>>>>>>>>>>>checkOrderId"+goodsId);
        // goodsId is a JSON array string; ["a",2] becomes the list "a","2" because each element is
        // turned into text with toString.
        if(TextUtils.isEmpty(goodsId)){
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(goodsId);
            List<String> goods = new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){
                goods.add(jsonArray.get(i).toString());
            }
            if(activity != null) {
                ((GameMain) activity).checkOrderInfo(goods);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    public static void video(String data){
        Log.e("JsUtil",">>>>>>>>>>>>>>>>>>>>>>video"+data);
        if(activity != null) {
            ((GameMain) activity).showRewardAd();
        }
    }

    public static void enterUserCenter(){
        Log.e("JsUtil",">>>>>>>>>>>>>>>>>>>>>>enterUserCenter");
        if(activity != null) {
            ((GameMain) activity).enterUserCenter();
        }
    }

    public static void report(String data){
        Log.e("JsUtil",">>>>>>>>>>>>>>>>>>>>>>report"+data);
    }

    public static void callJs(final int code, final String msg){
        ((GameMain) activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> bridgeClass = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
                    // escape the message so it stays inside the single-quoted JS string literal
                    String safeMsg = msg == null ? null : msg.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    // Code 1005 with msg it's gives XH_callJs(1005,'it\'s'); a null msg becomes
                    // the text null inside quotes.
                    String script = "XH_callJs("+code+",'"+safeMsg+"')";
                    Method method = bridgeClass.getMethod("evalString", String.class);
                    method.invoke(null, script);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }
        });

    }

    public static void transaction(String data) {
        Log.e("JsUtil",">>>>>>>>>>>>>>>>>>>>>>>transaction");
        if(activity == null)
            return ;
        // Needs the purchase stored on GameMain, because its original JSON and signature go to
        // Tenjin with the order.
        if(GameMain.purchase == null) {
            return;
        }
        try {
            // Expects productId, currencyCode, quantity and price in the JSON; price is sent as
            // the unit price.
            JSONObject jsonObject = new JSONObject(data);
            TenjinUtils.getInstance().transaction(jsonObject.getString("productId"),jsonObject.getString("currencyCode"),
                    jsonObject.getInt("quantity"), jsonObject.getDouble("price"),GameMain.purchase.getOriginalJson(), GameMain.purchase.getSignature());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static void logInitiateCheckoutEvent(String data){
        if(TextUtils.isEmpty(data)){
            return;
        }
        if(activity == null)
            return ;
        try {
            // Needs contentData, contentIL, contentType, numItems, currency and totalPrice;
            // numItems must parse as an int.
            JSONObject jsonObject = new JSONObject(data);
            ((GameMain)activity).logInitiateCheckoutEvent(jsonObject.getString("contentData"),jsonObject.getString("contentIL"),
                    jsonObject.getString("contentType"), jsonObject.getInt("numItems"),jsonObject.getString("currency"),jsonObject.getDouble("totalPrice"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static void logFbPurchase(String data){
        if(TextUtils.isEmpty(data)){
            return;
        }
        if(activity == null)
            return ;
        try {
            // Needs purchaseAmount as a number and currency as a string.
            JSONObject jsonObject = new JSONObject(data);
            ((GameMain)activity).logFbPurchase(jsonObject.getDouble("purchaseAmount"),jsonObject.getString("currency"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static void transaction(String productId, String currencyCode, int quantity, double unitPrice) {
        Log.e("JsUtil",">>>>>>>>>>>>>>>>>>>>>>>transaction");
        // Does not check activity; it only depends on TenjinUtils having been initialised.
        TenjinUtils.getInstance().transaction(productId, currencyCode, quantity,unitPrice);
    }

    public static void eventWithName(String name) {
        Log.e("JsUtil",">>>>>>>>>>>>>>>>>>>>>>>eventWithName");
        TenjinUtils.getInstance().eventWithName(name);
    }

    public static void eventWithNameAndValue(String name,String value){
        Log.e("JsUtil",">>>>>>>>>>>>>>>>>>>>>>>eventWithNameAndValue");
        TenjinUtils.getInstance().eventWithNameAndValue(name,value);
    }
}

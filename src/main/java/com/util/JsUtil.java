/*
 * Collects device and app identifiers into static fields when the singleton is first built, and
 * getHeader serves them as one JSON string. The other static helpers use the stored Activity to
 * set orientation, open system settings and check connectivity. callJs sends a script to the
 * Cocos2d-x JavaScript bridge through reflection. getInstance must run before the Activity-based
 * helpers; until then mContext is null.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class JsUtil {

	private static JsUtil jsUtil;
	private static Activity mContext;
	private static String uuid;
	private static String channel;
	private static String umid;
	private static String device;


	/**
	 * Writes static fields, so the shared state belongs to whichever instance was built last;
	 * getInstance builds only one. An exception stops the remaining steps silently and leaves the
	 * later fields unset; device then stays null.
	 */
	public JsUtil(Activity context) {
		mContext = context;

		Map map = new HashMap();

		try {
			uuid = getUniqueID(context);
			// A non-String meta-data value makes this cast throw, and the catch below swallows it.
			channel = (String) getMetaByKeyO(mContext, "UMENG_CHANNEL");
			umid = (String) getMetaByKeyO(mContext, "UMENG_APPKEY");
			map.put("brand", DeviceUtils.getDeviceBrand());
			map.put("device", DeviceUtils.getSystemModel());
			map.put("version", DeviceUtils.getSystemVersion());
			map.put("network", DeviceUtils.getNetworkState(mContext));
			map.put("packagename", DeviceUtils.getAppPackageName(mContext));
			map.put("versionname", DeviceUtils.getAppVersionName(mContext));
			map.put("versioncode", DeviceUtils.getAppVersionCode(mContext) + "");

			device = new JSONObject(map).toString();
		}  catch (Exception e) {

		}
	}

	/**
	 * Returns the id stored under "uuid". If it is missing or empty, a random UUID without dashes
	 * (32 hex characters) is created and saved, so later calls reuse it.
	 */
	public static String getUniqueID(Context context) {

		String StrUUID = SpUtils.getStr(context, "uuid");
		if (StrUUID == null || StrUUID.equals("")) {
			StrUUID = UUID.randomUUID().toString().replace("-", "");
			SpUtils.put(context, "uuid", StrUUID);
			return StrUUID;
		}
		return StrUUID;
	}

	public static Object getMetaByKeyO(Context ctx, String key) {
		try {
			android.content.pm.ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			// Throws when the app has no meta-data bundle, and the catch then yields ""; a missing
			// key returns null instead.
			return ai.metaData.get(key);
		} catch (Exception e) {

		}
		return "";
	}

	public static boolean isNetwork() {
		return isNetworkAvailable(mContext);
	}

	/**
	 * The first Activity passed in is kept; the arguments of later calls are ignored.
	 */
	public static synchronized JsUtil getInstance(Activity activity) {
		if (jsUtil == null)
			jsUtil = new JsUtil(activity);
		return jsUtil;
	}

	/**
	 * 1 selects sensor portrait and 2 selects sensor landscape; any other value leaves the
	 * orientation unchanged.
	 */
	public static void setOrientation(int type) {
		if (type == 1) {
			mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);//竖屏

		} else if (type == 2) {
			mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//横屏

		}
	}

	public static void startSetting() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_SETTINGS);
		mContext.startActivity(intent);
	}

	/**
	 * Only "channel" has a value here; any other key, including null, gives "".
	 */
	public static String getStringValue(String key) {
		String value = "";
		if ("channel".equals(key)) {
			value = "assess";
		}
		return value;
	}

	private static boolean isNetworkAvailable(Context activity) {
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// Returns true on the first network whose state is CONNECTED; an empty or null array
			// gives false.
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static String getHeader() {
		String data = "";
		try {
			JSONObject json = new JSONObject();
			json.put("uuid", uuid);
			json.put("channel", channel);
			json.put("umid", umid);
			json.put("device", device);
			// The platform is always "2"; if building the JSON throws, the caller gets "".
			json.put("platform", "2");
			data = json.toString();
		} catch (Exception e) {

		}
		return data;
	}

	public static void init(){
		Log.e("JsUtil",">>>>>>>>>>>>>>>>>>>>>>init");
	}

	public static void login(){
		Log.e("JsUtil",">>>>>>>>>>>>>>>>>>>>>>login");
	}

	public static void pay(String data){
		Log.e("JsUtil",">>>>>>>>>>>>>>>>>>>>>>pay"+data);
	}

	public static void video(String data){
		Log.e("JsUtil",">>>>>>>>>>>>>>>>>>>>>>video"+data);

	}

	public static void report(String data){
		Log.e("JsUtil",">>>>>>>>>>>>>>>>>>>>>>report"+data);
	}
	public static void callJs(final int code,String msg){
		try {
			Class<?> bridgeClass = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
			// msg is inserted without quotes or escaping, so it must already be valid JavaScript;
			// code 7 with msg "'ok'" gives callJs(7,'ok').
			String script = "callJs("+code+","+msg+")";
			Method method = bridgeClass.getMethod("evalString", String.class);
			// evalString is called as a static method, hence the null receiver.
			method.invoke(null, script);
		} catch (ClassNotFoundException e) {
			// Only a missing bridge class is printed; any other failure is dropped.
			e.printStackTrace();
		} catch (Exception e) {
		}
	}
}

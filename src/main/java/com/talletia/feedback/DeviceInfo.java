/*
 * Collects telephony, package and build details when constructed, and serialises them into one
 * JSON string for the feedback request, together with the account and uid last pushed in by the
 * account service connection. Failures while reading are logged rather than thrown, so a partly
 * filled object still serialises.
 */
package com.talletia.feedback;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {

	private Context context = null;
	private String deviceId = null;
	private String subscriberId = null;
	private String operator = null;
	private String netType = null;
	/**
	 * These are static, so values set from the service callback reach every instance created
	 * afterwards, and they stay until overwritten.
	 */
	private static String uid = null;
	private static String account = null;
	private String appUid = null;
	private String appVerName = null;
	private String extraInfo = null;

	public static void setUid(String uid1) {
		uid = uid1;
	}

	public static void setAccount(String account1) {
		account = account1;
	}

	public DeviceInfo(Context context) {
		this.context = context;
		try 
		{
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			this.deviceId = telephonyManager.getDeviceId();
			this.subscriberId = telephonyManager.getSubscriberId();
			this.operator = telephonyManager.getNetworkOperatorName();
			// The codes are TelephonyManager's network type constants, and anything not listed,
			// including 0, becomes unknown.
			switch (telephonyManager.getNetworkType()) {
			case 1:
				this.netType = "GPRS";
				break;
			case 2:
				this.netType = "EDGE";
				break;
			case 3:
				this.netType = "UMTS";
				break;
			case 5:
				this.netType = "EVDO revision 0";
				break;
			case 6:
				this.netType = "EVDO revision A";
				break;
			case 8:
				this.netType = "HSDPA";
				break;
			case 10:
				this.netType = "HSPA";
				break;
			case 7:
				this.netType = "1xRTT";
				break;
			case 4:
				this.netType = "CDMA";
				break;
			case 9:
				this.netType = "HSUPA";
				break;
			case 11:
				this.netType = "iDen";
				break;
			case 12:
				this.netType = "EVDO revision B";
				break;
			case 13:
				this.netType = "LTE";
				break;
			case 14:
				this.netType = "eHRPD";
				break;
			default:
				this.netType = "unknown";
				break;
			}
		} catch (Exception localException1) {
			Log.i("FeedbackSDK", "read phone state failed! exception:"
					+ localException1);
		}
		try {
			PackageManager pkgManager = context.getPackageManager();
			String packageName = context.getPackageName();
			int flag = PackageManager.GET_META_DATA;
			ApplicationInfo appInfo = pkgManager.getApplicationInfo(
					packageName, flag);
            // A missing meta-data bundle throws here, which also skips the version name read
            // below.
            this.appUid = appInfo.metaData.getString("appuid");
            PackageInfo pkgInfo = pkgManager.getPackageInfo(packageName, 0);
			this.appVerName = pkgInfo.versionName;
		} catch (Exception localException2) {
			Log.i("FeedbackSDK", "read appuid failed! exception:"
					+ localException2);
		}
	}

	public final String toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("deviceId", this.deviceId);
			object.put("appUid", this.appUid);
			object.put("appVerName", this.appVerName);
			object.put("sId", this.subscriberId);
			object.put("operator", this.operator);
			object.put("netType", this.netType);
			object.put("model", Build.MODEL);
			object.put("brand", Build.BRAND);
			object.put("osVer", Build.VERSION.RELEASE);
			// JSONObject.put drops the key when the value is null, so fields that were never read
			// simply do not appear in the output.
			object.put("account", account);
			object.put("uid", uid);
			return object.toString();
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}
		// This is only reached if put rejects a value, and callers then get null.
		return null;
	}
}

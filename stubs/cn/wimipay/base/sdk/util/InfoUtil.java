package cn.wimipay.base.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Stand-in for the WimiPay SDK's device info: read from TelephonyManager. */
public class InfoUtil {
	public static String getIMSI(Context context) {
		return telephony(context).getSubscriberId();
	}

	public static int getPhoneType(Context context) {
		return telephony(context).getPhoneType();
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}

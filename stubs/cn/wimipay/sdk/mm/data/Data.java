package cn.wimipay.sdk.mm.data;

/** Stand-in for the WimiPay SDK's app data: the settings wimipay.appid and wimipay.appkey. */
public class Data {
	public static String getAPPID() {
		return System.getProperty("wimipay.appid");
	}

	public static String getAPPKEY() {
		return System.getProperty("wimipay.appkey");
	}
}

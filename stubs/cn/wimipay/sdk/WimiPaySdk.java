package cn.wimipay.sdk;

import android.app.Activity;

/** Stand-in for the WimiPay billing service, which is not rebuilt: every purchase answers unpaid. */
public class WimiPaySdk {
	public static final String UNPAID = "STUB_UNPAID";

	public static void init(Activity activity) {
	}

	public static void buy(Activity activity, String productId, String productName, String extra,
			WimiPaymentCallback callback) {
		callback.onBuyProductFailed(productId, UNPAID);
	}
}

package cn.wimipay.sdk;

/** Stand-in for the WimiPay billing SDK's purchase callback. */
public interface WimiPaymentCallback {
	void onBuyProductOK(String productId, String pTradeID);

	void onBuyProductFailed(String productId, String pErrorCode);
}

/*
 * Bridges Unity purchase requests to a payment SDK and reports each outcome back to Unity. order
 * checks a product number and posts it, with the product name, to a Handler built in onCreate. The
 * handler either calls the SDK's buy, whose callback answers later, or refuses at once. Every path
 * sends a JSON string to IAPManager.payHandle and shows a toast. Two JSON objects built once hold
 * phoneType and status "1" or "0", and each reply overwrites their productId.
 */
package com.melvomex.starstrike;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.wimipay.base.sdk.util.InfoUtil;
import cn.wimipay.sdk.WimiPaySdk;
import cn.wimipay.sdk.WimiPaymentCallback;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomSpaceBattleShipActivity extends UnityPlayerActivity  {
	private static final String TAG = "Wimipay";
	private static final int MINPRODUCTID = 1;
	/**
	 * order accepts product numbers 1 through 6 inclusive.
	 */
	private static final int MAXPRODUCTID = 6;
	private Handler handler;
	private int phoneType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, InfoUtil.getIMSI(this));
		// The SDK is initialized here, before the handler can issue any buy call.
		WimiPaySdk.init(this);
        phoneType = InfoUtil.getPhoneType(this);
        final JSONObject jsonOkHandle = new JSONObject();
        final JSONObject jsonErrorHandle = new JSONObject();
        try {
            jsonOkHandle.put("phoneType", phoneType);
            jsonOkHandle.put("status", "1");
            jsonErrorHandle.put("phoneType", phoneType);
            jsonErrorHandle.put("status", "0");
        }catch (JSONException ignore) {}

		// With no Looper argument, the Handler binds to the thread running onCreate. order
		// dereferences it, so order must not run before onCreate.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Zero-pads to three digits, e.g. 5 becomes "005".
				String productId = String.format(Locale.US, "%03d", msg.what);
                Log.d(TAG, "phoneType:" + phoneType);
				// With phoneType 1, products 5 and 6 bypass the SDK and are reported as failures;
				// every other case goes to buy.
				if (!(phoneType == 1 && msg.what > 4)) {
                    // 发起购买请求
					WimiPaySdk.buy(CustomSpaceBattleShipActivity.this, productId, msg.obj.toString(), "", new WimiPaymentCallback() {
                        @Override
                        public void onBuyProductOK(String productId, String pTradeID) {
                            Log.d(TAG, "pTradeID: " + pTradeID);
							try {
								jsonOkHandle.put("productId", productId);
							} catch (JSONException ignore) {}
                           UnityPlayer.UnitySendMessage("IAPManager", "payHandle", jsonOkHandle.toString());
                            Toast.makeText(CustomSpaceBattleShipActivity.this, "购买成功！", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onBuyProductFailed(String productId, String pErrorCode) {
                            // pErrorCode 是具体的失败原因
                            Log.d(TAG, "pErrorCode: " + pErrorCode);
							try {
								jsonErrorHandle.put("productId", productId);
							} catch (JSONException ignore) {}
							UnityPlayer.UnitySendMessage("IAPManager", "payHandle", jsonErrorHandle.toString());
							Toast.makeText(CustomSpaceBattleShipActivity.this, String.format("购买失败！%s", pErrorCode), Toast.LENGTH_LONG).show();
                        }
                    });
                }
				else {
					try {
						jsonErrorHandle.put("productId", productId);
					} catch (JSONException ignore) {}
					UnityPlayer.UnitySendMessage("IAPManager", "payHandle", jsonErrorHandle.toString());
					Toast.makeText(CustomSpaceBattleShipActivity.this, "购买失败！", Toast.LENGTH_LONG).show();
				}
			}
		};
	}

	/**
	 * The number travels as Message.what and the name as Message.obj; out-of-range numbers throw
	 * before anything is posted.
	 */
	void order(int productId, String productName) {
		if (!(productId >= MINPRODUCTID && productId <= MAXPRODUCTID)) {
			throw new IllegalArgumentException(String.format(Locale.US, "Invalid productId %d", productId));
		}
		handler.obtainMessage(productId, productName).sendToTarget();
	}
}

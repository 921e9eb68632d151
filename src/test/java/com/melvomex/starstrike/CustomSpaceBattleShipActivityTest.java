/*
 * Drives CustomSpaceBattleShipActivity.order under Robolectric and checks what each order leaves
 * behind: the last message the UnityPlayer stub logged under the tag Unity, and the latest toast.
 * Billing goes to the WimiPaySdk stub, which always fails with UNPAID, unless a test swaps in
 * PaidBilling through @Config. The main looper is idled after each order, so work the order posted
 * has run before the log and toast are read.
 */
package com.melvomex.starstrike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.wimipay.sdk.WimiPaySdk;
import cn.wimipay.sdk.WimiPaymentCallback;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomSpaceBattleShipActivityTest {
	/** Billing that pays, for these tests alone. */
	@Implements(WimiPaySdk.class)
	public static class PaidBilling {
		@Implementation
		protected static void buy(Activity activity, String productId, String productName, String extra,
				WimiPaymentCallback callback) {
			// Answers success at once with trade id T1, so the activity sees a paid order without
			// any billing service.
			callback.onBuyProductOK(productId, "T1");
		}
	}

	/** Orders and returns what Unity got last. */
	private static String order(CustomSpaceBattleShipActivity activity, int productId) {
		activity.order(productId, "Gold");
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		// Throws if nothing was logged under Unity, so an order that posts no message fails the
		// test here.
		return logs.get(logs.size() - 1).msg;
	}

	private static String payHandle(int phoneType, String status, String productId) {
		// Builds the message in the form UnityPlayer's stub logs: object.method, a space, then the
		// JSON; productId is three-digit text, so id 3 expects "003".
		return String.format("IAPManager.payHandle {\"phoneType\":%d,\"status\":\"%s\",\"productId\":\"%s\"}",
				phoneType, status, productId);
	}

	@Test
	public void orderReachesBillingAndReportsUnpaid() {
		assertEquals(payHandle(1, "0", "003"), order(UnityHost.start(1), 3));
		assertEquals("购买失败！" + WimiPaySdk.UNPAID, ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = PaidBilling.class)
	public void paidOrderReportsSuccess() {
		assertEquals(payHandle(2, "1", "004"), order(UnityHost.start(2), 4));
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void idsAboveFourSkipBillingOnPhoneTypeOneOnly() {
		CustomSpaceBattleShipActivity gsm = UnityHost.start(1);
		order(gsm, 1);
		// On phone type 1, id 5 fails with a toast that lacks the billing error code, so billing
		// was never called; on type 2 the same id gets UNPAID, so it went through billing.
		assertEquals(payHandle(1, "0", "005"), order(gsm, 5));
		assertEquals("购买失败！", ShadowToast.getTextOfLatestToast());
		order(UnityHost.start(2), 5);
		assertEquals("购买失败！" + WimiPaySdk.UNPAID, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void idsOutsideOneToSixThrowAndPostNothing() {
		CustomSpaceBattleShipActivity activity = UnityHost.start(2);
		assertThrows(IllegalArgumentException.class, () -> activity.order(0, "Gold"));
		assertThrows(IllegalArgumentException.class, () -> activity.order(7, "Gold"));
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}
}

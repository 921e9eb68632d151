/*
 * Lets a person run orders by hand. start builds the activity after setting the phone type if one
 * is asked for, and run sends each order from the setting, idling the main looper so that order's
 * results print before the next.
 */
package com.melvomex.starstrike;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the Unity engine's part, which is not rebuilt: starts the activity and sends it each order of
 * the setting "orders" (id:name,...), on the phone type of the setting "phoneType" where given.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	/** Starts the activity on the given phone type, or on Robolectric's default for null. */
	static CustomSpaceBattleShipActivity start(Integer phoneType) {
		if (phoneType != null) {
			Context app = RuntimeEnvironment.getApplication();
			// Set on the application's TelephonyManager before the activity is built, so it
			// already reports this type; 1 is Android's GSM type and 2 is CDMA.
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(phoneType);
		}
		return Robolectric.buildActivity(CustomSpaceBattleShipActivity.class).setup().get();
	}

	@Test
	public void run() {
		// Sends Robolectric's log, and with it every Unity message, to standard output.
		ShadowLog.stream = System.out;
		CustomSpaceBattleShipActivity activity = start(Integer.getInteger("phoneType"));
		// With no setting the list is one empty order: parseInt("") throws a
		// NumberFormatException, which is an IllegalArgumentException, so it prints rather than
		// failing.
		for (String order : System.getProperty("orders", "").split(",")) {
			// Limit 2 keeps later colons in the name: "3:Gold:x" gives id 3 and name "Gold:x".
			String[] idName = order.split(":", 2);
			try {
				activity.order(Integer.parseInt(idName[0]), idName[1]);
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			} catch (IllegalArgumentException e) {
				System.out.println(e);
			}
		}
	}
}

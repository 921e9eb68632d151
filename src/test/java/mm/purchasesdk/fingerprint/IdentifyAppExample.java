/*
 * Runs IdentifyApp's steps as the purchase SDK would (init, trust info, signature, then licence)
 * and prints the status after the steps that set it. The ABI overrides are applied before any
 * IdentifyApp call. IdentifyAppTest also uses device to hand its own built APKs to IdentifyApp.
 */
package mm.purchasesdk.fingerprint;

import android.content.ContextWrapper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Calls each of IdentifyApp's jobs as the purchase SDK would and prints what it gives. It does the
 * device's part: the settings abi and abi2 become its CPU ABIs, and apk is its package's zip file.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentifyAppExample {
	/** The app's context, with apk as its package's zip file (Robolectric has no installed APK). */
	static ContextWrapper device(String apk) {
		// An anonymous wrapper, so every other call still reaches the real application; a null apk
		// leaves the code path null.
		return new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageCodePath() {
				return apk;
			}
		};
	}

	@Test
	public void run() {
		// Each ABI is overridden only when its setting is given; otherwise Robolectric's own value
		// stays.
		if (System.getProperty("abi") != null) {
			ShadowSystemProperties.override("ro.product.cpu.abi", System.getProperty("abi"));
		}
		if (System.getProperty("abi2") != null) {
			ShadowSystemProperties.override("ro.product.cpu.abi2", System.getProperty("abi2"));
		}
		ContextWrapper context = device(System.getProperty("apk"));
		IdentifyApp.init(context);
		System.out.println("init: status " + IdentifyApp.getStatus());
		System.out.println("trust info: " + IdentifyApp.getTrustInfo(context, System.getProperty("nonce")));
		IdentifyApp.AppSignature(System.getProperty("privilege"), System.getProperty("cert"));
		System.out.println("signature: " + IdentifyApp.getAppSignatureInfo() + ", status " + IdentifyApp.getStatus());
		System.out.println("licence: " + Arrays.toString(IdentifyApp.decodeLicense(System.getProperty("license"))));
	}
}

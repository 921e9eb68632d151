package mm.purchasesdk.fingerprint;

import com.ccit.mmwlan.phone.MMClientSDK_ForPhone;

import java.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for IdentifyApp's native library "identifyapp", the purchase SDK's own code, which can't
 * be had: a Robolectric shadow of the natives that IdentifyApp calls, registered in
 * robolectric.properties. The SDK's licence checks always refuse here.
 */
@Implements(IdentifyApp.class)
public class ShadowIdentifyApp {
	public static final int OK = 0;
	public static final int FAILED = 1;
	public static final int REFUSED = 2;
	private static int lastError = OK;
	private static String signature;

	private static boolean succeeds(boolean ok) {
		lastError = ok ? OK : FAILED;
		return ok;
	}

	@Implementation
	protected static boolean init(Object context, String nativeAbi) {
		return succeeds(nativeAbi != null);
	}

	@Implementation
	protected static int getLastError() {
		return lastError;
	}

	@Implementation
	protected static boolean gatherAppSignature(String privilegeInfo, String appId, String signingCertificatePem)
			throws Exception {
		if (!succeeds(privilegeInfo != null && appId != null && signingCertificatePem != null)) {
			return false;
		}
		signature = privilegeInfo + ":" + appId + ":" + MMClientSDK_ForPhone.md5Algorithm(signingCertificatePem);
		return true;
	}

	@Implementation
	protected static String getAppSignature() {
		return succeeds(signature != null) ? signature : null;
	}

	@Implementation
	protected static String getAppTrustInfo(String appId, String nativeAbi, String appKey, String nonce) {
		return succeeds(appId != null && appKey != null && nonce != null) ? appId + "|" + nativeAbi + "|" + nonce : null;
	}

	@Implementation
	protected static byte[] base64decode(String s) {
		try {
			byte[] bytes = Base64.getDecoder().decode(s);
			lastError = OK;
			return bytes;
		} catch (IllegalArgumentException e) {
			lastError = FAILED;
			return null;
		}
	}

	@Implementation
	protected static int checkSignature(String n) {
		return lastError = REFUSED;
	}

	@Implementation
	protected static int checkResponse(byte[] signature, byte[] data, byte[] timestamp) {
		return lastError = REFUSED;
	}
}

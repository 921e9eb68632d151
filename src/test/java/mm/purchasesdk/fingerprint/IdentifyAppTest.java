/*
 * Checks IdentifyApp against the ShadowIdentifyApp natives and the Data stub: which ABI the trust
 * info names, that a refused request keeps the status, when the signature can be read, and how a
 * licence decodes. Settings go in as system properties and ABI overrides.
 */
package mm.purchasesdk.fingerprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.ccit.mmwlan.phone.MMClientSDK_ForPhone;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class IdentifyAppTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clearSettings() {
		// Data reads these settings, so clearing them keeps one test's app id or key from reaching
		// the next.
		System.clearProperty("wimipay.appid");
		System.clearProperty("wimipay.appkey");
	}

	/** A context whose APK holds a lib/ folder for each ABI given, in that order. */
	private Context apkWith(String... abis) throws Exception {
		File apk = folder.newFile();
		// The entries are empty, since only their names matter. The stream is closed before the
		// path is handed on, because a zip's central directory is written only on close.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			for (String abi : abis) {
				zip.putNextEntry(new ZipEntry("lib/" + abi + "/libgame.so"));
			}
		}
		return IdentifyAppExample.device(apk.getPath());
	}

	@Test
	public void trustInfoCarriesTheAbiFoundInTheApk() throws Exception {
		ShadowSystemProperties.override("ro.product.cpu.abi", "arm64-v8a");
		ShadowSystemProperties.override("ro.product.cpu.abi2", "armeabi-v7a");
		System.setProperty("wimipay.appid", "300001");
		System.setProperty("wimipay.appkey", "k1");
		// With the device's first ABI, arm64-v8a, in the APK, it wins whatever the zip order; with
		// only the second ABI present, that one is named; with neither, armeabi.
		assertEquals("300001|arm64-v8a|n1", IdentifyApp.getTrustInfo(apkWith("armeabi-v7a", "arm64-v8a"), "n1"));
		assertEquals("300001|armeabi-v7a|n1", IdentifyApp.getTrustInfo(apkWith("x86", "armeabi-v7a"), "n1"));
		assertEquals("300001|armeabi|n1", IdentifyApp.getTrustInfo(apkWith("x86"), "n1"));
	}

	@Test
	public void refusedTrustInfoIsNullAndKeepsTheStatus() throws Exception {
		ShadowSystemProperties.override("ro.product.cpu.abi", "x86");
		Context context = apkWith("x86");
		IdentifyApp.init(context);
		assertEquals(0, IdentifyApp.getStatus());
		System.setProperty("wimipay.appid", "300001");
		// No app key is set, so the trust request is refused, yet the status still shows init's 0.
		assertNull(IdentifyApp.getTrustInfo(context, "n1"));
		assertEquals(0, IdentifyApp.getStatus());
	}

	@Test
	public void signatureIsReadOnlyOnceGathered() throws Exception {
		assertNull(IdentifyApp.getAppSignatureInfo());
		assertNotEquals(0, IdentifyApp.getStatus());
		System.setProperty("wimipay.appid", "300001");
		IdentifyApp.AppSignature("p", "c");
		// Privilege, app id and the Base64 MD5 of the certificate, joined with colons.
		assertEquals("p:300001:" + MMClientSDK_ForPhone.md5Algorithm("c"), IdentifyApp.getAppSignatureInfo());
		assertEquals(0, IdentifyApp.getStatus());
	}

	@Test
	public void licenceDecodesToItsMd5() throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest("abc".getBytes(StandardCharsets.UTF_8));
		assertArrayEquals(md5, IdentifyApp.decodeLicense("abc"));
		// The space and "!" are not Base64, so the decode is refused and base64decodeEX throws.
		assertThrows(Exception.class, () -> IdentifyApp.base64decodeEX("not base64!"));
	}
}

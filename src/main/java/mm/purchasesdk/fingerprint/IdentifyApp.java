/*
 * Wraps a native library, loaded at class initialization, that handles app signatures, trust info,
 * encryption and decoding. The Java wrappers pull the app ID and key from Data, and after each
 * native call they copy getLastError into the shared static status that getStatus returns. init
 * and getTrustInfo first find which CPU ABI the installed package ships, by reading system
 * properties through reflection and scanning the package's lib/ folders. decodeLicense and
 * base64decodeEX turn decode failures into a null result or an exception.
 */
package mm.purchasesdk.fingerprint;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import cn.wimipay.sdk.mm.data.Data;

import com.ccit.mmwlan.phone.MMClientSDK_ForPhone;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class IdentifyApp {
	/**
	 * Last native error code copied by a wrapper; it keeps its old value when a wrapper fails
	 * before that copy.
	 */
	private static int status = 0;

	static {
		try {
			System.loadLibrary("identifyapp");
		} catch (Exception e) {
			Log.e("IdentifyApp", "loadLibrary faile" + e.getMessage());
		}
	}

	public static String getAppSignatureInfo() {
		String returnString = IdentifyApp.getAppSignature();
		status = IdentifyApp.getLastError();

		return returnString;
	}

	public static void AppSignature(String SignaturePrivilegeInfo, String SigningCertificatePem) {
		IdentifyApp.gatherAppSignature(SignaturePrivilegeInfo, Data.getAPPID(), SigningCertificatePem);
		status = IdentifyApp.getLastError();

	}
	

    public static String getTrustInfo(Context context,String nonce) {
        String trustInfo = null;
        String rInfo = null;
        try {

            String appKey = Data.getAPPKEY();
            String nativeAbi = getNativeAbi(context);
            String licenseAppID=Data.getAPPID();
            trustInfo  = getAppTrustInfo(licenseAppID,nativeAbi, appKey, nonce);
            // If the native call returned null, this copy throws NullPointerException. The catch
            // then makes the method return null, and status stays unchanged.
            rInfo = new String(trustInfo);
            status = IdentifyApp.getLastError();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rInfo;
    }
	
	/**
	 * Calls android.os.SystemProperties.get(key, defValue) by reflection. On any reflection or
	 * invocation failure it returns null, not defValue.
	 */
	private static String getSystemProperty(String key, String defValue) {
		String value = defValue;


				Method method = null;
				try {
					method = Class.forName("android.os.SystemProperties").  
							getMethod("get", new Class<?>[] { String.class, String.class }); 
				} catch (SecurityException e) {
					e.printStackTrace();		
					return null;
				} catch (NoSuchMethodException e) {					
					e.printStackTrace();		
					return null;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();		
					return null;
				}
				try {
					value = (String) method.invoke(null, key, defValue);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();		
					return null;
				} catch (IllegalAccessException e) {
					e.printStackTrace();		
					return null;
				} catch (InvocationTargetException e) {
					e.printStackTrace();		
					return null;
				}

		return value;
	}


	private static String getNativeAbi(Context context)
			throws IOException {
		String nativeAbi = null;
		// Only a missing primary ABI ends the search early; the secondary may be null.
		String primaryAbi = getSystemProperty("ro.product.cpu.abi", null);
		String secondaryAbi = getSystemProperty("ro.product.cpu.abi2", null);

				Log.d("MarkManager", "primaryAbi--->" + primaryAbi);
				Log.d("MarkManager", "secondaryAbi--->" + secondaryAbi);
				if (primaryAbi == null) {
					return null;
				}

				// The cast requires a ContextWrapper, such as an Activity. The package code path
				// is the installed APK, opened here as a zip.
				ContextWrapper cw = (ContextWrapper) context;
				String resourcePath = cw.getPackageCodePath();
				ZipFile zipFile = new ZipFile(resourcePath);
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				boolean found = false;
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					// A primary match ends the scan at once. A secondary match is recorded, but
					// the scan goes on, so a later primary entry replaces it. E.g. primary
					// arm64-v8a and secondary armeabi-v7a, with only lib/armeabi-v7a/ present,
					// yields armeabi-v7a.
					if (entry.getName().startsWith("lib/" + primaryAbi + "/")) {
						found = true;
						nativeAbi = primaryAbi;
						break;
					}

					if (entry.getName().startsWith("lib/" + secondaryAbi + "/")) {
						nativeAbi = secondaryAbi;
						found = true;
					}
				}
				zipFile.close();

				// Not Found
				if (!found) {
					nativeAbi = null;
				}

		// With no matching lib folder, the result falls back to "armeabi" (no ABI property returned null above).
		if (nativeAbi == null || nativeAbi.length() <= 0) {
			nativeAbi = "armeabi";
		}

		return nativeAbi;
	}

	public static synchronized native boolean gatherAppSignature(String SignaturePrivilegeInfo,
			String AppID, String SigningCertificatePem);

	public static native int getLastError();

	public static native String getSignature();

	public static native String encryptPassword(String pwd, String nonce);

	public static native int checkResponse(byte[] signature,byte[] data, byte[] timestamp);
	public static native byte[] decrypt(byte[] enc_key, String mdn);

	public static native String getAppSignature();

	// 按本机 ABI 初始化
	public static native boolean init(Object context,String nativeAbi);

	/**
	 * If reading the APK throws IOException, the error is printed, the native init is skipped and
	 * status keeps its value.
	 */
	public static void init(Context context) {

		try {
			init(context, getNativeAbi(context));

			status = IdentifyApp.getLastError();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static int getStatus() {
		return status;
	}

	
	public static native String generateTransactionID( String AppID,String SigningCertificatePem, String orderID, String goodsId);
	public static native String getAppTrustInfo(String AppID,String nativeAbi,String AppKey, String nonce);	
	
	public static native String base64encode(byte[] bs);
	public static native int checkSignature(String n);
	/**
	 * Decodes the result of md5Algorithm natively. Any exception, including the one base64decodeEX
	 * raises for a null decode, is logged and gives null.
	 */
	public static synchronized byte[] decodeLicense(String license) {
		try {
			return base64decodeEX(MMClientSDK_ForPhone.md5Algorithm(license));
		} catch (Exception e) {
			Log.e("IdentifyApp", "base64 decrypt license file failure");
		}
		return null;
	}
	public static native byte [] base64decode(String s);
	/**
	 * Turns a null from the native decoder into a checked exception.
	 */
	public static byte [] base64decodeEX(String s) throws Exception{
		byte[] buff  =  base64decode(s);
		if (buff == null) {
			throw new Exception("base64 decrypt data failed!");
		}
		return buff;
	}


}

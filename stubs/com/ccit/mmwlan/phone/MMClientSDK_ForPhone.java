package com.ccit.mmwlan.phone;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/** Stand-in for the MM client SDK: the Base64 of the MD5 digest of the text's UTF-8 bytes. */
public class MMClientSDK_ForPhone {
	public static String md5Algorithm(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(digest);
	}
}

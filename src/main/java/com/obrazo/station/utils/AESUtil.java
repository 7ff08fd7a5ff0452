/*
 * Encrypts and decrypts UTF-8 text with AES and carries the ciphertext as Base64. Each method
 * builds a fresh Cipher on every call, so the class keeps no state between calls.
 */
package com.obrazo.station.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密(AES/ECB/PKCS5Padding, 密钥为16位字符串, 密文为Base64)
 */
public class AESUtil {

	public static String Encrypt(String content, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's UTF-8 bytes are used as the raw key, so their length must be a valid AES key
		// size or init throws; 16 ASCII characters give 16 bytes.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		// NO_WRAP keeps the Base64 text on one line; the DEFAULT decode in Decrypt accepts it
		// either way.
		return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String Decrypt(String content, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), "UTF-8");
	}
}

/*
 * Encrypts text with AES (ECB mode, PKCS5 padding) and returns the ciphertext as Base64 text.
 * encryptString turns the text and the key into UTF-8 bytes. encryptBytes checks both and encrypts
 * them, and Base64Encoder.encode turns the result into characters.
 */
package com.VELDALIA.listen.crypto;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

	/**
	 * 16 bytes (AES-128); the server decrypts the "key" parameter with the same key.
	 */
	private static String defaultKey = "welmeza_aes_key1";

	public static String encryptWithDefaultKey(String s) {
		return encryptString(s, defaultKey);
	}

	/**
	 * A null s fails with NullPointerException at getBytes. The key must be exactly 16 bytes once
	 * UTF-8 encoded, so a 16-character key that contains a non-ASCII letter is rejected.
	 */
	public static String encryptString(String s, String encodingKey) {
		try {
			byte[] data = s.getBytes("UTF-8");
			byte[] keyBytes = encodingKey.getBytes("UTF-8");

			byte[] encrypted = encryptBytes(data, keyBytes);

			return new String(Base64Encoder.encode(encrypted));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("encrypt fail!", e);
		}
	}

	public static byte[] encryptBytes(byte[] data, byte[] key) {
		ArgumentChecker.requireNonEmpty(data, "data");
		ArgumentChecker.requireNonEmpty(key, "key");

		if (key.length != 16) {
			throw new RuntimeException("Invalid AES key length (must be 16 bytes)");
		}

		try {
			byte[] raw = new SecretKeySpec(key, "AES").getEncoded();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

			Cipher cipher;

			// Padding always rounds the output up to whole 16-byte blocks: 5 input bytes give 16
			// bytes (24 Base64 characters), and 16 input bytes give 32.
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encrypted = cipher.doFinal(data);
			return encrypted;
		} catch (Exception e) {
			throw new RuntimeException("encrypt fail!", e);
		}
	}

}

package com.aldarix.telebit.bl;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of short texts. The output is Base64 of a random IV followed by the
 * ciphertext, so the same text encrypts differently each time.
 */
public class Security {
	public static final String AES = "AES";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	/**
	 * AES blocks and CBC IVs are 16 bytes; decrypt reads the IV back from the first 16.
	 */
	private static final int IV_LENGTH = 16;

	String key;
	String algorithm;

	/**
	 * The key must be 16, 24 or 32 bytes long for AES.
	 */
	public Security(String key, String algorithm) {
		this.key = key;
		this.algorithm = algorithm;
	}

	/**
	 * Encrypts with the key passed here, while decrypt uses the constructor's key; they must match
	 * to read back.
	 */
	public String encrypt(String data, String key) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), algorithm), new IvParameterSpec(iv));
		// PKCS5 pads up to the next 16 bytes: 5 bytes of text give 16, 16 give 32.
		byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
		byte[] output = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, output, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, output, IV_LENGTH, encrypted.length);
		// NO_WRAP gives one line with no line breaks.
		return Base64.encodeToString(output, Base64.NO_WRAP);
	}

	/**
	 * Decrypts with the key given to the constructor; a wrong key or damaged text throws.
	 */
	public String decrypt(String data) throws Exception {
		byte[] input = Base64.decode(data, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), algorithm), new IvParameterSpec(input, 0, IV_LENGTH));
		return new String(cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH), "UTF-8");
	}
}

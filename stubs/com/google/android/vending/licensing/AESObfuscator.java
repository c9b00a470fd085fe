// Stand-in for the Play licensing library, which is not available here.
package com.google.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a key hashed from salt, application id and device id. The key argument is bound in
 * as associated data, so unobfuscate refuses anything not made by an equal obfuscator with the
 * same key.
 */
public class AESObfuscator {

	private final SecretKeySpec secret;

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sha.update(salt);
			secret = new SecretKeySpec(sha.digest((applicationId + "\0" + deviceId).getBytes(StandardCharsets.UTF_8)), 0, 16, "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private Cipher cipher(int mode, byte[] iv, String key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, secret, new GCMParameterSpec(128, iv));
		cipher.updateAAD(key.getBytes(StandardCharsets.UTF_8));
		return cipher;
	}

	/** Base64 of a random 12-byte IV followed by the sealed text. */
	public String obfuscate(String original, String key) {
		byte[] iv = new byte[12];
		new SecureRandom().nextBytes(iv);
		try {
			byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv, key).doFinal(original.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
			System.arraycopy(sealed, 0, out, iv.length, sealed.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String unobfuscate(String obfuscated, String key) throws ValidationException {
		try {
			byte[] in = Base64.decode(obfuscated, Base64.DEFAULT);
			return new String(cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, 12), key).doFinal(in, 12, in.length - 12),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new ValidationException(e.toString());
		}
	}
}

package com.vellalin.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede/ECB/PKCS5Padding) of the saved password, Base64 text; the key is the UTF-8
 * bytes of the app key, cut or zero-filled to 24 bytes.
 */
public class ThreeDES {

	public String desedeEncoder(String data, String key) throws Exception {
		// PKCS5 padding pads to whole 8-byte blocks: "abc123" (6 bytes) gives 8 bytes, 12 Base64
		// characters.
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
		// NO_WRAP keeps the text on one line, and the decoder must use the same flag.
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String desedeDecoder(String data, String key) throws Exception {
		byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
		return new String(out, StandardCharsets.UTF_8);
	}

	private Cipher cipher(int mode, String key) throws Exception {
		// copyOf cuts longer keys to 24 bytes and fills shorter ones with zero bytes; a 10-byte
		// key gets 14.
		byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "DESede"));
		return cipher;
	}
}

package com.raltetix.news.cixirb.common;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名: RSA with SHA-1 over the UTF-8 order string, Base64 encoded.
 */
public class SignUtils {

	/**
	 * @param privateKey PKCS#8 私钥, Base64
	 * @return the signature, or "" when the key cannot sign (the callers URL-encode the result
	 *         as it is)
	 */
	public static String sign(String content, String privateKey) {
		try {
			// Base64.DEFAULT decoding accepts a key that has line breaks in it.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps line breaks out of the signature that is later URL-encoded.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

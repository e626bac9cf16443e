package com.raltetix.news.cixirb.common;

import android.util.Base64;

import org.json.JSONObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 七牛上传凭证: AccessKey:UrlSafeBase64(HMAC-SHA1(policy, SecretKey)):policy, where policy is
 * the URL-safe Base64 of the put policy {"scope":bucket,"deadline":...}.
 */
public class CreateKey {

	/**
	 * The keys are placeholder values and must be replaced before uploads can be accepted.
	 */
	private static final String ACCESS_KEY = "YOUR_QINIU_ACCESS_KEY";
	private static final String SECRET_KEY = "YOUR_QINIU_SECRET_KEY";

	/**
	 * @param deadline 凭证失效时间, Unix 秒
	 */
	public static String createUpKey(String bucket, long deadline) {
		try {
			JSONObject policy = new JSONObject();
			policy.put("scope", bucket);
			policy.put("deadline", deadline);
			// The put policy is encoded first. The signature is taken over this encoded text, not
			// over the raw JSON.
			String encodedPolicy = urlSafeBase64(policy.toString().getBytes("UTF-8"));
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(SECRET_KEY.getBytes("UTF-8"), "HmacSHA1"));
			String sign = urlSafeBase64(mac.doFinal(encodedPolicy.getBytes("UTF-8")));
			return ACCESS_KEY + ":" + sign + ":" + encodedPolicy;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure gives an empty token instead of an exception.
			return "";
		}
	}

	private static String urlSafeBase64(byte[] data) {
		// NO_WRAP keeps line breaks out of the token. URL_SAFE writes '-' and '_' in place of '+'
		// and '/'.
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}

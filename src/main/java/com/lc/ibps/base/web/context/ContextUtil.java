/*
 * Keeps an access token per thread: getCurrentAccessToken returns only what the same thread set,
 * or null.
 */
package com.lc.ibps.base.web.context;

public class ContextUtil {
	private static final ThreadLocal<String> ACCESS_TOKEN = new ThreadLocal<>();

	public static String getCurrentAccessToken() {
		return ACCESS_TOKEN.get();
	}

	public static void setCurrentAccessToken(String token) {
		ACCESS_TOKEN.set(token);
	}
}

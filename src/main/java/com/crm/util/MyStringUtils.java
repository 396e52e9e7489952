// Stands in for the missing MyStringUtils: string helpers used by the sign-in, approval and log
// screens.
package com.crm.util;

public class MyStringUtils {

	/**
	 * null、空串或 "null"（服务器返回的空值）都当作空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0 || str.equals("null");
	}
}

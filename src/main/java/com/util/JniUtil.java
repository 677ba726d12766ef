/*
 * Returns a fixed JSON login payload whose data object is empty.
 */
package com.util;

public class JniUtil {
	public static String getLoginData() {
		return "{\"data\":{}}";
	};
}

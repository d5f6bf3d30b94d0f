package lib.text.core.segment.split.base;

import lib.text.core.common.util.lang.CharUtils;

public final class BaseSplitter {

	private final static char[] JS_STR_SEPARATORS = "+#&.-_'".toCharArray();

	private BaseSplitter() {

	}

	/**
	 * 判断一个字符是否是分隔符
	 */
	public static boolean isSeparator(char ch) {
		// Apostrophe counts as a separator on top of whatever CharUtils.isSeparator accepts.
		return ch == '\'' || CharUtils.isSeparator(ch);
	}
	
}

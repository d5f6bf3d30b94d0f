package lib.text.core.common.util.lang;

import java.util.List;
import java.util.regex.Pattern;
import lib.text.core.common.function.filter.Filter;
import lib.text.core.common.function.mapper.Mapper;
import lib.text.core.common.util.collection.Splitter;
import lib.text.core.common.util.list.ListUtils;

public final class StringUtils {

	private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s*|\t|\r|\n");

	private StringUtils() {

	}
	
	public static List<String> toCharStrings(String str) {
		// Null and empty input both give an empty list.
		if (isEmpty(str)) {
			return ListUtils.emptyList();
		}
		return Splitter.mapChars(str.toCharArray(), new Mapper<Character, String>() {  
			@Override
			public String map(Character input) {  
				return String.valueOf(input);  
			}  
		});  
	}

	public static String[] splitWhitespace(String str) {
		if (isEmpty(str)) {
			return new String[] {};
		}
		return str.split("\\s+|\u0013");
	}

	public static String trim(String str) {
		if (isEmpty(str)) {
			return str;
		}
		return str.trim();
	}

	public static boolean isEmpty(String str) {
		return str == null || "".equals(str);
	}

	public static boolean isAllNull(String str) {
		return allMatch(str, new Filter<Character>() {
			@Override
			public boolean accept(Character ch) {
				return CharUtils.isNull(ch);
			}
		});
	}

	public static boolean isBlank(String str) {
		if (isEmpty(str)) {
			return true;
		}
		// True for strings made only of chars that trim removes, such as spaces and control chars.
		return isEmpty(trim(str));
	}

	private static boolean allMatch(String str, Filter<Character> function) {
		// Null or empty input returns false, so isAllNull("") is false.
		if (isEmpty(str)) {
			return false;
		}
		char[] chs = str.toCharArray();
		for (char ch : chs) {
			if (!function.accept(ch)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Separator chars are dropped and capitalise the next kept char; letters elsewhere are
	 * lowered, e.g. "foo-bar" gives "fooBar", or "FooBar" with upperCase. Null input throws.
	 */
	public static String toCamelCase(String str, boolean upperCase) {
		StringBuilder builder = new StringBuilder();
		boolean capitalizeNext = false;
		for (int index = 0; index < str.length(); index++) {
			char ch = str.charAt(index);
			if (ch != ' ' && ch != '&' && ch != '-' && ch != '/' && ch != '@' && ch != '_'
					&& ch != '#' && ch != '$') {
				if (capitalizeNext) {
					builder.append(Character.toUpperCase(ch));
					capitalizeNext = false;
				} else {
					builder.append(Character.toLowerCase(ch));
				}
			} else if (builder.length() > 0) {
				// a separator after the first word makes the next character upper case
				capitalizeNext = true;
			}
		}
		if (upperCase && builder.length() > 0) {
			builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
		}
		return builder.toString();
	}

}

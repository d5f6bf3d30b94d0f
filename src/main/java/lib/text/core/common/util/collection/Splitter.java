package lib.text.core.common.util.collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import lib.text.core.common.function.mapper.Mapper;

public final class Splitter {
	
	private Splitter() {
	}
	
	public static boolean isEmpty(char[] chars) {
		return chars == null || chars.length <= 0;
	}
	
	/**
	 * Null or zero-length input returns an immutable empty list; otherwise the result has one
	 * mapped element per char, in order.
	 */
	public static <K> List<K> mapChars(char[] chars, Mapper<? super Character, K> function) {
		if (isEmpty(chars)) {
			return Collections.emptyList();
		}
		// Sized to the char count, since exactly one element is added per char.
		List<K> list = new ArrayList<>(chars.length);
        for (char ch : chars) {
           list.add(function.map(ch));
		}
        return list;
	}
	
}

package lib.text.core.common.util.collection;

import java.util.Map;

/**
 * 集合工具类
 *
 */
public final class MapUtils {

	private MapUtils() {

	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return !isEmpty(map);
	}

	public static boolean isEmpty(Map<?, ?> map) {
		// A null map counts as empty.
		return map == null || map.size() == 0;
	}

}

package lib.text.core.common.util.lang;

public final class ObjectUtils {
	
	private ObjectUtils() {
		
	}
	
	public static boolean isNotNull(Object value) {
		return !isNull(value);
	}
	
	/**
	 * Plain reference comparison against null; no emptiness check.
	 */
	public static boolean isNull(Object value) {
		return value == null;
	}

}

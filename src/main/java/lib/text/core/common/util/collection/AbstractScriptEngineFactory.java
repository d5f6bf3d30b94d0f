package lib.text.core.common.util.collection;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class AbstractScriptEngineFactory {

	private final static List<?> EMPTY_LIST = Collections.emptyList();

	private AbstractScriptEngineFactory() {

	}

	public static boolean isNotEmpty(Collection coll) {
		return !isEmpty(coll);
	}

	public static boolean isEmpty(Collection coll) {
		// Null and empty collections are treated the same, so callers need no separate null check.
		return coll == null || coll.isEmpty();
	}

}

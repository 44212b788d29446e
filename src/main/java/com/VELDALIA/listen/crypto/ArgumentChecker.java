/*
 * Rejects a missing argument with IllegalArgumentException reading "<name> must be specified". The
 * rejected values are null, whitespace-only strings, zero-length arrays of any element type, and
 * empty collections or maps; any other object passes.
 */
package com.VELDALIA.listen.crypto;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 参数检查类型，检测参数是否符合要求
 */
public class ArgumentChecker {

	/**
	 * 检测Object是否为空
	 */
	public static void requireNonEmpty(Object object, String message) {
		// Null is tested first because the array test below calls getClass, which would throw on
		// null.
		if (object == null) {
			throw new IllegalArgumentException(message + " must be specified");
		} else if (object instanceof String
				&& ((String) object).trim().length() == 0) {
			throw new IllegalArgumentException(message + " must be specified");
		} else if (object.getClass().isArray()
				&& Array.getLength(object) == 0) {
			throw new IllegalArgumentException(message + " must be specified");
		} else if (object instanceof Collection
				&& ((Collection<?>) object).isEmpty()) {
			throw new IllegalArgumentException(message + " must be specified");
		} else if (object instanceof Map && ((Map<?, ?>) object).isEmpty()) {
			throw new IllegalArgumentException(message + " must be specified");
		}
	}

}

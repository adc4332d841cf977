package com.torsalor.editor.standalone.javascript.impl.flow.types;

import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;

import java.util.List;
import java.util.Set;

/**
 * A type in the inference. Every type, named or structural, implements it.
 */
public interface Value {

	boolean isUnknown();

	/**
	 * False for unknown values and for the sentinel types such as UNKNOWN, UNDEFINED or BOOLEAN,
	 * looked at through any wrapper.
	 */
	default boolean isConcrete() {
		Value value = ValueRule.unwrap(this);
		return value != null && !value.isUnknown() && !BuiltinTypes.isSentinel(value);
	}

	boolean isAcyclic(Set<Value> visited);

	String describe(List<Value> visited);
}

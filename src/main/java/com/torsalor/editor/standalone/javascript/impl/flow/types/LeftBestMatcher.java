package com.torsalor.editor.standalone.javascript.impl.flow.types;

import com.torsalor.editor.standalone.javascript.impl.ValueRule;

import java.util.List;

/**
 * Scores a candidate by the member positions that stand for the very same value.
 */
final class LeftBestMatcher extends SuperimposedType.BestMatcher {

	LeftBestMatcher(SuperimposedType owner, List<ObjectType> candidates) {
		super(candidates);
	}

	@Override
	public boolean matches(Value nval, Value oval) {
		return super.matches(ValueRule.unwrap(nval), ValueRule.unwrap(oval));
	}
}

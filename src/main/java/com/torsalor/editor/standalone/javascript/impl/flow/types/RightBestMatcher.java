package com.torsalor.editor.standalone.javascript.impl.flow.types;

import com.torsalor.editor.standalone.javascript.impl.TypeDisplay;

import java.util.List;

/**
 * Scores a candidate by the member positions whose values carry the same type name.
 */
final class RightBestMatcher extends SuperimposedType.BestMatcher {

	RightBestMatcher(SuperimposedType owner, List<ObjectType> candidates) {
		super(candidates);
	}

	@Override
	public boolean matches(Value nval, Value oval) {
		if (nval == null || oval == null || nval.isUnknown() || oval.isUnknown()) {
			return false;
		}
		String name = TypeDisplay.typeNameOf(nval);
		return name != null && name.equals(TypeDisplay.typeNameOf(oval));
	}
}
